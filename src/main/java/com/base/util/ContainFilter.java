/*
 * Accepts an inserted piece of text only when a regular expression finds a match in it; otherwise
 * it drops the piece and shows the configured message in a centered toast. Returning null keeps
 * the insertion unchanged, and returning "" discards it.
 */
package com.base.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 是否包含一些内容限制类
 * 
 */
public class ContainFilter implements InputFilter {
    public static final String CONTAIN_LETTERS = "[A-Za-z]";
    public static final String CONTAIN_LETTERS_BLANK = "[A-Za-z ]";
	public static final String CONTAIN_LETTERS_NUMS = "[A-Za-z0-9]";
    public static final String CONTAIN_LETTERS_NUMS_BLANK = "[A-Za-z0-9 ]";
	public static final String CONTAIN_CHINESE = "[\\u4E00-\\u9FFF]+$";
	public static final String CONTAIN_CHINESE_LETTERS = "[A-Za-z\\u4E00-\\u9FFF]+$";
	private static final String TAG = "ContainFilter";
	private String mContains = CONTAIN_LETTERS;
	private Context mContext = null;
	private Toast mToast = null;
	private String show = "";

	public ContainFilter(Context context, String show, String contains) {
		mContext = context;
		this.show = show;
		this.mContains = contains;
	}

	public CharSequence filter(CharSequence src, int start, int end, Spanned dest, int dstart,
			int dend) {
		Log.i(TAG, "filter,src:" + src);
		// Empty insertions, such as deletions, pass through untouched.
		if (src != null && !"".equals(src.toString())) {
		    // 匹配 验证指定规则
		    Pattern p = Pattern.compile(mContains);
		    Matcher m = p.matcher(src);
		    // find needs only one match anywhere, so with CONTAIN_LETTERS "a1" is accepted and
		    // "12" is rejected; the Chinese patterns end in $, so their run of characters must
		    // reach the end of the inserted text.
		    if (m.find()) {
		        return null;
		    }
			showToast(show);
			return "";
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
