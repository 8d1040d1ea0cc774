/*
 * Builds a two-button confirm dialog from an inflated layout, with a cancel view on the left and a
 * confirm view on the right. Every constructor passes the same dialog style and hands off to init,
 * which fills the title, message and button labels and registers this class as the click listener
 * for both buttons. onClick maps the pressed view to the matching callback, then dismisses the
 * dialog unless setIsDismissClick(false) was called.
 */
package com.base.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.base.R;

public class SimpleDialog extends Dialog implements View.OnClickListener {
    TextView leftTv;
    TextView rightTv;
    TextView contentTv;
    TextView tvTitle;
    /**
     * May be null; onClick then runs no callback but still applies the dismiss flag.
     */
    private OnBtnClickListener mButtonClick;
    private boolean mIsClickDismiss = true;

    /**
     * 默认Title
     */
    public SimpleDialog(Context context, String content, OnBtnClickListener listener) {
        super(context, R.style.simpleDialog);
        // Uses the cancel and sure string resources as the default button labels.
        init(context, null, content, context.getString(R.string.cancel), context.getString(R.string.sure), listener);
    }

    /**
     * 默认Title
     */
    public SimpleDialog(Context context, String content, String negText, String posText, OnBtnClickListener listener) {
        super(context, R.style.simpleDialog);
        init(context, null, content, negText, posText, listener);
    }


    public SimpleDialog(Context context, String title, String content, String negText, String posText, OnBtnClickListener listener) {
        super(context, R.style.simpleDialog);
        init(context, title, content, negText, posText, listener);
    }


    public void init(Context context, String title, String content, String negText, String posText, OnBtnClickListener mButtonClick) {
        this.mButtonClick = mButtonClick;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_simple_alert, null);
        tvTitle = (TextView) view.findViewById(R.id.tv_dlg_title);
        contentTv = (TextView) view.findViewById(R.id.content);
        rightTv = (TextView) view.findViewById(R.id.confirm);
        leftTv = (TextView) view.findViewById(R.id.cancel);
        //设置展示内容
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            contentTv.setText(content);
        }
        // An empty or null negText hides the cancel view with GONE, so, for example, passing "" as
        // negText and "OK" as posText gives a single-button dialog showing only OK.
        if (!TextUtils.isEmpty(negText)) {
            leftTv.setText(negText);
        } else {
            leftTv.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(posText)) {
            rightTv.setText(posText);
        }
        rightTv.setOnClickListener(this);
        leftTv.setOnClickListener(this);
        // Unlike the one-button dialog, init does not touch the dismiss flag, so it keeps whatever
        // setIsDismissClick last stored, true by default.
        setContentView(view);
    }

    public void setContent(String content) {
        contentTv.setText(content);
    }

    public void setContentTextColor(int color) {
        contentTv.setTextColor(color);
    }

    public void setNegBtnText(String negText) {
        leftTv.setText(negText);
    }

    public void setNegBtnTextColor(int color) {
        leftTv.setTextColor(color);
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
        // Left maps to onNegBtnClick and right to onPosBtnClick; these are the only two views
        // registered with this listener.
        if (v == leftTv) {
            if (mButtonClick != null)
                mButtonClick.onNegBtnClick();
        } else if (v == rightTv) {
            if (mButtonClick != null)
                mButtonClick.onPosBtnClick();
        }
        // Runs after either callback, so dismiss has not happened yet while the listener executes.
        if (mIsClickDismiss) {
            dismiss();
        }
    }

    public interface OnBtnClickListener {
        public void onNegBtnClick();

        public void onPosBtnClick();
    }
}
