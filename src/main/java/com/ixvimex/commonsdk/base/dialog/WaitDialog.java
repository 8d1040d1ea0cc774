/*
 * Waiting dialog with an optional message, built from the common_dialog_waiting layout and style.
 * The static showWaitDialog factories create, show and return it. By default an outside touch does
 * not cancel it, but the back key does. Each time it starts, it puts its window into sticky
 * immersive full screen.
 */
package com.ixvimex.commonsdk.base.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixvimex.commonsdk.R;

public class WaitDialog extends BaseDialog{

    private TextView hintTv;

    public WaitDialog(Context context, String message) {
        super(context, R.style.common_dialog_waiting);
        View view = LayoutInflater.from(context).inflate(R.layout.common_dialog_waiting, null);
        hintTv = view.findViewById(R.id.wait_dialog_tv);
        // This runs before setContentView, so an empty or null message hides the text view before
        // the dialog is first shown.
        setMessage(message);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    public static WaitDialog showWaitDialog(Context context, String message) {
        WaitDialog waitingDialog = new WaitDialog(context, message);
        waitingDialog.show();
        return waitingDialog;
    }

    /**
     * Overrides the constructor's defaults, which are no cancel on outside touch and cancel on the
     * back key.
     */
    public static WaitDialog showWaitDialog(Context context, String message, boolean cancelTouchout, boolean cancelable) {
        WaitDialog waitingDialog = new WaitDialog(context, message);
        waitingDialog.setCanceledOnTouchOutside(cancelTouchout);
        waitingDialog.setCancelable(cancelable);
        waitingDialog.show();
        return waitingDialog;
    }

    public void setMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            hintTv.setVisibility(View.GONE);
        } else {
            hintTv.setText(message);
            hintTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        View decorView = getWindow().getDecorView();
        hideSystemUI(decorView);
    }

    /**
     * The LAYOUT_ flags lay content out as if the bars were already hidden, so it does not jump.
     * IMMERSIVE_STICKY lets a swipe show the bars briefly before they hide again.
     */
    public void hideSystemUI(View mDecorView) {
        //沉浸式全屏：隐藏状态栏与导航栏
        int uiFlags = View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        mDecorView.setSystemUiVisibility(uiFlags);
    }
}
