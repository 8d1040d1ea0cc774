/*
 * Caps an input field's content at a byte count under a chosen charset rather than a character
 * count. For each edit, filter measures the text as it would be after the edit and trims the
 * inserted text one character at a time from its end until it fits, showing a centered toast.
 */
package com.base.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.Gravity;
import android.widget.Toast;

import com.base.R;

import java.io.UnsupportedEncodingException;

/**
 * 限制字节数的输入类
 * 
 */
public class ByteLimitFilter implements InputFilter {
	public static final String ENCODING_GBK = "GBK";

	private int mMaxByteLength = 0;
	private Context mContext = null;
	private Toast mToast = null;
	private String mEncoding = ENCODING_GBK;
	private static final String TAG = "ByteLimitFilter";

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param encoding 编码方式
	 * @param maxByteLength 最大承载的字节数
	 */
	public ByteLimitFilter(Context context, String encoding, int maxByteLength) {
		mEncoding = encoding;
		mMaxByteLength = maxByteLength;
		mContext = context;
	}

	/** {@inheritDoc} */
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
			int dend) {

		// Example with GBK, max 4, dest "ab" and "中文" pasted at start 0: 2 + 4 = 6 bytes, so end
		// drops by one and "中" gives 4 bytes, which is kept.
		try {
			while (new SpannableStringBuilder(dest).replace(dstart, dend, source.subSequence(start, end))
					.toString().getBytes(mEncoding).length > mMaxByteLength) {
				end--;
				source = source.subSequence(start, end);
				if (mContext != null) {
					showToast(mContext.getString(R.string.notice_text_length_limit));
				}

			}

			AppLog.d(TAG, "filter,source:" + source);
			return source;
		} catch (UnsupportedEncodingException uee) {

			// An unknown encoding name drops the whole insertion.
			uee.printStackTrace();
			return "";
		}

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
