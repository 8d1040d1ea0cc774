/*
 * Shown after the reading quiz with three choices: retry it, move on to
 * InitiationPlayExamActivity, or close. The progress bean it receives is passed on unchanged to
 * either next screen.
 */
package com.evrinix.module_initiation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvimex.commonsdk.base.BaseHorizontalActivity;
import com.evrinix.module_initiation.R;
import com.evrinix.module_initiation.bean.InitiationProgressBean;

public class InitiationReadFinishHintAct extends BaseHorizontalActivity {


    TextView tvReview;
    TextView tvNext;
    LinearLayout llEnd;

    private InitiationProgressBean data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.initiation_activity_initation_read_finish_hint);
        findView();
        // Read after findView, but the listeners read data only at click time, so the order does
        // not matter.
        data = (InitiationProgressBean) getIntent().getSerializableExtra(InitiationProgressAct.INITATIONDATA);
    }

    private void findView() {
        tvReview = findViewById(R.id.tv_review);
        tvNext = findViewById(R.id.tv_next);
        llEnd = findViewById(R.id.ll_end);
        tvReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is not finished here, so it stays on the back stack beneath the new
                // quiz.
                startActivity(new Intent(mContext, InitiationReadExamActivity.class).putExtra(InitiationProgressAct.INITATIONDATA, data));

            }
        });
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, InitiationPlayExamActivity.class).putExtra(InitiationProgressAct.INITATIONDATA, data));
                // Finishing here means Back from the next exam skips this screen.
                finish();
            }
        });
        llEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }

}
