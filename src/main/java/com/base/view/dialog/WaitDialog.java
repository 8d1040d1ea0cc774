/*
 * Shows a waiting dialog with an optional hint line. The static helpers construct the dialog, show
 * it at once and return it, so the caller can dismiss it later.
 */
package com.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.base.R;

public class WaitDialog extends Dialog {
    private TextView hintTv;

    public static WaitDialog showWaitDialog(Context context, String msg) {
        WaitDialog dialog = new WaitDialog(context, msg);
        dialog.show();
        return dialog;
    }


    /**
     * Applies both cancel flags before show, replacing the defaults set in the constructor.
     */
    public static WaitDialog showWaitDialog(Context context, String msg, boolean canceledOnTouchOutside, boolean cancelable) {
        WaitDialog dialog = new WaitDialog(context, msg);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }

    public void setMessage(String msg) {
        // Null or empty hides the hint with GONE; a later non-empty message makes it visible
        // again.
        if (TextUtils.isEmpty(msg)) {
            hintTv.setVisibility(View.GONE);
        } else {
            hintTv.setText(msg);
            hintTv.setVisibility(View.VISIBLE);
        }
    }

    public WaitDialog(Context context, String msg) {
        super(context, R.style.dialog_waiting);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_waiting, null);
        hintTv = (TextView) view.findViewById(R.id.wait_dialog_tv);
        setMessage(msg);
        setContentView(view);
        // By default, touches outside the dialog do not close it, while cancelling through back
        // stays allowed.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }
}
