/*
 * A bottom sheet built on BaseDialog: full width, as tall as its content and pinned to the bottom
 * edge. Each share button dismisses the sheet and then calls its own Listen method, while cancel
 * only dismisses it.
 */
package com.ixvimex.modulel_mine.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import com.ixvimex.commonsdk.base.dialog.BaseDialog;
import com.ixvimex.modulel_mine.R;

/**
 * A sheet at the bottom of the screen: share to a WeChat friend or to Moments, or cancel.
 */
public class ShareBottomDialog extends BaseDialog {
    private final Listen listen;

    public interface Listen {
        void shareFriend();

        void shareCircle();
    }

    public ShareBottomDialog(Context context, Listen listen) {
        super(context);
        this.listen = listen;
        // The transparent background leaves only the layout's own drawing visible around the
        // sheet.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_dialog_share_bottom);
        // Full width with content height, together with the bottom gravity on the next line,
        // places the sheet along the bottom edge.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_share_friend).setOnClickListener(v -> {
            dismiss();
            listen.shareFriend();
        });
        findViewById(R.id.tv_share_circle).setOnClickListener(v -> {
            dismiss();
            listen.shareCircle();
        });
    }
}
