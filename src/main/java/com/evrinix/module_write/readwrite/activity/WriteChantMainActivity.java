/*
 * Shows the rhythm-chant entry screen for one lesson, whose id arrives in the LESSON_INFO intent
 * extra. The id is read in onCreate, and progress is requested from the presenter there and again
 * on every onResume. The follow button opens the video-recording follow-up screen and passes the
 * same id to it. The show button leaves navigation to the presenter, and the back button closes
 * the screen. The screen also closes when an event with code CHANTENDMAIN reaches handleEvent.
 */
package com.evrinix.module_write.readwrite.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ixvimex.commonsdk.base.BaseHorizontalActivity;
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier;
import com.ixvimex.commonsdk.base.eventbus.EventCode;
import com.evrinix.module_write.R;
import com.evrinix.module_write.readwrite.bean.WriteProgressBean;
import com.evrinix.module_write.readwrite.presenter.ChantMainPresenter;
import com.evrinix.module_write.readwrite.view.ChantMainView;

/**
 * 节奏诵读
 */
public class WriteChantMainActivity extends BaseHorizontalActivity implements ChantMainView {
    /**
     * This one key is used both to read the lesson id here and to pass it on to the follow-up
     * activity.
     */
    public static final String LESSON_INFO = "lesson_info";

    ImageView ivBack;
    ImageView ivFollow;
    ImageView ivShow;

    /**
     * Built when the activity instance is constructed, before onCreate runs, so it exists before
     * any view is looked up.
     */
    ChantMainPresenter presenter = new ChantMainPresenter(this,this);
    /**
     * Replaced in onCreate by the extra, which is null when the intent carries no LESSON_INFO.
     */
    private String writeId="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_activity_chant_main);
        // Views must be looked up before setClick attaches listeners to them, or setClick would
        // hit null references.
        findView();
        writeId = getIntent().getStringExtra(LESSON_INFO);
        presenter.getProgressData(writeId);
        setClick();
    }

    private void findView(){
        ivBack = findViewById(R.id.iv_back);
        ivFollow = findViewById(R.id.iv_follow);
        ivShow = findViewById(R.id.iv_show);
    }

    public void setClick(){
        ivFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the id read in onCreate, so the follow-up screen works on the same
                // lesson.
                startActivity(new Intent(mContext,WriteChantFollowUpWithVideoRecordingAct.class)
                        .putExtra(LESSON_INFO,writeId));
            }
        });
        ivShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.gotoShow();
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 接收通知，关闭页面
     * @param eventBusCarrier 接收到的事件
     */
    @Override
    public void handleEvent(EventBusCarrier eventBusCarrier) {
        super.handleEvent(eventBusCarrier);
        // Only this code closes the screen; every other event is handled by the superclass alone.
        if (eventBusCarrier.getEventType() == EventCode.CHANTENDMAIN) {
            //关闭页面
            finish();
        }
    }

    @Override
    public void onSuccessGetProgressData(WriteProgressBean data) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate on first launch too, so a fresh start requests progress twice.
        presenter.getProgressData(writeId);
    }
}
