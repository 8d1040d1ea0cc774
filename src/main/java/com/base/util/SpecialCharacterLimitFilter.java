/*
 * Rejects any inserted text containing a character from a regex character class, showing a
 * centered toast; the class passed to the constructor replaces the default one.
 */
package com.base.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.widget.Toast;

import com.base.R;

import java.util.regex.Pattern;

public class SpecialCharacterLimitFilter implements InputFilter {
    public static final String ALL_SPECIAL_CHARACTER_LIMIT = "[\"_%`~!@#$^&*()=|{}':;',\\\\\\[\\].<>/?~\uff01@#\uffe5\u2026\u2026&*\uff08\uff09\u2014|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c'\u3002\uff0c\u3001\uff1f]";
    private static final String TAG = "SpecialCharacterLimitFilter";
    private String mSpecialCharacterLimit = ALL_SPECIAL_CHARACTER_LIMIT;
    private Context mContext;
    private Toast mToast;

    public SpecialCharacterLimitFilter(Context context, String specialCharacterLimit) {
        mSpecialCharacterLimit = specialCharacterLimit;
        mContext = context;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
            int dend) {
        AppLog.d(TAG, "filter,src:" + source);
        // Empty sources, as when deleting, pass through unchanged.
        if (source != null && !"".equals(source.toString())) {
            Pattern pattern = Pattern.compile(mSpecialCharacterLimit);
            // The result is also trimmed, so text with leading or trailing whitespace differs too
            // and is rejected.
            String filterResult = pattern.matcher(source).replaceAll("").trim();
            if (!source.toString().equals(filterResult)) {
                AppLog.d(TAG, "filter,after filter src:" + filterResult);
                if (mContext != null) {
                    showToast(mContext.getString(R.string.notice_text_special_char_limit));
                }
                // An empty string drops the whole inserted chunk, not just the matched characters;
                // null keeps the input as typed.
                return "";
            }
        }
        return null;
    }

    private void showToast(String msg) {
        // Cancelling the last toast keeps rapid rejections from queuing messages.
        if (mToast != null) {
            mToast.cancel();
        }
        if (mContext != null) {
            mToast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.show();
        }
    }
}
