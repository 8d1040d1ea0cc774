package com.ixvimex.commonsdk.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import androidx.annotation.StyleRes;

/**
 * Base of the app's own dialogs. The window has no title bar, so the layout set by the subclass
 * fills the whole dialog; subclasses set their content, background and size themselves.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public BaseDialog(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
