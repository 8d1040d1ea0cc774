/*
 * Restricts a text field to digits, optionally after a leading "pt" typed one or two letters at a
 * time. It shows a centred toast with the caller's message whenever an insert is rejected. filter
 * returns null to accept an insert unchanged and "" to drop it.
 */
package com.ixvimex.commonsdk.base.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 输入框内容过滤工具
 */
public class AccountFilter implements InputFilter {

    private static final String TAG = "AccountFilter";

    private Context mContext;

    private Toast mToast;

    private String show;

    public AccountFilter(Context context, String show) {
        mContext = context;
        this.show = show;
    }

    @Override
    public CharSequence filter(CharSequence src, int start, int end, Spanned dest, int dstart, int dend) {
        Log.i(TAG, "filter,src:" + src + ",dest:" + dest + ",dend:" + dend);
        // An empty source is what a deletion produces, so returning null lets deletions through
        // unfiltered.
        if (src == null || "".equals(src.toString())) {
            return null;
        }

        Pattern nonNumPattern = Pattern.compile("[0-9]+"); //输入正则表达式，此为数字正则表达式
        Matcher numMatcher = nonNumPattern.matcher(src);

        // A two-character insert of exactly "pt", in any case, is accepted at any position.
        if (end == 2 && src.toString().toLowerCase().equals("pt")) {
            Log.i(TAG, "filter, 前两个字允许输入pt..");
            return null;
        }
        if (end == 1 && dstart == 0 && src.toString().toLowerCase().startsWith("p")) {
            Log.i(TAG, "filter, 前一个字允许输入p..");
            return null;
        }
        // This accepts "t" typed directly after a leading "p". For example, with dest "p", dstart
        // = dend = 1 and src "t", the field becomes "pt".
        if (dest != null && dest.toString().toLowerCase().startsWith("p") && dend == 1 &&
                src.toString().toLowerCase().equals("t")) {
            Log.i(TAG, "filter, 已经输入p的情况下,允许输入t..");
            return null;
        }
        // This branch takes an all-digit insert, or a pasted "pt"-plus-digits string placed at the
        // very start.
        if (numMatcher.matches() || (dstart == 0 && src.toString().toLowerCase().matches("pt[0-9]+"))) {//是否匹配出数字
            // Without a "pt" prefix, digits stop at 11 characters: an insert whose result would
            // exceed 11 is dropped.
            if (dest == null || dest.toString().toLowerCase().startsWith("pt")
                    || dest.length() - (dend - dstart) + (end - start) <= 11) {
                Log.i(TAG, "filter, 已经输入p的情况下,允许输入数字..");
                return null;
            }
            Log.i(TAG, "filter,手机号只能是11位..");
            return "";
        }
        // Any other insert is rejected with a toast, for example a letter after the prefix.
        showToast(show);
        return "";
    }

    /**
     * Cancelling the previous toast first keeps rapid rejections from queueing one toast after
     * another.
     */
    private void showToast(String show) {
        if (mToast != null) {
            mToast.cancel();
        }
        if (mContext != null) {
            mToast = Toast.makeText(mContext, show, Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.show();
        }
    }
}
