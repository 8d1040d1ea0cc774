/*
 * Full-screen dialog offering male, female and cancel choices: the constructor stores the callback
 * and clears the window background, then onCreate sets the layout and wires the three buttons.
 * Male and female clicks only forward to the listener and leave the dialog open, so the listener
 * decides when to dismiss it; cancel dismisses directly.
 */
package com.ixvimex.modulel_mine.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixvimex.commonsdk.base.dialog.BaseDialog;
import com.ixvimex.modulel_mine.R;

public class GenderDialog extends BaseDialog {


    private SelectGenderListener listener;
    private Context mContext;

    public void setListener(SelectGenderListener listener) {
        this.listener = listener;
    }

    public interface SelectGenderListener {
        void onMale();

        void onFemale();
    }

    public GenderDialog(Context context, SelectGenderListener listener) {
        super(context);
        this.mContext = context;
        setListener(listener);
        // Set in the constructor, before onCreate, so the window adds no background of its own
        // behind the layout.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_dialog_get_gender);
        // Both dimensions match the parent, so the dialog window spans the whole screen.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ((TextView) findViewById(R.id.tv_male)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null, either passed that way to the constructor or reset
                // through setListener; male and female clicks are then ignored.
                if (listener != null) {
                    listener.onMale();
                }
            }
        });
        ((TextView) findViewById(R.id.tv_female)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFemale();
                }
            }
        });
    }
}
