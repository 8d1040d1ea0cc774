/*
 * Builds a bottom-anchored dialog whose content area spans the full screen width. Each constructor
 * creates the Dialog and then runs setDialog, which calls setFrame. That order means the wrapper
 * FrameLayout already exists when callers place their own view with setContentView. A tap on the
 * wrapper or outside the dialog closes it.
 */
package com.ixvimex.commonsdk.base.share;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.ixvimex.commonsdk.R;

/**
 * 分享弹框帮助类
 */
public class CustomDialogHelper {
    private Activity context;
    private Dialog dialog;
    private Window dialogWindow;
    private FrameLayout wrapLayout;

    public CustomDialogHelper(Activity context, int themeResId) {
        this.context = context;
        dialog = new Dialog(this.context, themeResId);
        setDialog();
    }

    public CustomDialogHelper(Activity context) {
        // 创建对话框
        this.context = context;
        dialog = new Dialog(this.context, R.style.MyDialogStyle);
        setDialog();
    }

    private void setDialog() {
        // The animation is set through the window's attribute object before that same window is
        // kept in dialogWindow and given its gravity.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setCanceledOnTouchOutside(true);
        dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        setFrame();
    }

    private void setFrame() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        wrapLayout = new FrameLayout(context);
        // The width comes from the display metrics in pixels, so a 1080-pixel-wide screen gives a
        // 1080-pixel wrapper whatever the theme's default width.
        LayoutParams flParams = new LayoutParams(dm.widthPixels, LayoutParams.WRAP_CONTENT);
        // Only clicks that reach the wrapper dismiss the dialog. Child views that handle their own
        // clicks keep the dialog open.
        wrapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(wrapLayout, flParams);
    }

    public void setContentView(View view, LayoutParams params) {
        // Clearing first makes each call replace the previous content instead of stacking views.
        wrapLayout.removeAllViews();
        wrapLayout.addView(view, params);
    }

    public void setContentView(View view) {
        wrapLayout.removeAllViews();
        // With no params given, the content fills the wrapper's width and wraps its height.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        wrapLayout.addView(view, params);
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }
}
