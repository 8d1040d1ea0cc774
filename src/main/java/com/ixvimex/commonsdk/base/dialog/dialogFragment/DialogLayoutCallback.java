/*
 * Declares hooks for a layout-based dialog fragment: layout and theme resource ids, view setup,
 * window styling, and cancel and dismiss notifications.
 */
package com.ixvimex.commonsdk.base.dialog.dialogFragment;

import android.view.View;
import android.view.Window;

public interface DialogLayoutCallback {

    int bindLayout();
    void initView(BaseDialogFragment baseDialogFragment, View view);
    void setWindowStyle(Window window);
    int bindTheme();
    void onCancel(BaseDialogFragment baseDialogFragment);
    void onDismiss(BaseDialogFragment baseDialogFragment);
}
