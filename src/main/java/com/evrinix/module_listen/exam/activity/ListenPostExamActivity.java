/*
 * Runs a timed listening exercise for one course lesson: it reads the lesson's progress bean from
 * the launching intent, asks the presenter for the questions and shows them one per page in the
 * pager once successGetData delivers them. Each answer arrives as an EventBus event, which records
 * the question as right or wrong, shows a feedback image with a sound, and after two seconds moves
 * on through toNext. Pages are told to stop or start their audio through further posted events.
 * Tapping commit (after a confirm dialog) or answering the last page leads to toResult, which
 * sends the right and wrong question ids, page index and timer seconds through the presenter.
 * onPostResult then either offers a retry or closes the screen and may open the report.
 */
package com.evrinix.module_listen.exam.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ixvimex.commonsdk.base.BaseHorizontalActivity;
import com.ixvimex.commonsdk.base.arouter.CommonRouterHelper;
import com.ixvimex.commonsdk.base.bean.ListenModuleProgressBean;
import com.ixvimex.commonsdk.base.dialog.CommonDialog;
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier;
import com.ixvimex.commonsdk.base.eventbus.EventCode;
import com.ixvimex.commonsdk.base.sound.SingEngineManager;
import com.ixvimex.commonsdk.base.utils.CommonSoundPoolManager;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.ixvimex.commonsdk.base.utils.MediaPlayerUtil;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.ixvimex.commonsdk.base.utils.study_time.StudyTimeRecordUtil;
import com.ixvimex.commonsdk.base.weight.CursorProgressBar;
import com.evrinix.module_listen.R;
import com.evrinix.module_listen.activity.ListenClassProgressNewConfig;
import com.evrinix.module_listen.exam.adapter.ListenExamFragmentPageAdapter;
import com.evrinix.module_listen.exam.bean.ListenAnsBean;
import com.evrinix.module_listen.exam.bean.ListenExamInfo;
import com.evrinix.module_listen.exam.bean.ListenPostExamResultInfo;
import com.evrinix.module_listen.exam.presenter.ListenPostExamPresenter;
import com.evrinix.module_listen.exam.view.ListenExamPostView;
import com.evrinix.module_listen.exam.viewpager.ListenControlViewpger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/listen/postExam")
public class ListenPostExamActivity extends BaseHorizontalActivity implements ListenExamPostView {
    private ListenControlViewpger pagerExam;
    private ImageView ivBack;
    private TextView tvCommit;
    private CursorProgressBar progress;
    private List<ListenExamInfo> examInfos;
    private ListenExamFragmentPageAdapter mAdapter;
    private ImageView ivFeedback;
    private ImageView ivFeedbackRight;
    private ImageView ivFeedbackError;
    private ProgressBar mFinishProgress;
    /**
     * Latest value pushed by the presenter's timer through updateTime, sent as the time spent when
     * the result is posted.
     */
    private int second = 0;
    /**
     * Set only in toNext when the answer event for the last page arrives, so toResult counts that
     * page as answered.
     */
    private boolean lastPageAnswered = false;
    private final ListenPostExamPresenter presenter = new ListenPostExamPresenter(this, this);
    /**
     * Values from getQusId, used by postResult as positions in examInfos, so each must be a valid
     * index; a question answered twice would appear twice in the posted list.
     */
    private final List<Integer> rightAns = new ArrayList<>();
    private final List<Integer> errorAns = new ArrayList<>();
    private ListenModuleProgressBean mProgressBean;

