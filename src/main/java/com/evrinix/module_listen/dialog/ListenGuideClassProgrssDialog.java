/*
 * Shows a full-screen dialog over a transparent window whose only wired control is a preview
 * image. A tap on that image calls the listener set through setListener, if one is set. Touches
 * outside the dialog do not close it, but the back key still can.
 */
package com.evrinix.module_listen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrinix.module_listen.R;

public class ListenGuideClassProgrssDialog extends Dialog {

    private Context mContext;

    public ListenGuideClassProgrssDialog(Context context) {
        super(context);
        mContext = context;
        // The window settings are applied in the constructor, before onCreate inflates the layout,
        // so the content is drawn over a clear, screen-sized window.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    GuidePreviewListener listener;

    public void setListener(GuidePreviewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listen_dialog_guide_class_progress);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        ((ImageView) findViewById(R.id.iv_preview)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPreview();
                }
            }
        });
    }

    public interface GuidePreviewListener {
        void onPreview();
    }

}
