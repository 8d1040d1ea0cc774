/*
 * Shows a completion dialog whose single button posts a MAINGOTOEXCHANGECOURSE event to the
 * default bus and then routes to the "/main/main" path through ARouter. The route passes the
 * integer 1 under the key "/main/main/page_position". Taps outside the window do not close it, and
 * the button handler does not call dismiss.
 */
package com.evrinix.module_course.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier;
import com.ixvimex.commonsdk.base.eventbus.EventCode;
import com.evrinix.module_course.R;

import org.greenrobot.eventbus.EventBus;

public class MealAddTeacherDialogNew extends Dialog {

    public MealAddTeacherDialogNew(Context context) {
        super(context);
        // The transparent window background leaves only the layout's drawn content visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.course_redeem_dialog_finish);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        Button btn_goto_look = findViewById(R.id.course_btn_goto_look);
        btn_goto_look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EventBusCarrier carrier = new EventBusCarrier();
                carrier.setEventType(EventCode.MAINGOTOEXCHANGECOURSE);
                carrier.setObject("我是MealAddTeacherDialogNew发布的事件");
                EventBus.getDefault().post(carrier);

                // FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the target activity
                // forward and finishes the activities above it, instead of stacking a new copy.
                ARouter.getInstance().build("/main/main")
                        .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .withInt("/main/main/page_position", 1)
                        .navigation(getContext());
            }
        });
    }

}
