/*
 * Keeps a button disabled until its form's text fields hold enough input. One TextWatcher is
 * attached to every watched field; after each change it re-reads all of them, trims the text, and
 * calls setViewClickable to enable the button only when every required field is non-empty and, if
 * an optional group is given, at least one field of that group is non-empty. Enabled and disabled
 * states differ in clickability, enabled flag and alpha.
 */
package com.base.util;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

public class BtnEnableUtil {
	
	private static final float BUTTON_ENABLE_ALPHA = 1.0f;
	private static final float BUTTON_DISABLE_ALPHA = 0.5f;
	
	/**
	 * 设置Button是否可以点击，当TextView输入都不为空的时候，可以点击
	 * 
	 * @param button 待设置的Button
	 * @param editTexts 可输入的TextView
	 */
	public static void setBtnClickableListener( final View button, TextView... editTexts) {
		// Passes no group, so only the every-required-field-filled rule applies.
		setBtnClickableListener(button, null, editTexts);
	}
	
	/**
	 * 设置Button是否可以点击，当TextView输入都不为空的时候，可以点击
	 * 
	 * @param button 待设置的Button
	 */
	public static void setBtnClickableListener( final View button,
			final TextView[] oneHasDataTextViews, final TextView... editTexts) {
		// The button starts disabled even if the fields already hold text; the first re-check
		// happens only on the next text change in a watched field.
		setViewClickable(button, false, 0);

		TextWatcher textWatcher = new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				// Trimming makes whitespace-only text count as empty: with A = "x" and B = "  "
				// the button stays disabled.
				String[] textStrings = new String[editTexts.length];
				for (int index = 0; index < editTexts.length; index++) {
					textStrings[index] = editTexts[index].getText().toString()
							.trim();
				}
				boolean isAllNotEmpty = !hasEmptyString(textStrings);
				// The group is checked only when every required field passed; with an empty
				// editTexts array the required check passes by itself.
				if (isAllNotEmpty && (oneHasDataTextViews != null) && (oneHasDataTextViews.length > 0)) {
				    String[] oneTextStrings = new String[oneHasDataTextViews.length];
				    for (int i = 0; i < oneTextStrings.length; i++) {
                        oneTextStrings[i] = oneHasDataTextViews[i].getText().toString().trim();
                    }
				    isAllNotEmpty = hasOneString(oneTextStrings); 
				}
				if (isAllNotEmpty) {
					setViewClickable(button, true, 0);
				} else {
					setViewClickable(button, false, 0);
				}
			}
		};
		if ((oneHasDataTextViews != null) && (oneHasDataTextViews.length > 0)) {
			for (TextView editText : oneHasDataTextViews) {
	            editText.addTextChangedListener(textWatcher);
	        }
		}

		for (TextView editText : editTexts) {
			editText.addTextChangedListener(textWatcher);
		}

	}
	
	private static boolean hasOneString(String[] value) {
		boolean result = false;
		for (String temp : value) {
			if (!TextUtils.isEmpty(temp)) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	private static boolean hasEmptyString(String[] value) {
		boolean result = false;
		for (String temp : value) {
			if (TextUtils.isEmpty(temp)) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * 设置View是否可用
	 * 
	 * @param isClickable true，可设置，false，不可设置
	 * @param resId  View背景
	 */
	public static void setViewClickable(View v, boolean isClickable, int resId) {
		// A resId of 0 or less leaves the background unchanged, so only the alpha, clickable and
		// enabled flags change.
		if (isClickable) {
			v.setClickable(true);
			v.setEnabled(true);
			if (resId > 0) {
				v.setBackgroundResource(resId);
			}
			v.setAlpha(BUTTON_ENABLE_ALPHA);
		} else {
			v.setClickable(false);
			v.setEnabled(false);
			if (resId > 0) {
				v.setBackgroundResource(resId);
			}
			v.setAlpha(BUTTON_DISABLE_ALPHA);
		}
	}
}
