/*
 * Runs a paged exam in a ViewPager whose questions arrive either inside the launching Intent or
 * through the presenter's fetch. Child exam pages report each answer through an EventBus carrier,
 * which handleEvent tallies by page index, shows right or wrong feedback for two seconds, and then
 * advances. After the last page, toResult turns the tallies into question ids and a percentage and
 * submits them through one of two presenter calls. It then shows an end panel with a five-second
 * countdown. When the countdown ends, gotoNext starts the follow-up screen chosen by the progress
 * bean's transition type and finishes with RESULT_OK.
 */
package com.evrinix.module_write.readwrite.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.ixvimex.commonbridge.base.CommonConstant;
import com.ixvimex.commonsdk.base.BaseHorizontalActivity;
import com.ixvimex.commonsdk.base.arouter.CommonRouterHelper;
import com.ixvimex.commonsdk.base.bean.AnsBean;
import com.ixvimex.commonsdk.base.camera.CheckPermissionsUtil;
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier;
import com.ixvimex.commonsdk.base.eventbus.EventCode;
import com.ixvimex.commonsdk.base.sound.SingEngineManager;
import com.ixvimex.commonsdk.base.statis.StatisticCode;
import com.ixvimex.commonsdk.base.utils.CommonSoundPoolManager;
import com.ixvimex.commonsdk.base.utils.CountDownUtils;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.ixvimex.commonsdk.base.utils.SingleInsMpAudioUtil;
import com.ixvimex.commonsdk.base.utils.study_time.StudyTimeRecordUtil;
import com.ixvimex.commonsdk.base.weight.ControlViewpger;
import com.evrinix.module_write.R;
import com.evrinix.module_write.readwrite.WriteReadPostExamViewModel;
import com.evrinix.module_write.readwrite.adapter.WriteExamFragmentPageAdapter;
import com.evrinix.module_write.readwrite.bean.ExamBean;
import com.evrinix.module_write.readwrite.bean.ModelCourseLessonExamBean;
import com.evrinix.module_write.readwrite.bean.ModelCourseLessonPracticeExamResultBean;
import com.evrinix.module_write.readwrite.bean.WriteProgressBean;
import com.evrinix.module_write.readwrite.net.WriteStatisticUtil;
import com.evrinix.module_write.readwrite.presenter.WritePostExamPresenter;
import com.evrinix.module_write.readwrite.util.WriteTransitionUtil;
import com.evrinix.module_write.readwrite.view.ExamPostView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WriteReadPostExamActivity extends BaseHorizontalActivity implements ExamPostView {

    ControlViewpger pagerExam;
    private WriteExamFragmentPageAdapter mAdapter;
    ImageView ivBack;
    TextView tvCommit;
    private ProgressBar mFinishProgress;
    ImageView ivFeedback,ivFeedbackError, ivFeedbackRight;
    public static String READ_WRITE_EXAM_DATA = "EXAM_DATA";
    public static String READ_WRITE_PROGRESS_DATA = "WRITE_PROGRESS_DATA";
    /**
     * Alias of READ_WRITE_PROGRESS_DATA, so callers using this key write the same extra that
     * initData reads as the progress bean.
     */
    public static String READ_WRITE_ID = READ_WRITE_PROGRESS_DATA;

    RelativeLayout rlBg,llEnd;
    ImageView ivEnd,ivStar1,ivStar2,ivStar3;
    TextView tvReStart,tvNext,tvGoCountDown;

    LinearLayout llStar;

    boolean countDown = false;

    /**
     * Elapsed exam seconds pushed in through updateTime; sent as the duration in both submission
     * paths.
     */
    int second = 0;

    WritePostExamPresenter presenter = new WritePostExamPresenter(this, this);

    private List<ExamBean> examList;
    ImageView ivBg;
    /**
     * Both lists hold page positions taken from AnsBean.getQusId(), not question ids; toResult
     * maps them through examList. Nothing removes duplicates, so a page reported twice is counted
     * twice.
     */
    List<Integer> rightAns = new ArrayList<>();
    List<Integer> errorAns = new ArrayList<>();
    private WriteProgressBean mProgressBean;
    private WriteReadPostExamViewModel mWriteReadPostExamViewModel;
    private CountDownUtils mCountDownUtils;
    String readWriteId;//闯关id，兼容保留
    private ModelCourseLessonExamBean examData;//课程闯关需要的参数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_activity_read_exam);

        findView();

        SingEngineManager.Companion.get().init(this);
        CommonSoundPoolManager.init(this);
        tvCommit.setOnClickListener(view -> toResult());

        ivBack.setOnClickListener(v -> {
            doFinish();
        });

        // Both feedback images are loaded once here and stay hidden until handleEvent reveals one
        // for a scored answer.
        ImageLoaderWrapper.loadPic(mContext, R.drawable.test_fall, ivFeedbackError);
        ivFeedbackError.setVisibility(View.INVISIBLE);
        ImageLoaderWrapper.loadPic(mContext, R.drawable.test_great, ivFeedbackRight);
        ivFeedbackRight.setVisibility(View.INVISIBLE);

        mCountDownUtils = new CountDownUtils();
        mWriteReadPostExamViewModel = new ViewModelProvider(this).get(WriteReadPostExamViewModel.class);

        //初始化页面
        initData();
        //请求权限
        requestPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //记录学习闯关数据
        int studyTimeStage;
        // Maps the progress bean's transition type to a study-time stage; a null bean, which
        // includes the course-exam path where only examData is set, falls through to stage 53.
        if (mProgressBean != null) {
            studyTimeStage = -1;//默认，无阶段
            // String.valueOf turns a null transition type into the text "null", so the switch
            // reaches the default branch instead of throwing.
            switch (String.valueOf(mProgressBean.getTransitionType())) {
                case "spelling":
                case "user_picture_book":
                    studyTimeStage = 33;
                    break;

                case "comprehensive_review":
                    //趣味复习
                    studyTimeStage = 44;
                    break;

                case "course_ext":
                    //趣味游戏
                    studyTimeStage = 41;
                    break;

                default:
                    Log.w(TAG, "跳空请检查！！: 闯关TransitionType=" + mProgressBean.getTransitionType());
            }
        }else{
            studyTimeStage = 53;
        }

        // The default branch leaves -1, so an unknown type changes no stage record.
        if (studyTimeStage>0){
            StudyTimeRecordUtil.changeStageLastRecord(studyTimeStage);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Recording stops on every pause and is only re-staged in onResume, so the two must stay
        // paired.
        StudyTimeRecordUtil.stopRecord();
    }

    /**
     * 页面初始化
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            //课程闯关
            examData = (ModelCourseLessonExamBean) intent.getSerializableExtra(READ_WRITE_EXAM_DATA);
            if(examData!=null){
                // The course path already carries its question list, so it calls the view callback
                // directly with no fetch.
                successGetData(examData.getExamList());
            }
            else{
                //非课程闯关
                mProgressBean = (WriteProgressBean) intent.getSerializableExtra(READ_WRITE_PROGRESS_DATA);
                if(mProgressBean!=null){
                    readWriteId = mProgressBean.getId();
                    // Nothing further happens here; the page is built only when successGetData
                    // receives the list.
                    presenter.getExamData(readWriteId);
                }

            }
        }
    }


    private void requestPermission() {
        CheckPermissionsUtil checkPermissionsUtil = new CheckPermissionsUtil(this);

        checkPermissionsUtil.requestAllPermission(this);
    }

    private void findView() {
        pagerExam = findViewById(R.id.pager_exam);
        ivBack = findViewById(R.id.iv_back);
        tvCommit = findViewById(R.id.tv_commit);
        mFinishProgress = findViewById(R.id.progress_read_exam_activity);
        ivFeedback = findViewById(R.id.iv_feedback);
        ivFeedbackError = findViewById(R.id.iv_feedback_error);
        ivFeedbackRight = findViewById(R.id.iv_feedback_right);
        rlBg = findViewById(R.id.rl_bg);
        ivEnd = findViewById(R.id.iv_end);
        llStar = findViewById(R.id.ll_star);
        ivStar1 = findViewById(R.id.iv_start);
        ivStar2 = findViewById(R.id.iv_star2);
        ivStar3 = findViewById(R.id.iv_star3);
        tvReStart = findViewById(R.id.tv_re_start);
        tvNext = findViewById(R.id.tv_next);
        llEnd = findViewById(R.id.ll_end);
        ivBg = findViewById(R.id.iv_bg);
        tvGoCountDown = findViewById(R.id.tv_go_count_down);
    }


    private void doFinish() {
        finish();
    }


    /**
     * 初始化viewpager
     */
    private void initViewPager() {

        FragmentManager fragmentManager = getSupportFragmentManager();

        // examList is still null if neither extra was present, in which case the pager is left
        // without an adapter.
        if (examList != null) {
            mAdapter = new WriteExamFragmentPageAdapter(fragmentManager, examList);
            pagerExam.setAdapter(mAdapter);
            pagerExam.setCurrentItem(0);

            // The background is shown only for a non-empty URL on a page whose type is not
            // "write_transition"; otherwise it is hidden and cleared so the previous page's image
            // does not linger.
            if (examList.get(pagerExam.getCurrentItem()).getBackgroundFile() != null) {
                String url = examList.get(pagerExam.getCurrentItem()).getBackgroundFile().getAssembledUrl();
                if (!TextUtils.isEmpty(url)&&!examList.get(pagerExam.getCurrentItem()).getType().equals("write_transition")) {
                    ivBg.setVisibility(View.VISIBLE);
                    ImageLoaderWrapper.loadPicWithNoDefault(mContext, url, ivBg);
                }else{
                    ivBg.setVisibility(View.GONE);
                    ivBg.setImageResource(0);
                }
            }
            else{
                ivBg.setVisibility(View.GONE);
                ivBg.setImageResource(0);
            }


            // Posting the play event waits for the first layout pass so page 0 exists to receive
            // it; the listener removes itself so later layouts do not replay audio.
            pagerExam.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            playMusicEv();
                            pagerExam.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });

        }
    }


    private void toResult() {

        // Each stored page position is looked up in examList to get the server-side question id
        // for the submission.
        final List<Integer> errorIds = new ArrayList<>();

        for (Integer error : errorAns) {

            errorIds.add(examList.get(error).getId());

        }

        final List<Integer> rightIds = new ArrayList<>();

        for (Integer right : rightAns) {
            rightIds.add(examList.get(right).getId());
        }

        // Truncated share of right answers, e.g. 7 right and 3 wrong gives 7/10*100 = 70; with no
        // answers the double division yields NaN, which the int cast turns into 0.
        final int percent = (int) ((double) rightAns.size() / (rightAns.size() + errorIds.size()) * 100);
        //提交课程闯关结果
        if(examData!=null){
            // Course exams submit one bean carrying counts, ids, recorded voice results, the
            // current page, elapsed seconds and the percentage.
            ModelCourseLessonPracticeExamResultBean resultBean = new ModelCourseLessonPracticeExamResultBean(
                    examData.getCurriculumId(), examData.getBarrierId(), examData.getBatchNum(),
                    rightIds.size(), errorIds.size(), rightIds, errorIds,
                    mWriteReadPostExamViewModel.getVoiceResults(), pagerExam.getCurrentItem(), second, percent,3
            );
            presenter.submitModelCourseLessonExamResult(resultBean);
        }
        else{
            //非课程闯关结果提交
            presenter.endExam(pagerExam.getCurrentItem() + "", rightIds, errorIds, readWriteId, second + "", percent + "", mWriteReadPostExamViewModel.getVoiceResults().size()+"",mWriteReadPostExamViewModel.getVoiceResults());
        }

        // The countdown is started before the end panel is shown so its label updates from the
        // first tick.
        startCountDown();

        llEnd.setVisibility(View.VISIBLE);
        // Two or fewer wrong answers show the star2 animation; three or more show star3.
        if (errorIds.size() <= 2) {
            ImageLoaderWrapper.loadOneTimeGif(mContext, R.mipmap.write_success_star2, ivEnd);
        } else {
            ImageLoaderWrapper.loadOneTimeGif(mContext, R.mipmap.write_success_star3, ivEnd);
        }

        // These listeners are set again on every result, replacing the earlier ones; restarting
        // pushes the countdown timer out before resetting the exam so gotoNext is not triggered
        // mid-practice.
        tvReStart.setOnClickListener(v -> {
            mCountDownUtils.reStart(30000000);
            restartPractice();
        });

        tvNext.setOnClickListener(v -> {
            gotoNext();
        });

    }

    /**
     * Guards the single registration of the countdown listener; later results only restart the
     * existing timer.
     */
    private boolean firstIn = true;

    private void startCountDown() {
        if (firstIn) {
            startCountDownTime();
            firstIn = false;
        }

        // Each result screen restarts the countdown from 5, including after a restart of the
        // practice.
        mCountDownUtils.reStart(5);
    }

    private void startCountDownTime() {
        //倒计时tvGoCountDown
        mCountDownUtils.startCountDownTimer(5, new CountDownUtils.ICountDownListener() {
            @Override
            public void onCountDownChanged(int second) {
                // Positive ticks only refresh the label; reaching zero leaves the page through
                // gotoNext.
                if (second > 0)
                    tvGoCountDown.setText("（" + second + "s后自动进入下一环节）");
                else
                    gotoNext();

            }
        });
    }

    private void stopCountDownTime() {
        mCountDownUtils.setCancel(true);
    }

    private void gotoNext() {
        // Cancelling first keeps a pending tick from calling gotoNext a second time after the
        // button was pressed.
        stopCountDownTime();

        // Course exams have no progress bean, so they skip routing and only return RESULT_OK.
        if (mProgressBean != null && mProgressBean.getTransitionType() != null) {
            switch (mProgressBean.getTransitionType()) {
                case "spelling":
                    new WriteStatisticUtil().statis(StatisticCode.SHARE_READ_WRITE_STUDY_REPORT_DAY_1, "");
                    CommonRouterHelper.startNewReportActivity(String.valueOf(mProgressBean.getReadWriteId()), String.valueOf(mProgressBean.getCourseModuleId()));
                    break;
                case "user_picture_book":
                    //跟读视频
                    if (CommonConstant.isCartoonTransVisable) {
                        mContext.startActivity(new Intent(mContext, WriteVideoTransitionHerizontalActivity.class).putExtra(WriteTransitionUtil.TYPE, WriteTransitionUtil.TRANSTION_FOLLOW).putExtra(WriteTransitionUtil.DATA, mProgressBean));
                    } else {
                        mContext.startActivity(new Intent(mContext, WriteFreedomMainActivity.class).putExtra("lesson_info", mProgressBean.getId()));
                    }
                    break;
                case "course_ext":
                    //course_ext --趣味游戏
                    if (CommonConstant.isCartoonTransVisable) {
                        mContext.startActivity(new Intent(mContext, WriteVideoTransitionHerizontalActivity.class).putExtra(WriteTransitionUtil.TYPE, WriteTransitionUtil.TRANSTION_GAME).putExtra(WriteTransitionUtil.DATA, mProgressBean));
                    } else {
                        startActivity(new Intent(mContext, WriteReadGameActivity.class).putExtra(WriteReadGameActivity.READ_WRITE_ID, mProgressBean));
                    }
                    break;
                case "comprehensive_review":
                    mContext.startActivity(new Intent(mContext, WriteReadAllShowActivity.class).putExtra(WriteReadAllShowActivity.READ_WRITE_ID, mProgressBean));
                    break;
                default:
                    Log.w(TAG, "else, mProgressBean.getTransitionType()" + mProgressBean.getTransitionType());
            }
        }
        // Reached for every transition type, including unknown ones, so the caller always gets
        // RESULT_OK and this screen closes.
        setResult(RESULT_OK);
        finish();
    }


    @Override
    public void handleEvent(EventBusCarrier eventBusCarrier) {
        // 3: answer submitted by a child exam page
        if (eventBusCarrier.getEventType() == EventCode.EXAMTONEXTPAGR) {

            // The carrier is assumed to hold an AnsBean whenever the event type is EXAMTONEXTPAGR.
            AnsBean ansBean = (AnsBean) eventBusCarrier.getObject();

            ivFeedbackError.setVisibility(View.GONE);
            ivFeedbackRight.setVisibility(View.GONE);

            // Pages that report AnsBean.NONE are not scored and advance immediately with no
            // feedback.
            boolean dealWithSonExam = ansBean.getQusId() != AnsBean.NONE;

            if (dealWithSonExam) {

                // Scoring uses isRight while the feedback image uses isAnimationRight, so the
                // recorded result and the animation shown can differ.
                if (ansBean.isRight()) {
                    rightAns.add(ansBean.getQusId());
                } else {
                    errorAns.add(ansBean.getQusId());
                }

                if (ansBean.isAnimationRight()) {
                    ivFeedbackRight.setVisibility(View.VISIBLE);
                    CommonSoundPoolManager.playTestRight();
                } else {
                    ivFeedbackError.setVisibility(View.VISIBLE);
                    CommonSoundPoolManager.playTestError();
                }

                // The two-second pause runs off the UI thread so the feedback stays visible;
                // toNextExam hops back to the UI thread itself.
                new Thread(() -> {
                    SystemClock.sleep(2000);
                    toNextExam();
                }).start();
            } else {
                toNextExam();
            }
        }
    }


    public void toNextExam() {
        // Runs on the UI thread because it is called from the sleeping worker thread as well as
        // from event handling.
        runOnUiThread(() -> {
            ivFeedbackError.setVisibility(View.GONE);
            ivFeedbackRight.setVisibility(View.GONE);

            // Only a page before the last advances; answering the last page goes straight to the
            // results.
            if (pagerExam.getCurrentItem() != examList.size() - 1) {
                // The current page's media is stopped before the pager moves, so it must come
                // before setCurrentItem.
                endMediaEv();
                pagerExam.setCurrentItem(pagerExam.getCurrentItem() + 1);
                if (examList.get(pagerExam.getCurrentItem()).getBackgroundFile() != null) {
                    String url = examList.get(pagerExam.getCurrentItem()).getBackgroundFile().getAssembledUrl();
                    if (!TextUtils.isEmpty(url)&&!examList.get(pagerExam.getCurrentItem()).getType().equals("write_transition")) {
                        ivBg.setVisibility(View.VISIBLE);
                        ImageLoaderWrapper.loadPicWithNoDefault(mContext, examList.get(pagerExam.getCurrentItem()).getBackgroundFile().getAssembledUrl(), ivBg);
                    }else{
                        ivBg.setImageResource(0);
                        ivBg.setVisibility(View.GONE);
                    }
                }
                else{
                    ivBg.setImageResource(0);
                    ivBg.setVisibility(View.GONE);
                }

                // Posted after the page change so subscribers receive the new position.
                playMusicEv();

                // Progress counts pages shown, e.g. moving from position 2 to 3 sets progress 4 of
                // examList.size().
                mFinishProgress.setProgress(pagerExam.getCurrentItem() + 1);
            }
            else {
                toResult();
            }
        });
    }

    private void endMediaEv() {
        EventBusCarrier eventBusCarrier = new EventBusCarrier();
        // 2: stop media of the current page
        eventBusCarrier.setEventType(EventCode.EXAMFORVIDEORELEASE);
        eventBusCarrier.setObject("我是TwoActivity发布的事件");
        EventBus.getDefault().post(eventBusCarrier);
    }


    private void playMusicEv() {
        Log.d("tagdd", "pub: " + pagerExam.getCurrentItem());
        EventBusCarrier eventBusCarrier = new EventBusCarrier();
        // 4: play media of the given page
        eventBusCarrier.setEventType(EventCode.EXAMPLAYMUSIC);
        // The page position is sent so each subscribing page can tell whether the play request is
        // for it.
        eventBusCarrier.setObject(pagerExam.getCurrentItem());
        EventBus.getDefault().post(eventBusCarrier);
    }


    @Override
    public void updateTime(final int second) {
        runOnUiThread(() -> {
            // The parameter shadows the field, hence the explicit this; the write happens on the
            // UI thread, where toResult reads it.
            this.second = second;
        });
    }

    @Override
    public void successGetData(List<ExamBean> examBeanList) {
        Log.d("KKKey", "successGetData() called with: examBeanList = [" + examBeanList + "]");
        examList = examBeanList;

        // The presenter timer drives updateTime; restartPractice below resets its count through
        // clearTime.
        presenter.startTimer();

        // The first display uses the same reset path as the restart button, so both start from
        // empty answers and page 0.
        restartPractice();

    }


    private void restartPractice() {

        rightAns.clear();
        errorAns.clear();
        // Recorded voice results are cleared with the answers so a restarted run submits only its
        // own recordings.
        mWriteReadPostExamViewModel.clearAnswers();//重置录音列表
        presenter.clearTime();

        llEnd.setVisibility(View.GONE);
        // Progress starts at 1 because the first page counts as shown; the max is the number of
        // pages, and examList must be non-null here.
        mFinishProgress.setProgress(1);
        mFinishProgress.setMax(examList.size());

        initViewPager();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the countdown keeps a late tick from calling gotoNext on a destroyed
        // activity.
        stopCountDownTime();
        SingEngineManager.Companion.get().release();
        //停止语音评测播放
        SingleInsMpAudioUtil.stop();
    }
}
