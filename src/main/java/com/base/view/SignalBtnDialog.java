/*
 * Builds a one-button message dialog and reports the button press through the nested callback.
 * Every constructor calls init, which binds the TextView fields the setters later change; a click
 * runs the callback first, then dismisses while the dismiss flag is set.
 */
package com.base.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.base.R;

public class SignalBtnDialog extends Dialog implements View.OnClickListener {
    TextView rightTv;
    TextView contentTv;
    TextView tvTitle;
    /**
     * May be null; onClick then skips the callback but still honors the dismiss flag.
     */
    private OnClickListener mButtonClick;
    private boolean mIsClickDismiss = true;

    /**
     * 默认Title
     */
    public SignalBtnDialog(Context context, String content, OnClickListener listener) {
        super(context, R.style.simpleDialog);
        // Falls back to the sure string resource as the button text.
        init(context, null, content, context.getString(R.string.sure),listener);
    }

    /**
     * 默认Title
     */
    public SignalBtnDialog(Context context, String content, String posText, OnClickListener listener) {
        super(context, R.style.simpleDialog);
        init(context, null, content,  posText,  listener);
    }


    public SignalBtnDialog(Context context, String title, String content, String posText, OnClickListener listener) {
        super(context, R.style.simpleDialog);
        init(context, title, content, posText,  listener);
    }


    public void init(Context context, String title, String content, String posText, OnClickListener mButtonClick) {
        this.mButtonClick = mButtonClick;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_signal_btn, null);
        tvTitle = (TextView) view.findViewById(R.id.tv_dlg_title);
        contentTv = (TextView) view.findViewById(R.id.content);
        rightTv = (TextView) view.findViewById(R.id.confirm);
        //设置展示内容
        if (!TextUtils.isEmpty(title)) {
            // Reached only for a non-empty title, so a null or empty title keeps the layout's own
            // visibility for the title view.
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
        // Null or empty content or button text leaves whatever text the layout already holds.
        if (!TextUtils.isEmpty(content)) {
            contentTv.setText(content);
        }
        if (!TextUtils.isEmpty(posText)) {
            rightTv.setText(posText);
        }
        rightTv.setOnClickListener(this);
        setContentView(view);
        // Sets dismiss-on-click back to true on every init call, so a dialog meant to stay open
        // needs setIsDismissClick(false) after construction.
        setIsDismissClick(true);
    }

    public void setContent(String content) {
        contentTv.setText(content);
    }

    public void setContentTextColor(int color) {
        contentTv.setTextColor(color);
    }

    public void setPosBtnText(String posText) {
        rightTv.setText(posText);
    }

    public void setPosBtnTextColor(int color) {
        rightTv.setTextColor(color);
    }

    public void setContentGravity(int gravity) {
        contentTv.setGravity(gravity);
    }

    public void setIsDismissClick(boolean isDismissClick) {
        this.mIsClickDismiss = isDismissClick;
    }

    @Override
    public void onClick(View v) {
        if (v == rightTv) {
            if (mButtonClick != null)
                mButtonClick.onBtnClick();
        }
        // Checked after the callback, so dismiss has not run yet while the listener executes; with
        // the flag off, the caller must dismiss the dialog.
        if (mIsClickDismiss) {
            dismiss();
        }
    }

    public interface OnClickListener {
        public void onBtnClick();
    }
}
