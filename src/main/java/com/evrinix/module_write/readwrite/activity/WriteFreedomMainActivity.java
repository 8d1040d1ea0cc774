/*
 * Hub screen for one writing lesson. It reads the lesson id from the launching intent and asks
 * FreedomMainPresenter for progress both in onCreate and on every resume. Three image buttons
 * route from here: follow opens WriteFollowUpAct with the same id, show hands off to the
 * presenter, and back closes the screen. It also closes itself when the event bus delivers
 * CHANTENDMAIN.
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
import com.evrinix.module_write.readwrite.presenter.FreedomMainPresenter;
import com.evrinix.module_write.readwrite.view.FreedomFollowMainView;

public class WriteFreedomMainActivity extends BaseHorizontalActivity implements FreedomFollowMainView {
    /**
     * Intent extra key for the lesson id; WriteFollowUpAct is launched with the same key, so both
     * screens must agree on it.
     */
    public static final String LESSON_INFO = "lesson_info";
    FreedomMainPresenter presenter = new FreedomMainPresenter(this, this);

    ImageView ivShow;
    ImageView ivBack;
    ImageView ivFollow;

    /**
     * Starts empty, but onCreate overwrites it with the extra, which is null when the intent lacks
     * it; the value is passed unchanged to the presenter and to WriteFollowUpAct.
     */
    private String writeId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_activity_follow_main);
        // Views must be bound before setClick attaches listeners to them.
        findView();
        writeId = getIntent().getStringExtra(LESSON_INFO);
        presenter.getProgressData(writeId);
        setClick();
    }

    private void findView() {
        ivShow = findViewById(R.id.iv_show);
        ivBack = findViewById(R.id.iv_back);
        ivFollow = findViewById(R.id.iv_follow);
    }

    public void setClick() {
        ivFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, WriteFollowUpAct.class).putExtra(WriteFreedomMainActivity.LESSON_INFO, writeId));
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

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches progress each time the screen returns to the foreground; on a fresh launch
        // this runs right after the request made in onCreate.
        presenter.getProgressData(writeId);
    }

    @Override
    public void onSuccessGetProgressData(WriteProgressBean bean) {

    }

    @Override
    public void handleEvent(EventBusCarrier msgEvent) {
        super.handleEvent(msgEvent);
        // Other event types are left to the base class handling called above.
        if (msgEvent.getEventType() == EventCode.CHANTENDMAIN) {
            finish();
        }
    }

}
