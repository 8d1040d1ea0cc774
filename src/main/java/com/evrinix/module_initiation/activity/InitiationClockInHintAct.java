/*
 * Shows a screen with three actions: go back, open the clock-in calendar, or open the lesson
 * report. The progress record comes from the launching intent's serializable extra under
 * InitiationProgressAct.INITATIONDATA. The report action needs that record for its lesson and
 * module ids. Each action finishes this screen before going on.
 */
package com.evrinix.module_initiation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.ixvimex.commonsdk.base.BaseHorizontalActivity;
import com.ixvimex.commonsdk.base.arouter.CommonRouterHelper;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.evrinix.module_initiation.R;
import com.evrinix.module_initiation.bean.InitiationProgressBean;

public class InitiationClockInHintAct extends BaseHorizontalActivity {

    ImageView ivBack;
    ImageView tvWord;
    ImageView ivClockIn;
    ImageView ivReporter;
    InitiationProgressBean data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.initiation_activity_clock_in_hint);
        findView();
        // Read after findView, which still works because the listeners only read data when tapped.
        data = (InitiationProgressBean) getIntent().getSerializableExtra(InitiationProgressAct.INITATIONDATA);
    }

    public void findView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(v -> finish());
        tvWord = (ImageView) findViewById(R.id.tv_word);
        ivClockIn = (ImageView) findViewById(R.id.iv_clock_in);
        // Replaces this screen with the clock-in calendar.
        ivClockIn.setOnClickListener(v -> {
            finish();
            startActivity(new Intent(mContext, InitiationClockInCalenderAct.class));
        });

        ivReporter = (ImageView) findViewById(R.id.iv_reporter);
        ivReporter.setOnClickListener(v -> {
            finish();
            // Without a record no report is opened, and only a toast appears after the screen has
            // already finished.
            if(data==null){
                ToastUtils.show("报告尚未生成，请稍后查看");
                return;
            }
            // Opens the report for the record's lesson id and module id.
            CommonRouterHelper.startNewReportActivity(data.courseLessonId, data.courseModuleId);
        });
    }
}
