/*
 * Plays a writing-lesson video in landscape through the inherited loop player and reads the play
 * URL and a WriteProgressBean from the launching Intent. When the video completes it shows an end
 * layout with replay and next buttons and a five-step countdown that moves on by itself. The
 * bean's transition type picks both the stage value sent to StudyTimeRecordUtil on resume and the
 * screen that gotoNext opens. gotoNext opens either the transition cartoon screen, when
 * CommonConstant.isCartoonTransVisable is set, or the matching lesson screen directly, then
 * finishes with RESULT_OK.
 */
package com.evrinix.module_write.readwrite.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ixvimex.commonbridge.base.CommonConstant;
import com.ixvimex.commonsdk.base.player_activity.LoopPlayHorizontalActivity;
import com.ixvimex.commonsdk.base.utils.CountDownUtils;
import com.ixvimex.commonsdk.base.utils.study_time.StudyTimeRecordUtil;
import com.evrinix.module_write.R;
import com.evrinix.module_write.readwrite.bean.WriteProgressBean;
import com.evrinix.module_write.readwrite.util.WriteTransitionUtil;

public class WriteVideoPlayHorizontalActivity extends LoopPlayHorizontalActivity {

    private static final String TAG = "WriteVideoPlay";
    public static final String URL = "WriteVideoPlayUrl";
    public static final String DATA = "DATA";
    /**
     * One countdown serves both the auto-advance and the replay button; onDestroy stops it.
     */
    private final CountDownUtils mCountDownUtils = new CountDownUtils();
    private TextView tvGoCountDown;
    private WriteProgressBean data;
    /**
     * Guards the countdown callback so it is registered only on the first completion; later
     * completions only restart the count.
     */
    private boolean firstIn = true;

    @Override
    protected void initCustomView() {
        // The view is inflated with attachToRoot false and then added by hand, so endLayout refers
        // to the inflated root rather than to mLayoutEnd.
        View endLayout = getLayoutInflater().inflate(R.layout.write_activity_video_play_herizontal_end_layout, mLayoutEnd, false);
        mLayoutEnd.addView(endLayout);
        tvGoCountDown = endLayout.findViewById(R.id.tv_go_count_down_write_player_layout);
        endLayout.findViewById(R.id.iv_restart_write_player_layout).setOnClickListener(v -> {
            if (mPlayer != null) {
                this.mPlayer.startPlayLogic();
                // a very long countdown keeps the auto-advance from firing while replaying
                mCountDownUtils.reStart(30000000);
                mLayoutEnd.setVisibility(View.GONE);
            }
        });
        // The next button moves on at once, without waiting for the countdown.
        endLayout.findViewById(R.id.iv_next_write_player_layout).setOnClickListener(v -> gotoNext());
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCountDownUtils.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 51 is used only when no bean was passed. An unknown transition type sets -1, which skips
        // the stage update below. For example, "spelling" sends 31 to changeStageLastRecord.
        int stageValue = 51;
        if (data != null) {
            switch (data.getTransitionType()) {
                case "spelling":
                    stageValue = 31;
                    break;
                case "user_picture_book":
                    stageValue = 37;
                    break;
                case "course_ext":
                    stageValue = 40;
                    break;
                case "comprehensive_review":
                    stageValue = 43;
                    break;
                default:
                    stageValue = -1;
                    Log.w(TAG, "跳空请检查！！: 视频播放TransitionType="+data.getTransitionType());
                    break;
            }
        }
        if(stageValue > 0){
            StudyTimeRecordUtil.changeStageLastRecord(stageValue);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the recording that onResume switched to the current stage.
        StudyTimeRecordUtil.stopRecord();
    }

    @Override
    protected void onVideoComplete() {
        // Runs on every completion, including after a replay.
        mLayoutEnd.setVisibility(View.VISIBLE);
        startCountDown();
    }

    @Override
    protected boolean onKeyBack() {
        // Finishing without setResult leaves the caller with the default RESULT_CANCELED, unlike
        // gotoNext.
        finish();
        return true;
    }

    private void getData() {
        Intent intent = getIntent();
        if (intent != null) {
            String playURl = intent.getStringExtra(URL);
            // data stays null if the extra is absent; gotoNext then opens nothing and only
            // finishes.
            data = (WriteProgressBean) intent.getSerializableExtra(DATA);
            Log.d(TAG, "WriteVideoPlayUrl=" + playURl);
            startMediaPlay(playURl);
        }
    }

    private void startCountDown() {
        // The first call registers the tick callback. Every call then restarts the count at 5,
        // which also replaces the long count set by the replay button.
        if (firstIn) {
            startCountDownTime();
            firstIn = false;
        }
        mCountDownUtils.reStart(5);
    }

    private void startCountDownTime() {
        // Each tick above zero shows the remaining count in the end layout; at zero it calls
        // gotoNext. For example, ticks 5, 4, 3, 2, 1 update the label, and 0 advances.
        mCountDownUtils.startCountDownTimer(5, time -> {
            if (time > 0) {
                tvGoCountDown.setText(String.format("（%ss后自动进入下一环节）", time));
            } else {
                gotoNext();
            }
        });
    }

    private void gotoNext() {
        Log.i(TAG, "gotoNext: " + data);
        if (null != data) {
            // These are the same four types as in onResume. Any other type starts nothing but
            // still falls through to finish.
            switch (data.getTransitionType()) {
                case "spelling":
                    if (CommonConstant.isCartoonTransVisable) {
                        this.startActivity(new Intent(this.mContext, WriteVideoTransitionHerizontalActivity.class)
                                .putExtra(WriteTransitionUtil.TYPE, WriteTransitionUtil.TRANSTION_AICOURSE)
                                .putExtra(WriteTransitionUtil.DATA, this.data));
                    } else {
                        // The classroom screen receives the whole bean under "lesson_info".
                        this.startActivity(new Intent(this.mContext, WriteClassRoomHorizontalActivity.class)
                                .putExtra("lesson_info", this.data));
                    }
                    break;
                case "user_picture_book":
                    if (CommonConstant.isCartoonTransVisable) {
                        this.startActivity(new Intent(this.mContext, WriteVideoTransitionHerizontalActivity.class)
                                .putExtra(WriteTransitionUtil.TYPE, WriteTransitionUtil.TRANSTION_CHANT)
                                .putExtra(WriteTransitionUtil.DATA, this.data));
                    } else {
                        // The chant screen receives only the bean's id under the same key.
                        this.startActivity(new Intent(this, WriteChantMainActivity.class)
                                .putExtra("lesson_info", this.data.getId()));
                    }
                    break;
                case "course_ext":
                case "comprehensive_review":
                    if (CommonConstant.isCartoonTransVisable) {
                        this.startActivity(new Intent(this.mContext, WriteVideoTransitionHerizontalActivity.class)
                                .putExtra(WriteTransitionUtil.TYPE, WriteTransitionUtil.TRANSTION_PRACTICE)
                                .putExtra(WriteTransitionUtil.DATA, this.data));
                    } else {
                        this.startActivity(new Intent(this.mContext, WriteReadPostExamActivity.class)
                                .putExtra(WriteReadPostExamActivity.READ_WRITE_PROGRESS_DATA, this.data));
                    }
                    break;
            }
        }
        // RESULT_OK is set whether or not a next screen was started.
        setResult(RESULT_OK);
        finish();
    }
}
