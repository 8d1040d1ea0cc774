/*
 * Lets an implementer build a Dialog for a given Activity and then style its Window.
 */
package com.ixvimex.commonsdk.base.dialog.dialogFragment;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

/**
 * 创建自定义dialog的基类接口
 */

public interface DialogCallback {

    Dialog bindDialog(Activity activity);

    void setWindowStyle(Window window);
}
