/*
 * A full-screen dialog drawn over a transparent window background. Its only link to the caller is
 * Listen.clickShare, which runs after the dialog is dismissed.
 */
package com.ixvimex.modulel_mine.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import com.ixvimex.commonsdk.base.dialog.BaseDialog;
import com.ixvimex.modulel_mine.R;

/**
 * Tells that today's clock-in is done and offers to share it; closing or sharing dismisses it.
 */
public class AllClockInSucceessDialog extends BaseDialog {
    private final Listen listen;

    public interface Listen {
        void clickShare();
    }

    public AllClockInSucceessDialog(Context context, Listen listen) {
        super(context);
        this.listen = listen;
        // The transparent window background lets only the layout's own drawing show, without the
        // default dialog frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_dialog_clockin_success);
        // The size is set after setContentView so the window fills the whole screen.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        findViewById(R.id.tv_close).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_share).setOnClickListener(v -> {
            // The dialog is dismissed before the callback, so the share flow begins with it
            // closed.
            dismiss();
            listen.clickShare();
        });
    }
}
