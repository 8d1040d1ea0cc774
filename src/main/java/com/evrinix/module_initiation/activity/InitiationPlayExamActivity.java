/*
 * Runs the timed "play" quiz for one enlightenment lesson, one question per page in a ViewPager.
 * The lesson bean arrives in the intent, and the presenter loads the questions into
 * successGetData, which builds the pager. Question fragments talk to this activity only through
 * EventBus: they post answer and swipe events to handleEvent, and this activity posts play and
 * stop commands back. Each answer is recorded in rightAns or errorAns. After a two-second pause
 * the pager advances. After the last page, the results are uploaded and the user is sent to the
 * next lesson stage.
 */
package com.evrinix.module_initiation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ixvimex.commonsdk.base.BaseHorizontalActivity;
import com.ixvimex.commonsdk.base.bean.AnsBean;
import com.ixvimex.commonsdk.base.coroutine_net.common.gson.StringUtils;
import com.ixvimex.commonsdk.base.dialog.CommonDialog;
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier;
import com.ixvimex.commonsdk.base.eventbus.EventCode;
import com.ixvimex.commonsdk.base.sound.SingEngineManager;
import com.ixvimex.commonsdk.base.utils.AntiShake;
import com.ixvimex.commonsdk.base.utils.CommonSoundPoolManager;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.ixvimex.commonsdk.base.utils.MediaPlayerUtil;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.ixvimex.commonsdk.base.utils.study_time.StudyTimeRecordUtil;
import com.ixvimex.commonsdk.base.weight.CustomControlViewPager;
import com.evrinix.module_initiation.R;
import com.evrinix.module_initiation.adapter.InitiationExamFragmentPageCartoonAdapter;
import com.evrinix.module_initiation.bean.InitiationExamInfo;
import com.evrinix.module_initiation.bean.InitiationProgressBean;
import com.evrinix.module_initiation.presenter.InitiationReadExamPresenter;
import com.evrinix.module_initiation.view.InitiationExamInitationReadView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class InitiationPlayExamActivity extends BaseHorizontalActivity implements InitiationExamInitationReadView {
    public static final String TAG = "InitiationPlayExamActivity";
    private static final String DEBOUNCE_KEY = "InitiationPlayExamActivity_PlayMusic";

    CustomControlViewPager pagerExam;
    ImageView ivBack;
    ImageView ivFeedback;

    /**
     * Created with the activity as both its context and its view, so presenter callbacks such as
     * successGetData and updateTime come back into this class.
     */
    InitiationReadExamPresenter presenter = new InitiationReadExamPresenter(this, this);
    ImageView ivFeedbackRight;
    ImageView ivFeedbackError;
    TextView tvStar;

    private InitiationExamFragmentPageCartoonAdapter mAdapter;
    private InitiationProgressBean mProgressBean;
    private ProgressBar mFinishProgress;

    /**
     * Last elapsed-seconds value pushed by the presenter's timer through updateTime.
     */
    int second = 0;
    List<InitiationExamInfo> examInfos;
    /**
     * Question ids in answer order, one entry per answer event; duplicates are kept as they
     * arrive.
     */
    List<Integer> rightAns = new ArrayList<>();
    List<Integer> errorAns = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.initiation_activity_initation_exam_play);
        findView();
        ivBack.setOnClickListener(v -> doFinish());
        ivFeedbackError.setVisibility(View.INVISIBLE);
        ivFeedbackRight.setVisibility(View.INVISIBLE);

        mProgressBean = (InitiationProgressBean) getIntent().getSerializableExtra(InitiationProgressAct.INITATIONDATA);

        // On bad data the activity stays open showing only the toast and never requests questions;
        // onResume repeats the same checks, so no study time is recorded either.
        if (null == mProgressBean || null == mProgressBean.courseLessonId) {
            Log.w(TAG, "InitiationProgressBean解析错误, " + mProgressBean);
            ToastUtils.show("数据异常，请返回再试");
            return;
        }

        //预先初始化
        SingEngineManager.Companion.get().init(this);
        ImageLoaderWrapper.loadPic(mContext, R.drawable.test_fall, ivFeedbackError);
        ImageLoaderWrapper.loadPic(mContext, R.drawable.test_great, ivFeedbackRight);
        CommonSoundPoolManager.init(this);

        // Questions arrive later in successGetData, which is what builds the pager.
        presenter.getExamData(mProgressBean.courseLessonId, "enlightenPlay");
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mProgressBean == null || mProgressBean.courseLessonId == null) {
            return;
        }
        Long courseLessonId = StringUtils.toLongOrNull(this.mProgressBean.courseLessonId);
        if (courseLessonId == null) {
            return;
        }
        // Paired with stopRecord in onPause, so only time spent in the foreground is counted.
        StudyTimeRecordUtil.startRecord(courseLessonId, 1, 2);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StudyTimeRecordUtil.stopRecord();
    }

    private void findView() {
        pagerExam = findViewById(R.id.pager_exam);
        ivBack = findViewById(R.id.iv_back);
        ivFeedback = findViewById(R.id.iv_feedback);
        ivFeedbackRight = findViewById(R.id.iv_feedback_right);
        ivFeedbackError = findViewById(R.id.iv_feedback_error);
        tvStar = findViewById(R.id.tv_star);
        mFinishProgress = findViewById(R.id.progress_initiation_exam_activity);
    }

    private void doFinish() {
        // Confirming closes the screen without submitting anything; cancelling does nothing.
        CommonDialog commonDialog = new CommonDialog(this, CommonDialog.DialogType.TWO).isTitleShow(true).isCloseShow(true)
                .title("退出测试").content("您当前正在进行测试，请确认是否要退出（退出不保留当前进度）").btnText("取消", "确定").setOnBtnClickL(null, () -> finish());
        commonDialog.show();
    }

    /**
     * 初始化viewPager
     */
    private void initViewPager() {
        FragmentManager fm = getSupportFragmentManager();
        if (null != examInfos) {
            // Progress counts questions from 1, so the bar already shows the first of N as current
            // before any answer.
            mFinishProgress.setProgress(1);
            mFinishProgress.setMax(examInfos.size());
            mAdapter = new InitiationExamFragmentPageCartoonAdapter(fm, examInfos);
            pagerExam.setAdapter(mAdapter);
            pagerExam.setCurrentItem(0);
            // ViewPager raises limits below 1 to 1, so the neighbouring page is still created.
            pagerExam.setOffscreenPageLimit(0);
            // Swiping is off in both directions; forward moves come only from toNext or after a
            // fragment sends INITIATION_ENABLE_MANUAL_SWIPE.
            pagerExam.setSwipPrevPageEnabled(false);
            pagerExam.setSwipNextPageEnabled(false);
            pagerExam.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    Log.d(TAG, "onPageSelected position=" + position);

                    // Tells every fragment to stop audio and recording, carrying the newly
                    // selected index.
                    EventBusCarrier carrier = new EventBusCarrier();
                    carrier.setEventType(EventCode.STOP_MEDIA_AND_RECORDING);
                    carrier.setObject(position);
                    EventBus.getDefault().post(carrier);

                    //加入防抖
                    AntiShake.INSTANCE.debounce(DEBOUNCE_KEY, 250L, () -> {
                        Log.d(TAG, "防抖后播放音频 position=" + position);
                        playMusicEv();
                        return null;
                    });
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            // Starts audio for page 0 directly, because setCurrentItem(0) on a fresh pager does
            // not fire onPageSelected.
            playMusicEv();
        }
        // Runs even when examInfos is null; mProgressBean is non-null here because onCreate only
        // requested data after checking it.
        presenter.startTimer();
        presenter.requestPreviewCourse(mProgressBean.courseLessonId);
    }

    /**
     * 去往结果页
     */
    private void toResult() {
        // Example: with 5 pages and current item 4, 4 <= 4, so results are submitted at once; at
        // item 2 the dialog reports 2 unanswered questions.
        if ((mAdapter.getCount() - 1) <= pagerExam.getCurrentItem()) {
            toRealResult();
        } else {
            CommonDialog commonDialog = new CommonDialog(this, CommonDialog.DialogType.TWO);
            commonDialog.setCanceledOnTouchOutside(false);
            commonDialog.isTitleShow(true).isCloseShow(true).title("提交练习")
                    .content("您还有" + (((mAdapter.getCount() - 1) - pagerExam.getCurrentItem())) + "道题没有做完，现在交卷可能会影响您的成绩，确定要提交？")
                    .btnText("取消", "确定").setOnBtnClickL(null, () -> toRealResult()).show();
        }
    }

    private void toRealResult() {
        StringBuilder errAnsBuilder = new StringBuilder();
        for (Integer integer : errorAns) {
            errAnsBuilder.append(examInfos.get(integer).getId());
            errAnsBuilder.append(",");
        }
        StringBuilder rigAnsBuilder = new StringBuilder();
        for (Integer integer : rightAns) {
            rigAnsBuilder.append(examInfos.get(integer).getId());
            rigAnsBuilder.append(",");
        }
        Log.d(TAG, "errAnsBuilder=" + errAnsBuilder + ", rigAnsBuilder=" + rigAnsBuilder);
        //上传考试结束
        presenter.requestEndTask(mProgressBean.courseLessonId, InitiationProgressBean.WAIT_PLAY, String.valueOf(rightAns.size()), rightAns, errorAns);
        //跳转到下一步
        if (mProgressBean.wowStage == 3) {
            gotoPicbook();
        } else {
            startActivity(new Intent(mContext, InitiationClockInHintAct.class)
                    .putExtra(InitiationProgressAct.INITATIONDATA, mProgressBean));
        }
        // Finishes in both branches, so the quiz is never left on the back stack.
        finish();
    }

    @Override
    public void handleEvent(EventBusCarrier carrier) {
        int type = carrier.getEventType();
        if (type == EventCode.EXAMTONEXTPAGR) {//测试答案反馈点
            AnsBean ansBean = (AnsBean) carrier.getObject();
            // Both feedback images are cleared first, so only the one for the current answer
            // shows.
            ivFeedbackError.setVisibility(View.GONE);
            ivFeedbackRight.setVisibility(View.GONE);
            // A NONE id still advances the page, but it plays no sound and records nothing.
            if (ansBean.getQusId() != AnsBean.NONE) {
                if (ansBean.isRight()) {//对
                    CommonSoundPoolManager.playTestRight();
                    ivFeedbackRight.setVisibility(View.VISIBLE);
                    rightAns.add(ansBean.getQusId());
                    tvStar.setText(String.valueOf(ansBean.getQusId()));
                } else {//错
                    CommonSoundPoolManager.playTestError();
                    ivFeedbackError.setVisibility(View.VISIBLE);
                    errorAns.add(ansBean.getQusId());
                    tvStar.setText(String.valueOf(ansBean.getQusId()));
                }
            }
            // The 2000 ms pause keeps the feedback image on screen. It runs on a worker thread so
            // the UI is not blocked, and toNext switches back to the UI thread.
            new Thread(() -> {
                SystemClock.sleep(2000);
                toNext();
            }).start();
        } else if (type == EventCode.INITATIONHINTPLAYANSWER) {
            AnsBean ansBean = (AnsBean) carrier.getObject();
            if (ansBean.getQusId() != AnsBean.NONE) {//合成音频对不对反馈
                if (ansBean.isRight()) {//对
                    CommonSoundPoolManager.playTestRight();
                } else {//错
                    CommonSoundPoolManager.playTestError();
                }
            }
        } else if (type == EventCode.INITIATION_ENABLE_MANUAL_SWIPE) {
            Boolean state = (Boolean) carrier.getObject();//是否允许滑动
            if ((state != null) && (pagerExam != null)) {
                // toNext turns forward swiping off again after each advance, so a fragment must
                // re-enable it for every page.
                pagerExam.setSwipNextPageEnabled(state);
            }
        }
    }

    private void toNext() {
        runOnUiThread(() -> {
            ivFeedbackError.setVisibility(View.GONE);
            ivFeedbackRight.setVisibility(View.GONE);
            // Example with 5 questions at index 1: media stops, the pager moves to index 2, and
            // the bar shows 3 of 5. At index 4 it goes to toResult instead.
            if (pagerExam.getCurrentItem() != (examInfos.size() - 1)) {
                endMediaEv();
                pagerExam.setSwipNextPageEnabled(false);
                pagerExam.setCurrentItem(pagerExam.getCurrentItem() + 1);
                mFinishProgress.setProgress(pagerExam.getCurrentItem() + 1);
            } else {
                toResult();
            }
        });
    }

    private void gotoPicbook() {
        if (mProgressBean == null) {
            finish();
            return;
        }
        // Marks the bean as stage 4 before routing; the route receives only the lesson id string.
        mProgressBean.wowStage = 4;
        ARouter.getInstance().build("/picture_book/detail")
                .withString("wow_courseLessonId", mProgressBean.courseLessonId)
                .navigation();
    }

    /**
     * 结束页面正在播放的音频
     */
    private void endMediaEv() {
        EventBusCarrier stopCarrier = new EventBusCarrier();
        stopCarrier.setEventType(EventCode.EXAMFORVIDEORELEASE);
        // Fragments use only the event type; the text payload is unused by this class.
        stopCarrier.setObject("我是TwoActivity发布的事件");
        EventBus.getDefault().post(stopCarrier);
    }

    /**
     * 播放音频
     */
    private void playMusicEv() {
        EventBusCarrier carrier = new EventBusCarrier();
        carrier.setEventType(EventCode.EXAMPLAYMUSIC);
        carrier.setObject(pagerExam.getCurrentItem());
        EventBus.getDefault().post(carrier);
    }

    @Override
    public void updateTime(final int time) {//秒数
        // Written on the UI thread so the field is only touched from one thread.
        runOnUiThread(() -> second = time);
    }

    @Override
    public void successGetData(List<InitiationExamInfo> list) {
        examInfos = list;
        initViewPager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending debounced play so it cannot post audio events after the screen is
        // gone; the audio player and the speech engine initialised in onCreate are released
        // afterwards.
        AntiShake.INSTANCE.cancelDebounce(DEBOUNCE_KEY);
        MediaPlayerUtil.release();
        SingEngineManager.Companion.get().release();
    }
}