    /**
     * The bean is stored under the same extra key that onCreate reads back.
     */
    public static void start(ListenModuleProgressBean progressBean) {
        ARouter.getInstance().build("/listen/postExam")
                .withParcelable("/listen/course/data", progressBean)
                .navigation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The two error exits below dismiss this dialog and return before setContentView, so no
        // views exist; onResume then skips recording because mProgressBean is still null.
        showWaitingDialog("题目加载中...");
        Intent intent = getIntent();
        if (intent == null) {
            dismissWaitingDialog();
            ToastUtils.show("题目加载出错，请返回重试！");
            return;
        }
        // API 33 added the typed getParcelableExtra overload; older releases only have the untyped
        // one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mProgressBean = intent.getParcelableExtra("/listen/course/data", ListenModuleProgressBean.class);
        } else {
            mProgressBean = intent.getParcelableExtra("/listen/course/data");
        }
        if (mProgressBean == null) {
            dismissWaitingDialog();
            ToastUtils.show("题目加载出错，请返回重试！");
            return;
        }
        setContentView(R.layout.listen_activity_exam);
        findView();
        CommonSoundPoolManager.init(this);
        tvCommit.setOnClickListener(view -> manuallyPostResult());
        ivBack.setOnClickListener(view -> doFinish());
        // Both feedback images are loaded once up front and kept hidden until an answer event
        // shows one of them.
        ImageLoaderWrapper.loadPic(mContext, R.drawable.listen_test_fall, ivFeedbackError);
        ivFeedbackError.setVisibility(View.INVISIBLE);
        ImageLoaderWrapper.loadPic(mContext, R.drawable.listen_test_great, ivFeedbackRight);
        ivFeedbackRight.setVisibility(View.INVISIBLE);
        // The questions come back through successGetData, which builds the pager and starts the
        // timer.
        presenter.getExamData(String.valueOf(mProgressBean.courseLessonId));
        progress.setProgress(0);
        // The engine is released again in onDestroy.
        SingEngineManager.Companion.get().init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mProgressBean != null) {
            // Recording runs only while the screen is in the foreground; onPause stops it.
            StudyTimeRecordUtil.startRecord(mProgressBean.courseLessonId, 2, 2);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StudyTimeRecordUtil.stopRecord();
    }

    private void findView() {
        pagerExam = findViewById(R.id.pager_exam);
        ivBack = findViewById(R.id.iv_back);
        tvCommit = findViewById(R.id.tv_commit);
        progress = findViewById(R.id.progress);
        ivFeedback = findViewById(R.id.iv_feedback);
        ivFeedbackRight = findViewById(R.id.iv_feedback_right);
        ivFeedbackError = findViewById(R.id.iv_feedback_error);
        mFinishProgress = findViewById(R.id.progress_post_exam_activity);
    }

    private void doFinish() {
        finish();
    }

    /**
     * 初始化viewpager，需在拿到题目数据以后调用
     */
    private void initViewPager() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // The timer is started even when no questions arrived, so the time keeps counting.
        if (examInfos != null) {
            mAdapter = new ListenExamFragmentPageAdapter(supportFragmentManager, examInfos);
            pagerExam.setAdapter(mAdapter);
            pagerExam.setCurrentItem(0);
            pagerExam.setOffscreenPageLimit(0);
            // Posts the play event for page 0 so the first question starts its audio.
            playMusicEv();
        } else {
            ToastUtils.show("获取题目失败，请退出后重试！");
        }
        presenter.startTimer();
    }

    /**
     * 手动交卷
     */
    private void manuallyPostResult() {
        CommonDialog dialog = new CommonDialog(this, CommonDialog.DialogType.TWO);
        // Pages before the current one count as done. With 10 questions on index 3, lastIndex is 9
        // and the text says 7 remain.
        int lastIndex = mAdapter.getCount() - 1;
        int currentItem = pagerExam.getCurrentItem();
        dialog.isTitleShow(true)
                .title("提交练习")
                .content("您还有" + (lastIndex + 1 - currentItem) + "道题没有做完，现在交卷可能会影响您的成绩，确定要提交？")
                .btnText("取消", "提交")
                .setOnBtnClickL(null, this::toResult)
                .setCancelableAndOnTouchOutside(false, false)
                .show();
    }

    private void toResult() {
        // Example: with 10 questions, answering the last page sets lastPageAnswered, so index is 9
        // + 1 = 10.
        int index = pagerExam.getCurrentItem() + (lastPageAnswered ? 1 : 0);
        // Pages advance only through toNext after an answer event, so the current index, plus one
        // once the last page is answered, is the answered count.
        if (index == 0) {//等于下标值说明没有完成题
            ToastUtils.show("至少完成一道题目");
            return;
        }
        postResult();
    }

    /**
     * 提交练习成绩
     */
    private void postResult() {
        // Builds comma-separated id lists with a trailing comma; for error indexes [0, 2] the text
        // is the id of question 0, a comma, the id of question 2, a comma.
        StringBuilder error = new StringBuilder();
        for (Integer i : errorAns) {
            error.append(examInfos.get(i).getId()).append(",");
        }
        StringBuilder correct = new StringBuilder();
        for (Integer i : rightAns) {
            correct.append(examInfos.get(i).getId()).append(",");
        }
        showWaitingDialog("成绩提交中，请稍等...");
        // The current page index is sent as nowSteps, as the other exam screens send it.
        presenter.postResult(String.valueOf(pagerExam.getCurrentItem()),
                correct.toString(), error.toString(), String.valueOf(mProgressBean.courseLessonId), String.valueOf(second));
    }

    @Override
    public void handleEvent(EventBusCarrier carrier) {
        super.handleEvent(carrier);
        // Only the next-page event is handled here; every other event is left to the base class.
        if (carrier.getEventType() == EventCode.EXAMTONEXTPAGR) {
            ListenAnsBean listenAnsBean = (ListenAnsBean) carrier.getObject();
            ivFeedbackError.setVisibility(View.GONE);
            ivFeedbackRight.setVisibility(View.GONE);
            // An answer with qusId NONE records nothing and shows no feedback, but the page still
            // advances after the delay.
            if (listenAnsBean.getQusId() != ListenAnsBean.NONE) {
                // isRight chooses the list the answer is scored in, while isAnimationRight
                // separately chooses which image and sound are shown.
                if (listenAnsBean.isRight()) {//正确错误添加到数组
                    rightAns.add(listenAnsBean.getQusId());
                } else {
                    errorAns.add(listenAnsBean.getQusId());
                }
                if (listenAnsBean.isAnimationRight()) {
                    ivFeedbackRight.setVisibility(View.VISIBLE);
                    CommonSoundPoolManager.playTestRight();
                } else {
                    ivFeedbackError.setVisibility(View.VISIBLE);
                    CommonSoundPoolManager.playTestError();
                }
            }
            // Sleeps on a background thread so the feedback stays visible for two seconds without
            // blocking the UI; toNext then switches back to the UI thread.
            new Thread(() -> {
                SystemClock.sleep(2000);
                toNext();
            }).start();
        }
    }


    /***
     * viewpager 切换到下一页
     */
    public void toNext() {
            runOnUiThread(() -> {
                ivFeedbackError.setVisibility(View.GONE);
                ivFeedbackRight.setVisibility(View.GONE);
                // On any page but the last: stop the current audio, advance, then start the new
                // page's audio.
                if (pagerExam.getCurrentItem() != examInfos.size() - 1) {
                    endMediaEv();
                    pagerExam.setCurrentItem(pagerExam.getCurrentItem() + 1);
                    playMusicEv();
                    // Example: with 10 questions, after moving to index 3 the bar shows 100 * 3 /
                    // 10 = 30.
                    progress.setProgress((int) (100 * ((double) pagerExam.getCurrentItem() / examInfos.size())));
                    // Shows the 1-based number of the current question; its max is the question
                    // count set in successGetData.
                    mFinishProgress.setProgress(pagerExam.getCurrentItem() + 1);
                } else {
                    lastPageAnswered = true;
                    toResult();
                }
            });
    }

    /**
     * 停止播放音乐 发布事件采用eventBus
     */
    private void endMediaEv() {
        EventBusCarrier eventBusCarrier = new EventBusCarrier();
        eventBusCarrier.setEventType(EventCode.EXAMFORVIDEORELEASE);
        eventBusCarrier.setObject("我是TwoActivity发布的事件");
        EventBus.getDefault().post(eventBusCarrier);
    }

    /**
     * 播放音乐
     */
    private void playMusicEv() {
        EventBusCarrier eventBusCarrier = new EventBusCarrier();
        eventBusCarrier.setEventType(EventCode.EXAMPLAYMUSIC);
        // The payload is the current page index so only the matching page starts its audio.
        eventBusCarrier.setObject(pagerExam.getCurrentItem());
        EventBus.getDefault().post(eventBusCarrier);
    }

    @Override
    public void updateTime(int second) {
        // Timer callbacks may arrive off the UI thread; the field is written on the UI thread
        // where postResult reads it.
        runOnUiThread(() -> this.second = second);
    }

    @Override
    public void successGetData(List<ListenExamInfo> examInfo) {
        this.examInfos = examInfo;
        // The finish bar starts at question 1 out of examInfos.size().
        mFinishProgress.setProgress(1);
        mFinishProgress.setMax(examInfos.size());
        initViewPager();
        tvCommit.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPostResult(ListenPostExamResultInfo listenPostExamResultInfo) {
        dismissWaitingDialog();
        // A null result means the post failed; retry calls postResult again, which rebuilds the
        // lists from the same recorded answers.
        if (listenPostExamResultInfo == null) {
            new CommonDialog(this, CommonDialog.DialogType.TWO)
                    .isTitleShow(true)
                    .title("提交失败")
                    .content("练习结果提交失败，请检查网络后重试")
                    .btnText("退出", "重试")
                    .btnBgResources(R.drawable.common_pop_btn_yes, R.drawable.common_pop_btn_cancel)
                    .btnTextColor(0xffffcc00, 0xffffffff)
                    .setOnBtnClickL(this::finish, this::postResult)
                    .setCancelableAndOnTouchOutside(false, false)
                    .show();
        } else {
            ToastUtils.show("成绩提交成功");
            // Waits 1.2 seconds so the success toast can be seen before the screen closes.
            new Thread(() -> {
                SystemClock.sleep(1200);
                runOnUiThread(() -> {
                    finish();
                    // The report screen is opened only when isAutoStart reports false for this
                    // intent and bean.
                    if(!ListenClassProgressNewConfig.isAutoStart(getIntent(), mProgressBean)){
                        CommonRouterHelper.startNewReportActivity(String.valueOf(mProgressBean.courseLessonId), mProgressBean.courseModuleId);
                    }
                });
            }).start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the media player and the speech engine set up in onCreate.
        MediaPlayerUtil.release();
        SingEngineManager.Companion.get().release();
    }
}
