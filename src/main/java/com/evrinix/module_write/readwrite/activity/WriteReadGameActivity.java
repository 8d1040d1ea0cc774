/*
 * Runs a timed quiz over ExamBean questions for one lesson. The progress bean from the intent
 * supplies the id, and the presenter returns the questions to successGetData, which builds a paged
 * adapter and starts the presenter's timer; the timer's ticks arrive in updateTime. Pages report
 * answers as AnsBean events on the event bus, and handleEvent records each page index as right or
 * wrong and shows feedback. After two seconds toNext either advances to the next page or shows the
 * end panel. From the end panel the learner can restart, or toRealResult submits the result and
 * opens the report, either on a tap or after a five second countdown.
 */
package com.evrinix.module_write.readwrite.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.ixvimex.commonsdk.base.BaseHorizontalActivity;
import com.ixvimex.commonsdk.base.bean.AnsBean;
import com.ixvimex.commonsdk.base.coroutine_net.common.gson.StringUtils;
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier;
import com.ixvimex.commonsdk.base.eventbus.EventCode;
import com.ixvimex.commonsdk.base.sound.SingEngineManager;
import com.ixvimex.commonsdk.base.utils.CountDownUtils;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.ixvimex.commonsdk.base.utils.MediaPlayerUtil;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.ixvimex.commonsdk.base.utils.study_time.StudyTimeRecordUtil;
import com.ixvimex.commonsdk.base.weight.ControlViewpger;
import com.evrinix.module_write.R;
import com.evrinix.module_write.readwrite.adapter.WriteExamFragmentPageAdapter;
import com.evrinix.module_write.readwrite.bean.ExamBean;
import com.evrinix.module_write.readwrite.bean.WriteProgressBean;
import com.evrinix.module_write.readwrite.presenter.WritePostGamePresenter;
import com.evrinix.module_write.readwrite.view.ExamPostView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WriteReadGameActivity extends BaseHorizontalActivity implements ExamPostView {
    /**
     * Same key string that WriteReadAllShowActivity uses for the serializable WriteProgressBean.
     */
    public static String READ_WRITE_ID = "WRITE_DATA";
    private ProgressBar mFinishProgress;

    private WriteExamFragmentPageAdapter mAdapter;
    List<ExamBean> examBeans;

    String readWriteId;
    /**
     * Elapsed seconds as last reported by the presenter's timer; sent with the result in
     * toRealResult.
     */
    int second = 0;
    WritePostGamePresenter presenter = new WritePostGamePresenter(this, this);
    ControlViewpger pagerExam;
    ImageView ivBack;
    TextView tvCommit;
    ImageView ivFeedback;
    RelativeLayout rlBg;
    ImageView ivFeedbackError;
    ImageView ivFeedbackRight;
    ImageView ivEnd;
    RelativeLayout llEnd;
    TextView tvReStart;
    TextView tvNext;
    ImageView ivStar1;
    ImageView ivStar2;
    ImageView ivStar3;
    LinearLayout llStar;
    TextView tvCountDown;
    private CountDownUtils mCountDownUtils;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_activity_read_exam);
        findView();
        Intent intent = getIntent();
        // Without an intent nothing is loaded and no listeners are attached, so the screen only
        // shows the toast.
        if (intent == null) {
            ToastUtils.show("游戏挑战数据获取失败，请返回重试~");
            return;
        }

        tvCommit.setOnClickListener(v -> toResult());
        ivBack.setOnClickListener(v -> {
            doFinish();
        });

        // Both feedback images are loaded once here and hidden; after that, handleEvent and toNext
        // only toggle their visibility.
        ImageLoaderWrapper.loadPic(mContext, R.drawable.test_fall, ivFeedbackError);
        ivFeedbackError.setVisibility(View.INVISIBLE);
        ImageLoaderWrapper.loadPic(mContext, R.drawable.test_great, ivFeedbackRight);
        ivFeedbackRight.setVisibility(View.INVISIBLE);


        mProgressBean = (WriteProgressBean) intent.getSerializableExtra(READ_WRITE_ID);
        if (mProgressBean == null) {
            ToastUtils.show("游戏挑战数据获取失败，请返回重试");
            return;
        }
        readWriteId = mProgressBean.getId();
        presenter.getExamData(readWriteId);

        // The engine is initialised for this screen and released in onDestroy.
        SingEngineManager.Companion.get().init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mProgressBean == null) {
            return;
        }
        // If the record id parses as a long, a study-time record is started for it; otherwise the
        // last record's stage is changed. onPause stops recording, so time is only counted while
        // the screen is in the foreground.
        Long recordId = StringUtils.toLongOrNull(mProgressBean.getId());
        if (recordId != null) {
            StudyTimeRecordUtil.startRecord(recordId, 3, 42);
        } else {
            StudyTimeRecordUtil.changeStageLastRecord(42);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StudyTimeRecordUtil.stopRecord();
    }

    /**
     * Set in onCreate from the intent; it stays null when onCreate returned early, which onResume
     * checks.
     */
    private WriteProgressBean mProgressBean;

    private void findView() {
        pagerExam = (ControlViewpger) findViewById(R.id.pager_exam);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvCommit = (TextView) findViewById(R.id.tv_commit);
        mFinishProgress = (ProgressBar) findViewById(R.id.progress_read_exam_activity);
        ivFeedback = findViewById(R.id.iv_feedback);
        ivFeedbackError = findViewById(R.id.iv_feedback_error);
        ivFeedbackRight = findViewById(R.id.iv_feedback_right);
        rlBg = findViewById(R.id.rl_bg);
        ivEnd = findViewById(R.id.iv_end);
        ivStar1 = findViewById(R.id.iv_start);
        ivStar2 = findViewById(R.id.iv_star2);
        ivStar3 = findViewById(R.id.iv_star3);
        llStar = findViewById(R.id.ll_star);
        tvReStart = findViewById(R.id.tv_re_start);
        tvNext = findViewById(R.id.tv_next);
        llEnd = findViewById(R.id.ll_end);
        tvCountDown = findViewById(R.id.tv_go_count_down);


    }

    private void doFinish() {
        finish();
    }

    private void initViewPager() {
        FragmentManager fm = getSupportFragmentManager();
        if (examBeans != null) {
            // Each bean gets setAnswerFiledAnswerOne before the adapter sees it, and this runs
            // again on the freshly loaded list after a restart.
            for (ExamBean itemBean:examBeans){
                itemBean.setAnswerFiledAnswerOne();
            }
            mAdapter = new WriteExamFragmentPageAdapter(fm, examBeans);
            pagerExam.setAdapter(mAdapter);
            pagerExam.setCurrentItem(0);
            // A background thread waits 1300 ms and then posts the play event for the current
            // page, so the first question's audio starts after that delay.
            new Thread(() -> {
                SystemClock.sleep(1300);
                playMusicEv();
            }).start();
        }

        // The timer is started even when no questions were loaded.
        presenter.startTimer();
    }

    private void toResult() {

        llEnd.setVisibility(View.VISIBLE);

        ImageLoaderWrapper.loadPic(mContext, R.mipmap.write_read_success, ivEnd);

        // Restart clears the recorded answers and reloads the questions. successGetData then hides
        // this panel, rebuilds the pager and resets progress, and the pending countdown is stopped
        // so it cannot submit.
        tvReStart.setOnClickListener(v -> {
            rightAns.clear();
            errorAns.clear();
            presenter.getExamData(readWriteId);
            mFinishProgress.setProgress(1);
            releaseCountDown();
        });

        tvNext.setOnClickListener(v -> {
            toRealResult();
        });

        // If neither button is tapped, the countdown submits automatically after five seconds.
        startCountDown();

    }

    private void toRealResult() {
        // The recorded entries are pager indexes, and they are mapped to question ids here, so
        // examBeans must still be the list those indexes came from.
        List<Integer> errArr = new ArrayList<>();
        for (Integer item : errorAns) {
            errArr.add(examBeans.get(item).getId());
        }
        List<Integer> rightArr = new ArrayList<>();
        for (Integer item : rightAns) {
            rightArr.add(examBeans.get(item).getId());
        }
        // Score is the truncated percentage of right answers: 3 right and 1 wrong gives 3.0 / 4 *
        // 100 = 75. With no answers the division is 0.0 / 0, which is NaN, and casting NaN to int
        // gives 0.
        int scrose = (int) (rightAns.size() * 1.0 / (rightAns.size() + errArr.size()) * 100);
        // The current page index is sent as a string, together with both id lists, the elapsed
        // seconds and the score.
        presenter.endExam(String.valueOf(pagerExam.getCurrentItem()), rightArr, errArr, readWriteId, String.valueOf(second), String.valueOf(scrose), "2");
        presenter.gotoReport(mProgressBean);
        finish();
    }

    @Override
    public void handleEvent(EventBusCarrier msgEvent) {
        // event type 3 carries the answer result of the current question
        if (msgEvent.getEventType() == EventCode.EXAMTONEXTPAGR) {
            AnsBean info = (AnsBean) msgEvent.getObject();
            // Both images are hidden first so that only the one for this answer shows.
            ivFeedbackError.setVisibility(View.GONE);
            ivFeedbackRight.setVisibility(View.GONE);

            // An answer whose qusId is NONE records nothing and shows no feedback, but it still
            // advances after the delay.
            if (info.getQusId() != AnsBean.NONE) {
                if (info.isRight()) {
                    rightAns.add(info.getQusId());
                } else {
                    errorAns.add(info.getQusId());
                }
                if (info.isAnimationRight()) {
                    ivFeedbackRight.setVisibility(View.VISIBLE);
                } else {
                    ivFeedbackError.setVisibility(View.VISIBLE);
                }
            }
            // The two second wait runs on a background thread so the UI is not blocked while
            // feedback shows; toNext switches back to the UI thread itself.
            new Thread(() -> {
                SystemClock.sleep(2000);
                toNext();
            }).start();
        }
    }

    /**
     * Pager indexes of answered questions, filled by handleEvent and cleared on restart; their
     * sizes drive the score.
     */
    List<Integer> rightAns = new ArrayList<>();
    List<Integer> errorAns = new ArrayList<>();

    public void toNext() {
        runOnUiThread(() -> {
            ivFeedbackError.setVisibility(View.GONE);
            ivFeedbackRight.setVisibility(View.GONE);
            // On the last page the end panel is shown instead of advancing.
            if (pagerExam.getCurrentItem() != examBeans.size() - 1) {
                // The release event is posted before the page switch and the play event after it,
                // so the play event carries the new index.
                endMediaEv();
                pagerExam.setCurrentItem(pagerExam.getCurrentItem() + 1);
                playMusicEv();
                // Progress is one-based: after moving to index 2, the bar shows 3 of
                // examBeans.size().
                mFinishProgress.setProgress(pagerExam.getCurrentItem() + 1);
            } else {
                toResult();
            }

        });
    }

    private void startCountDown() {
        if (mCountDownUtils == null) {
            mCountDownUtils = new CountDownUtils();
        }

        mCountDownUtils.startCountDownTimer(5, new CountDownUtils.ICountDownListener() {
            @Override
            public void onCountDownChanged(int second) {
                // Positive values update the label; at zero the result is submitted, which also
                // finishes the activity, and the timer is dropped.
                if (second > 0) {
                    tvCountDown.setText("（" + second + "s后自动进入下一环节）");
                } else {
                    toRealResult();
                    releaseCountDown();
                }
            }
        });
    }

    private void releaseCountDown() {
        // Nulling the field makes the next startCountDown create a new timer and makes repeated
        // calls harmless.
        if (mCountDownUtils != null) {
            mCountDownUtils.stop();
            mCountDownUtils = null;
        }
    }

    private void endMediaEv() {
        EventBusCarrier msg = new EventBusCarrier();
        msg.setEventType(EventCode.EXAMFORVIDEORELEASE);
        msg.setObject("我是TwoActivity发布的事件");
        EventBus.getDefault().post(msg);
    }

    private void playMusicEv() {
        EventBusCarrier msg = new EventBusCarrier();
        msg.setEventType(EventCode.EXAMPLAYMUSIC);
        // The current page index is sent as the event payload.
        msg.setObject(pagerExam.getCurrentItem());
        EventBus.getDefault().post(msg);
    }

    @Override
    public void updateTime(int sec) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Assigned on the UI thread, where toRealResult reads it.
                second = sec;
            }
        });
    }

    @Override
    public void successGetData(List<ExamBean> examBeans) {
        llEnd.setVisibility(View.GONE);
        this.examBeans = examBeans;
        initViewPager();
        // Progress starts at 1 for the first question and the max equals the question count, so
        // the bar is full on the last page.
        mFinishProgress.setProgress(1);

        mFinishProgress.setMax(examBeans.size());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Media, the countdown and the engine are all released here so none of them outlive the
        // screen.
        MediaPlayerUtil.release();
        releaseCountDown();
        SingEngineManager.Companion.get().release();
    }
}
