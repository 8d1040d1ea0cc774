/*
 * Shows a full-screen success dialog whose study button posts a SELECTMAINPAGE event carrying the
 * integer 1, dismisses itself, then posts a CLOSEEXCEPTMAIN event. The cancel image only dismisses
 * it, and taps outside the window do not close it. The click handlers are bound in initView after
 * the layout is set.
 */
package com.evrinix.module_course.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier;
import com.ixvimex.commonsdk.base.eventbus.EventCode;
import com.evrinix.module_course.R;

import org.greenrobot.eventbus.EventBus;

public class CourseFreeSuccessDialog extends Dialog {

    private Context mContext;

    public CourseFreeSuccessDialog(Context context) {
        super(context, R.style.COURSE_FULL_DIALOG);
        this.mContext = context;
        // The transparent background keeps the dialog frame from drawing behind the layout.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_dialog_free_success);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {

        findViewById(R.id.iv_study_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBusCarrier carrier = new EventBusCarrier();
                carrier.setEventType(EventCode.SELECTMAINPAGE);
                carrier.setObject(1);
                EventBus.getDefault().post(carrier);
                // Dismissing before the second post does not stop delivery, because the dialog
                // itself is not a subscriber and both events go to the default bus.
                dismiss();
                EventBusCarrier eventBusCarrier = new EventBusCarrier();
                eventBusCarrier.setEventType(EventCode.CLOSEEXCEPTMAIN);
                eventBusCarrier.setObject("我是TwoActivity发布的事件");
                EventBus.getDefault().post(eventBusCarrier);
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
