/*
 * Shows a success popup with two buttons: one posts two EventBus events and closes the popup, the
 * other only closes it. Subscribers elsewhere receive the events; the dialog keeps no state
 * besides the context.
 */
package com.ixvimex.module_main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier;
import com.ixvimex.commonsdk.base.eventbus.EventCode;
import com.ixvimex.module_main.R;

import org.greenrobot.eventbus.EventBus;

public class MainFreeSuccessDialog extends Dialog {
    private Context mContext;

    public MainFreeSuccessDialog(Context context) {
        super(context, R.style.MAIN_FULL_DIALOG_Transparent);
        mContext = context;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_dialog_free_success);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_study_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				// tab 跳转
				EventBusCarrier eventBusCarrier = new EventBusCarrier();
				// The carrier pairs an event type with an arbitrary payload; here the payload is
				// the Integer 1, which subscribers read back from the object.
				eventBusCarrier.setEventType(EventCode.SELECTMAINPAGE);
				eventBusCarrier.setObject(1);
				EventBus.getDefault().post(eventBusCarrier);
                // The dialog is dismissed between the two posts; the second post uses only
                // EventBus.getDefault() and local objects, so it does not depend on the dialog
                // still showing.
                dismiss();
				
				// 通知课程页
				EventBusCarrier carrier=new EventBusCarrier();
				carrier.setEventType(EventCode.CLOSEEXCEPTMAIN);
				// The payload is a fixed text string; subscribers tell this event apart by its
				// event type.
				carrier.setObject("我是TwoActivity发布的事件");
				EventBus.getDefault().post(carrier);
            }
        });
        findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


    }
}
