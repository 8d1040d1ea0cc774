/*
 * Restricts a text field to a phone-style number of at most 11 digits, or to an account that
 * starts with "pt" (either case) followed by digits. The text field calls filter for each
 * insertion. Returning null keeps the inserted text and returning "" drops it. Rejected non-digit
 * input also shows a centered toast with the message passed to the constructor.
 */
package com.evrinix.spokenstar.modules.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountFilter implements InputFilter {
    private static final String TAG = "AccountFilter";
    private Context mContext;
    private String show;
    private Toast mToast;

    public AccountFilter(Context context, String str){
        mContext = context;
        show = str;
    }

    @Override
    public CharSequence filter(CharSequence src, int start, int end,
                               Spanned dest, int dstart, int dend) {
        Matcher mather = null;

        Log.i(TAG, "filter,src:"+src+",dest:"+dest+",dend:"+dend);
        // Deletions arrive as an empty source, so they are always allowed.
        if(src == null || "".equals(src.toString()))
            return null;

        Pattern pattern = Pattern.compile("[0-9]+");//定义正则
        mather = pattern.matcher(src);

        // This check and the next two let the prefix letters through, because the digit check
        // below would reject them.
        if(end == 2 && src.toString().toLowerCase().equals("pt")){
            Log.i(TAG, "filter, 前两个字允许输入pt..");
            return null; // 直接返回,被正则限制掉，上面一句就不能输入了
        }

        if(end == 1 && dstart == 0 && src.toString().toLowerCase().startsWith("p")){
            Log.i(TAG, "filter, 前一个字允许输入p..");
            return null; // 直接返回,被正则限制掉，上面一句就不能输入了
        }

        // A dend of 1 means the t goes right after the existing p.
        if(dest!=null && dest.toString().toLowerCase().startsWith("p")
                && dend == 1 && src.toString().toLowerCase().equals("t")){
            Log.i(TAG, "filter, 已经输入p的情况下,允许输入t..");
            return null; // 直接返回,被正则限制掉，上面一句就不能输入了
        }

        // Only an all-digit insert, or a whole "pt" account pasted at the start, passes.
        if(!mather.matches() && !(dstart == 0 && src.toString().toLowerCase().matches("pt[0-9]+"))){
            showToast(show);
            return "";
        }
        else{
            // Without the "pt" prefix, input stops at 11 characters. When the result would exceed
            // 11, the insert is dropped.
            if(dest != null && !dest.toString().toLowerCase().startsWith("pt")
                    && dest.length() - (dend - dstart) + (end - start) > 11) {
                Log.i(TAG, "filter,手机号只能是11位..");
                return "";
            }

            Log.i(TAG, "filter, 已经输入p的情况下,允许输入数字..");
            return null;
        }
    }

    private void showToast(String str) {
        // Cancelling first stops repeated rejections from queuing a row of toasts.
        if(mToast != null)
            mToast.cancel();

        if(mContext!= null) {
            mToast = Toast.makeText(mContext, str, Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.show();
        }
    }
}
