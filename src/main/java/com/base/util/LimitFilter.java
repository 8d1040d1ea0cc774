/*
 * Rejects an inserted piece of text that contains any character matched by a regular expression,
 * showing a centered toast; LIMIT_NUM and LIMIT_ALL_SPECIAL_CHARACTER are ready-made patterns.
 */
package com.base.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 限制输入内容，输入中不能包含一些内容 
 * 可根据{@link #mLimit} 特殊字符，或 字符集 来进行限制控制
 * 
 */
public class LimitFilter implements InputFilter {
	private static final String TAG = "LimitFilter";
    public static final String LIMIT_NUM = "[0-9]";
	public static final String LIMIT_ALL_SPECIAL_CHARACTER = "[\\-\\+\\^\\|\\{\\$}\"_%`~!@#&*()=':;',\\\\[\\\\].<>/?~！@#￥……&*（）—|{}【】‘；：”“'。，、？ ]";
	
	private String mLimit = LIMIT_ALL_SPECIAL_CHARACTER;
	private String show = "";
	
	private Context mContext = null;
	private Toast mToast = null;

	/**
	 * 
	 * @param context
	 * @param limit 限制的字符 匹配特殊字符 [\\-\\+\\^\\|\\{\\$}"_%`~!@#$%^&*()=':;',\\[\\].<>/?~！@#￥%……&*（）【】；'[this{} ]';
	 * @param show 输入被限制时的提示内容
	 */
	public LimitFilter(Context context, String limit, String show) {
		mLimit = limit;
		mContext = context;
		this.show = show;
	}

	public CharSequence filter(CharSequence src, int start, int end, Spanned dest, int dstart,
			int dend) {
		AppLog.d(TAG, "filter,src:" + src);
		if (src != null && !"".equals(src.toString())) {
			// 按照limit 过滤处理
			Pattern p = Pattern.compile(mLimit);
			Matcher m = p.matcher(src);
			// Matches are removed, and any difference from the original means the insertion is
			// discarded by returning ""; null keeps it. With LIMIT_NUM, "ab" passes and "a1" is
			// dropped whole, not reduced to "a".
			String after = m.replaceAll("");
			// Because the comparison uses the trimmed result, an insertion with leading or
			// trailing whitespace, such as " a", is also dropped.
			if (!src.toString().equals(after.trim())) {
				AppLog.d(TAG, "filter,after filter src:" + after.trim());
				showToast(show);
				return "";
			}
		}

		return null;

	}

	private void showToast(String tip) {
        if (mToast != null) {
            mToast.cancel();
        }
		if (mContext == null) {
			return;
		}
		mToast = Toast.makeText(mContext, tip, Toast.LENGTH_SHORT);
		mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

}
