/*
 * Runs a timed, video-based lesson. It loads lesson details through ClassroomPresenter, seeks the
 * courseware video to match the lesson's wall-clock schedule or saved progress, and overlays timed
 * interactions (two-option questions, spoken evaluation, handwriting) as playback reaches each
 * interaction's start point. A java.util.Timer ticks every 100 ms on its own thread, reads the
 * playback position, and posts message codes to mHandler, so every view change happens on the main
 * thread. Scores go through setPoint into trueTotal, falseTotal and star, and speech results
 * arrive through SingEngineLifecycles callbacks that drive recordFalseCount. Viewing time and
 * counts are reported back through the presenter on exit and on completion.
 */
package com.evrinix.module_listen.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.constraint.ResultBody;
import com.google.common.util.concurrent.ListenableFuture;
import com.ixvimex.commonbridge.base.CommonConstant;
import com.ixvimex.commonsdk.base.BaseHorizontalActivity;
import com.ixvimex.commonsdk.base.bean.ListenModuleProgressBean;
import com.ixvimex.commonsdk.base.camera.CheckPermissionsUtil;
import com.ixvimex.commonsdk.base.config.CommonPrefs;
import com.ixvimex.commonsdk.base.dialog.CommonDialog;
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier;
import com.ixvimex.commonsdk.base.eventbus.EventCode;
import com.ixvimex.commonsdk.base.player.MiddleIconGSYVideoPlayer;
import com.ixvimex.commonsdk.base.sound.ParseDataHelperKt;
import com.ixvimex.commonsdk.base.sound.SingEngineLifecycles;
import com.ixvimex.commonsdk.base.sound.SingEngineManager;
import com.ixvimex.commonsdk.base.sound.bean.BaseResultModel;
import com.ixvimex.commonsdk.base.utils.AnimationUtil;
import com.ixvimex.commonsdk.base.utils.CommonSoundPoolManager;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.ixvimex.commonsdk.base.utils.StringUtils;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.ixvimex.commonsdk.base.utils.study_time.StudyTimeRecordUtil;
import com.ixvimex.commonsdk.base.weight.PaletteView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.evrinix.module_listen.R;
import com.evrinix.module_listen.bean.ListenLessonDetail;
import com.evrinix.module_listen.bean.ListenLessonInteraction;
import com.evrinix.module_listen.exam.activity.ListenPostExamActivity;
import com.evrinix.module_listen.feedback.ListenFeedbackDialog;
import com.evrinix.module_listen.presenter.ClassroomPresenter;
import com.evrinix.module_listen.view.ClassroomView;

import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Implements ClassroomView to receive presenter results and SingEngineLifecycles to receive speech
 * engine events; onCreate registers this activity as the engine's result listener and onDestroy
 * releases the engine.
 */
@Route(path = "/listen/aiClassroom")
public class ListenAiClassroomActivity extends BaseHorizontalActivity implements ClassroomView, SingEngineLifecycles {

    private static final String TAG = "AIClassroomActivity";

    /**
     * Message codes for mHandler: the Timer task and recordControl post them from the Timer
     * thread, and handleMessage dispatches them to view methods on the main thread, so they only
     * need to be distinct within this handler.
     */
    private final static int RECORD_VISIBLE = 3;
    private final static int RECORD_GONE = 4;
    private final static int CHOOSE_IMAGE_VISIBLE = 5;
    private final static int CHOOSE_IMAGE_GONE = 6;
    private final static int mediaPlayerPrepare = 11;
    private final static int hideNoStartPlay = 12;
    private final static int WRITE_VISIBLE = 14;
    private final static int START_PLAY = 8; //开始播放的标记
    /**
     * Scores truncated to int at or above this value count as a pass in onResult; for example 79.9
     * becomes 79 and fails, while 80.0 passes.
     */
    private final static int SUCCESS_SCORE = 80;

    private MiddleIconGSYVideoPlayer mPlayer;
    private LinearLayoutCompat llQuestion;
    private RelativeLayout layoutWrite;
    private PaletteView paletteViewWrite;
    private Button buttonClearWrite;
    private Button buttonSubmitWrite;
    private AppCompatImageView ivLoading;
    private PreviewView mPreviewView;//取景器
    private ListenableFuture<ProcessCameraProvider> cameraProviderFuture;//相机服务提供者

    private TextView tvQuestionLeft;
    private TextView tvQuestionRight;
    private TextView tvStar;
    private TextView tv_annswer_time;
    private TextView tv_spoken_time;
    private TextView tv_viewed_time;
    private TextView tv_lesson;
    private TextView tv_word;
    private TextView tv_sentence;
    private TextView tv_practice;


    // 评测界面展示
    private ViewGroup layoutVoiceRecord;
    private TextView tvEvaluationSentence;
    private LottieAnimationView lottieEvaluationMic;
    private ImageButton cancelEvaluation;
    private ImageView gifWinner;
    private TextView tvReset;
    private TextView tvCourseEnd;//本节课已结束
    private LinearLayout ll_grade;
    private int voiceTimes = 0;//统计口语次数
    private boolean isOnVoiceInteractive = false;//是否正在语音交互进行中，防止重复执行评测
    /**
     * Counts of right and wrong results, seeded from the server's lesson detail, raised by
     * setPoint, and sent in the exit and completion reports.
     */
    private int trueTotal = 0;
    private int falseTotal = 0;
    /**
     * Running star total shown in tvStar, seeded as trueTotal*winStar + falseTotal*failStar and
     * then increased by each point.
     */
    private int star = 0;
    /**
     * Stars per right and per wrong result; the defaults are 2 and 1 unless init finds non-null
     * overrides in CommonConstant.mallSetting.
     */
    private int winStar = 2;
    private int failStar = 1;
    /**
     * Answered interactions shown on the grade panel; seeded as server counts minus spoken
     * attempts, and raised only by correct option taps.
     */
    private int interactiveTimes = 0;
    private boolean isEnd = false;// 是否已结束
    private ImageView iv_practice;
    private ImageView iv_feedback;
    private boolean isOpenCamera = false;// 是否已开了摄像头
    private boolean isStartMedia = false;// 是否已开始播放
    private boolean isEndMedia = false;// 是否已播放结束

    /**
     * Despite the note, this is set after any option tap, right or wrong; only the first wrong tap
     * of a question records a wrong point, and showQuestionLl clears both flags for each new
     * question.
     */
    private boolean isSelected;//是否选择错误
    private boolean isSelectedTure;//是否选择正确

    private final ClassroomPresenter mClassroomPresenter = new ClassroomPresenter(ListenAiClassroomActivity.this, this);

    /**
     * Set by onPrepared; onResume, stopMediaPlay and submitWriteView touch the current player only
     * once this is true.
     */
    private boolean isPrepared;

    /**
     * Position in milliseconds to seek to when playback starts; during a live lesson it is the
     * time elapsed since lessonStartTime.
     */
    private int mSeekPos;
    /**
     * Sends the next mediaPlayerPrepare into its replay branch, which clears this flag again.
     */
    private boolean isRefresh = false;//是否重新播放

    private ListenModuleProgressBean mProgressBean; //课程相关信息
    private ListenLessonDetail mListenLessonDetail; //当前课的具体内容
    /**
     * Interaction now shown; recordControl sets it just before posting an open message, and the
     * select and record handlers read its answer and keyWord.
     */
    private ListenLessonInteraction mLessonInteraction;

    /**
     * Holds the single Timer for the 100 ms tick; startTimer returns early while one exists, and
     * stopTimer nulls it.
     */
    private Timer mTimer;
    /**
     * Static, so the value read from the Intent is shared by every instance of this activity; "2"
     * skips the enterClassroom calls.
     */
    private static String viewType = "0"; //上课类型，为2时不调用进入教室

    /**
     * Playback state: CAN_NOT_PLAY until details load, then CAN_PLAY, then START_PLAY once the
     * Timer posts START_PLAY (so that post happens only once), then PLAYING after
     * mediaPlayerPrepare starts the video.
     */
    private String mPlayStatus = "CAN_NOT_PLAY";

    /**
     * Start point of the last write prompt opened; a write prompt opens only for a later start
     * point, so rewinding over one already shown does not reopen it, and -1 lets the first one
     * through.
     */
    private long writeInteractionStartPoint = -1;


    /**
     * Speech attempt state read by hideRecordView: below 3 means rewind and keep the prompt, while
     * 5, 88, 89 and 99 all let it close. volatile makes each write visible to other threads, such
     * as the retry thread started in onResult.
     */
    private volatile int recordFalseCount = 0;

    /**
     * 定时器每次触发累加一次，-1 表示尚未开始播放
     */
    private int mAllViewedTime = -1;

    /**
     * Seconds the server reports as already spent in class; they are added to the local count when
     * reporting and, for new users above 60, offered as a resume point.
     */
    private int tempSecond = 0;


    /**
     * Length in milliseconds of each interaction's answer window after its startPoint;
     * requestLessonDetailSuccess sets 8000 for the erupt module and 5000 otherwise.
     */
    private long answerTime = 5 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonSoundPoolManager.init(mContext);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.listen_activity_ai_classroom);

        // Views are found before init and player setup use them; initIntentData runs last because
        // it sends the lesson request, and handling that request needs the player and the loading
        // image ready.
        findView();
        showWaitingDialog();
        init();
        setupView();
        initIntentData();

        EventBus.getDefault().post(EventBusCarrier.create(EventCode.DISMISS_LOADING_DIALOG));

        // Registers this activity for record begin, stop, result, cancel and error callbacks;
        // onDestroy releases the engine again.
        SingEngineManager.get().init(ListenAiClassroomActivity.this);
        SingEngineManager.get().addOnResultListener(this);
    }

    @Override
    protected void onResume() {
        // The player is resumed only after it has been prepared; before that, onPrepared and
        // mediaPlayerPrepare start playback.
        if (isPrepared) {
            mPlayer.getCurrentPlayer().onVideoResume(false);
            mPlayer.onVideoResume();
        }
        super.onResume();

        // Study-time tracking runs only while the screen is in front, paired with stopRecord in
        // onPause, and needs the progress bean from the Intent.
        if (mProgressBean != null) {
            StudyTimeRecordUtil.startRecord(mProgressBean.courseLessonId, 2, 1);
        }
    }

    @Override
    protected void onPause() {
        stopMediaPlay();
        super.onPause();

        StudyTimeRecordUtil.stopRecord();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // Reports the exit with the current counters before the Timer and player are torn down;
        // the Timer task also stops itself once it sees the activity destroyed or finishing.
        exitClass();
        stopTimer();
        playerRelease();
        SingEngineManager.get().release();
    }

    private void findView() {

        // Both the close button and the back key go through showExitDialog, which finishes the
        // activity; onDestroy then reports the exit.
        findViewById(R.id.tv_cancel).setOnClickListener(v -> showExitDialog());

        mPreviewView = findViewById(R.id.preview_view_ai_classroom_activity);
        tvStar = findViewById(R.id.tv_star_ai_classroom_activity);
        ll_grade = findViewById(R.id.ll_grade);
        ll_grade.setVisibility(View.GONE);//进入课堂不显示
        iv_practice = findViewById(R.id.iv_practice);
        iv_practice.setImageResource(R.mipmap.listen_go_exercise);
        iv_feedback = findViewById(R.id.iv_feedback);
        iv_feedback.setOnClickListener(v -> new ListenFeedbackDialog(mContext).show());
        tv_annswer_time = findViewById(R.id.tv_annswer_time);
        tv_spoken_time = findViewById(R.id.tv_spoken_time);
        tv_viewed_time = findViewById(R.id.tv_viewed_time);
        tv_lesson = findViewById(R.id.tv_lesson);
        tv_word = findViewById(R.id.tv_word);
        tv_sentence = findViewById(R.id.tv_sentence);
        tv_practice = findViewById(R.id.tv_practice);
        ivLoading = findViewById(R.id.iv_loading_ai_classroom_activity);
        tvCourseEnd = findViewById(R.id.tv_course_end);
        mPlayer = findViewById(R.id.player_ai_classroom_activity);
        layoutVoiceRecord = findViewById(R.id.layout_evaluation_ai_classroom_activity);
        tvEvaluationSentence = findViewById(R.id.tv_evaluation_sentence_ai_classroom_activity);
        lottieEvaluationMic = findViewById(R.id.lottie_evaluation_mic_ai_classroom_activity);
        cancelEvaluation = findViewById(R.id.b_cancel_evaluation_ai_classroom_activity);
        cancelEvaluation.setOnClickListener(v -> cancelRecordView());
        gifWinner = findViewById(R.id.gif_winner);
        tvReset = findViewById(R.id.tv_reset);
        tvReset.setOnClickListener(view -> resetPlayer());
        layoutWrite = findViewById(R.id.layout_write_ai_classroom_activity);
        paletteViewWrite = findViewById(R.id.palette_view_write_ai_classroom_activity);
        // Handwriting uses a red pen of raw size 30; Clear wipes the canvas, and Submit hides the
        // panel and resumes the video.
        paletteViewWrite.setPenColor(Color.parseColor("#ff0000"));
        paletteViewWrite.setPenRawSize(30);
        buttonClearWrite = findViewById(R.id.b_clear_write_ai_classroom_activity);
        buttonClearWrite.setOnClickListener(v -> paletteViewWrite.clear());
        buttonSubmitWrite = findViewById(R.id.b_submit_write_ai_classroom_activity);
        buttonSubmitWrite.setOnClickListener(v -> submitWriteView());
        layoutWrite.setVisibility(View.GONE);
    }

    protected void setupView() {
        initPlayer();
    }

    /**
     * Shows the viewfinder and gets the camera provider asynchronously; the listener runs on the
     * main executor, so binding happens on the main thread, and any failure ends in a toast.
     */
    private void initCameraViewReal() {
        mPreviewView.setVisibility(View.VISIBLE);
        cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        cameraProviderFuture.addListener(() -> {
            try {
                ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
                bindPreview(cameraProvider);
            } catch (Exception e) {
                Log.e(TAG, "initCameraViewReal摄像头启动失败1", e);
                ToastUtils.show("摄像头启动失败，请退出重试！");
            }
        }, ContextCompat.getMainExecutor(this));
    }

    /**
     * 先尝试绑定前置摄像头，失败时改用后置摄像头
     */
    private void bindPreview(ProcessCameraProvider cameraProvider) {
        try {
            // Unbinds earlier use cases so a repeated call does not stack bindings on this
            // lifecycle.
            cameraProvider.unbindAll();
            Preview preview = new Preview.Builder().build();
            // A saved rotation is applied only when it is non-negative; a negative value leaves
            // the preview's default rotation.
            int cameraRotation = CommonPrefs.getInstance().getCameraRotation();
            if (cameraRotation >= 0) {
                preview.setTargetRotation(cameraRotation);
            }
            preview.setSurfaceProvider(mPreviewView.getSurfaceProvider());

            try {
                // Tries the front camera first; if binding it throws, the back camera is tried,
                // and a failure there falls to the outer catch.
                cameraProvider.bindToLifecycle(this, CameraSelector.DEFAULT_FRONT_CAMERA, preview);
            } catch (Exception e) {
                cameraProvider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview);
            }
        } catch (Exception e) {
            Log.e(TAG, "bindPreview摄像头启动失败2", e);
            ToastUtils.show("摄像头启动失败，请退出重试！");
        }
    }

    private void initPlayer() {
        // Prepares without starting: onPrepared posts mediaPlayerPrepare, which seeks to the right
        // point and then calls startAfterPrepared.
        mPlayer.setStartAfterPrepared(false);
        mPlayer.setTopContainer(findViewById(R.id.layout_top_button_ai_classroom_activity));
        mPlayer.setBottomContainer(findViewById(R.id.layout_bottom_ai_classroom_activity));
        mPlayer.setVideoAllCallBack(
                new GSYSampleCallBack() {

                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        Log.d(TAG, "onPrepared() called with: url = [" + url + "]");

                        // Sets the flag and routes the seek-and-start step through mHandler
                        // instead of running it inside this callback.
                        isPrepared = true;
                        dismissWaitingDialog();
                        Message mes = new Message();
                        mes.what = mediaPlayerPrepare;
                        mHandler.sendMessage(mes);

                    }

                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        super.onAutoComplete(url, objects);
                        Log.d(TAG, "onAutoComplete() called with: url = [" + url + "]");
                        // showGrade first marks the media as ended so replay is refused; the
                        // report then sends seconds as mAllViewedTime/10 plus tempSecond, so 3000
                        // ticks and a tempSecond of 40 give 340.
                        showGrade();
                        //课程完成，发送数据
                        mClassroomPresenter.sendCourseComplete(mProgressBean.courseLessonId + "", ((mAllViewedTime / 10) + tempSecond) + "", trueTotal + "", falseTotal + "", voiceTimes + "",viewType);
                        // Requests points from the final right and wrong totals.
                        mClassroomPresenter.getPoint(trueTotal, falseTotal, mProgressBean.lessonId + "", mProgressBean.courseLessonId + "");
                        dismissWaitingDialog();
                    }

                    @Override
                    public void onPlayError(String url, Object... objects) {
                        super.onPlayError(url, objects);
                        Log.d(TAG, "onPlayError() called with: url = [" + url + "]");
                        // Only removes the loading image; the status is left unchanged.
                        onError();
                        ToastUtils.show("播放错误，请退出重试！");
                    }
                }
        );
    }


    /**
     * 根据当前时间判断课程未开始、进行中还是已结束
     */
    private void handleLessonTime() {
        // Compares wall time with the schedule copied from the server detail. Before the start,
        // the Timer still starts, and because mPlayStatus is CAN_PLAY its first tick posts
        // START_PLAY. During the lesson, mSeekPos is the elapsed milliseconds, so 90 s after the
        // start gives 90000. Past lessonEndTime, the ended label shows and no Timer starts.
        long currentTimeMillis = System.currentTimeMillis();
        //未进入时间段
        if (currentTimeMillis < mProgressBean.lessonStartTime) {
            Log.d(TAG, "handleLesstionTime 课程还未开始（currentTimeMillis < mCourse.lessonStartTime）");
            hidePlayArea();
            startTimer();
        } else if (currentTimeMillis >= mProgressBean.lessonStartTime
                && currentTimeMillis < mProgressBean.lessonEndTime) {
            Log.d(TAG, "handleLesstionTime 课程中...（currentTimeMillis >= mCourse.lessonStartTime && currentTimeMillis < mCourse.lessonEndTime）");
            //计算起始播放位置
            showPlayArea();
            mSeekPos = (int) (currentTimeMillis - mProgressBean.lessonStartTime);
            Log.d(TAG, "handleLesstionTime mSeekPos:" + mSeekPos);

            startTimer();
        }
        //视频结束
        else if (currentTimeMillis > mProgressBean.lessonEndTime) {
            showPlayArea();
            tvCourseEnd.setVisibility(View.VISIBLE);
        }
    }

    private void hidePlayArea() {
        tvCourseEnd.setVisibility(View.GONE);
    }

    private void showPlayArea() {
        tvCourseEnd.setVisibility(View.GONE);
    }

    private void exitClass() {
        // Nothing is reported when the Intent carried no progress bean.
        if (mProgressBean == null) {
            return;
        }
        mClassroomPresenter.sendExitClass(mProgressBean.courseLessonId + "", ((mAllViewedTime / 10) + tempSecond) + "", trueTotal + "", falseTotal + "", voiceTimes + "",viewType);
    }

    private void init() {
        new CheckPermissionsUtil(this).requestAllPermission(this);

        // 获取独立设置的奖杯数量
        if (CommonConstant.mallSetting != null) {
            if (CommonConstant.mallSetting.getPracticeFalse() != null) {
                failStar = CommonConstant.mallSetting.getPracticeFalse();
            }
            if (CommonConstant.mallSetting.getPracticeTrue() != null) {
                winStar = CommonConstant.mallSetting.getPracticeTrue();
            }
        }
    }

    private void initIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            ToastUtils.show("数据异常，请返回重试");
            return;
        }

        // Android 13 and later use the typed getParcelableExtra overload, and older versions use
        // the untyped one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mProgressBean = intent.getParcelableExtra("/listen/course/data", ListenModuleProgressBean.class);
        } else {
            mProgressBean = intent.getParcelableExtra("/listen/course/data");
        }

        // Without the bean there is no lesson id, so no request is sent and the loading image
        // stays up.
        if (mProgressBean == null) {
            ToastUtils.show("课程数据异常，请返回重试！");
            return;
        }
        // Stored in the static field; a missing extra leaves it null.
        viewType = intent.getStringExtra("/listen/old/viewtype");

        //请求课程信息
        mClassroomPresenter.requestLessonDetail(String.valueOf(mProgressBean.courseLessonId), viewType);
    }


    private void resetPlayer() {
        // Replay is allowed only after the first START_PLAY and before showGrade marks the end.
        if (!isStartMedia || isEndMedia) {
            return;
        }

        if (null != llQuestion)
            llQuestion.setVisibility(View.GONE);

        // Releasing the player and setting isRefresh before restarting makes the next onPrepared
        // take the replay branch of mediaPlayerPrepare, which seeks to the live position.
        playerRelease();
        isRefresh = true;

        startMediaPlay();
    }

    /**
     * 销毁播放器资源
     */
    private void playerRelease() {
        if (null != mPlayer) {
            mPlayer.release();
        }
    }

    private void onError() {
        dismissWaitingDialog();
    }

    protected void stopMediaPlay() {
        if (isPrepared) {
            mPlayer.getCurrentPlayer().onVideoPause();
        }
    }

    /**
     * The right option is correct when answer is "2". After a correct tap, later taps are ignored.
     * A wrong tap shows the error image and shakes on every tap, but it records a wrong point and
     * plays the retry sound only on the first wrong tap of the question.
     */
    private void selectRightView() {
        if (mLessonInteraction == null) {
            return;
        }

        if (!isSelectedTure) {
            if ("2".equals(mLessonInteraction.answer)) {
                isSelectedTure = true;
                interactiveTimes++;
                tvQuestionRight.setBackgroundResource(R.mipmap.listen_btn_corret);
                gifWinner.setVisibility(View.VISIBLE);
                setPoint(true);
                if (!isFinishing()) {
                    ImageLoaderWrapper.loadOneTimeGif(ListenAiClassroomActivity.this, R.drawable.listen_answer_right, gifWinner, () -> gifWinner.setVisibility(View.INVISIBLE));
                }

                CommonSoundPoolManager.playRight();
            } else {
                tvQuestionRight.setBackgroundResource(R.mipmap.listen_btn_error);

                AnimationUtil.shakeAndVibrate(tvQuestionRight);
                if (!isSelected) {
                    setPoint(false);
                    CommonSoundPoolManager.playTryAgain();
                }
            }
            isSelected = true;

        }
    }

    /**
     * Mirrors selectRightView for answer "1"; here the point and the winner GIF are skipped if the
     * activity is finishing, while interactiveTimes and the sound still update.
     */
    private void selectLeftView() {
        Log.d(TAG, "selectLeftView answer:");
        if (mLessonInteraction == null) {
            return;
        }

        if (!isSelectedTure) {
            if ("1".equals(mLessonInteraction.answer)) {
                isSelectedTure = true;
                interactiveTimes++;

                if (!isFinishing()) {
                    setPoint(true);
                    tvQuestionLeft.setBackgroundResource(R.mipmap.listen_btn_corret);
                    gifWinner.setVisibility(View.VISIBLE);
                    ImageLoaderWrapper.loadOneTimeGif(ListenAiClassroomActivity.this, R.drawable.listen_answer_right, gifWinner, () -> gifWinner.setVisibility(View.INVISIBLE));
                }

                CommonSoundPoolManager.playRight();
            } else {
                tvQuestionLeft.setBackgroundResource(R.mipmap.listen_btn_error);

                AnimationUtil.shakeAndVibrate(tvQuestionLeft);
                if (!isSelected) {
                    setPoint(false);
                    CommonSoundPoolManager.playTryAgain();
                }
            }
            isSelected = true;
        }
    }

    @Override
    public void requestLessonDetailSuccess(ListenLessonDetail detail) {
        if (detail == null) {
            mPlayStatus = "CAN_NOT_PLAY";
            ToastUtils.show("进入教室失败");
            dismissWaitingDialog();
        } else {
            mListenLessonDetail = detail;
            mProgressBean.lessonStartTime = detail.lessonStartTime;
            mProgressBean.lessonEndTime = detail.lessonEndTime;
            mProgressBean.lessonId = detail.lessonId;
            trueTotal = detail.trueTotal;
            falseTotal = detail.falseTotal;
            tempSecond = detail.totalInClassTime;
            voiceTimes = detail.openMouthFrequency;
            interactiveTimes = trueTotal + falseTotal - voiceTimes;
            star = trueTotal * winStar + falseTotal * failStar;

            if ("erupt".equals(mProgressBean.courseModuleCode)) {
                answerTime = 8 * 1000;
            } else {
                answerTime = 5 * 1000;
            }

            // CAN_PLAY must be set before handleLessonTime starts the Timer, because the first
            // tick checks it to post START_PLAY.
            mPlayStatus = "CAN_PLAY";
            handleLessonTime();
        }
    }

    /**
     * Minutes shown are mAllViewedTime/10/60 + tempSecond/60, each part rounded down on its own:
     * 4590 ticks (459 s) give 7 and tempSecond 119 gives 1, so 8 is shown.
     */
    private void showGrade() {
        // From here on, isEndMedia blocks resetPlayer, and the practice label and image become the
        // way forward.
        isEndMedia = true;
        ll_grade.setVisibility(View.VISIBLE);
        tv_spoken_time.setText(voiceTimes + "");
        tv_viewed_time.setText((mAllViewedTime / 10 / 60 + tempSecond / 60) + "");
        tv_annswer_time.setText("" + interactiveTimes);
        if (mListenLessonDetail.courseLessonName != null) {
            tv_lesson.setText(mListenLessonDetail.courseLessonName);
        }
        if (mListenLessonDetail.word != null) {
            tv_word.setText(mListenLessonDetail.word);
        }
        if (mListenLessonDetail.sentencePattern != null) {
            tv_sentence.setText(mListenLessonDetail.sentencePattern);
        }
        tv_practice.setOnClickListener(v -> gotoPractice());
        isEnd = true;

        iv_practice.setOnClickListener(v -> gotoPractice());
    }

    /**
     * The activity finishes first; the post-exam screen opens only when
     * ListenClassProgressNewConfig.isAutoStart returns false.
     */
    private void gotoPractice() {
        finish();

        if (ListenClassProgressNewConfig.isAutoStart(getIntent(), mProgressBean)) {
            return;
        }

        ListenPostExamActivity.start(mProgressBean);
    }

    private void startTimer() {
        // The interaction list is only logged here; the null check on mTimer below makes repeated
        // calls reuse the running Timer.
        if (mListenLessonDetail != null && mListenLessonDetail.lessonInteractionDtoList != null) {
            Log.i(TAG, "总共有" + mListenLessonDetail.lessonInteractionDtoList.size() + "个交互");
            for (ListenLessonInteraction lessonInteraction : mListenLessonDetail.lessonInteractionDtoList) {
                Log.i(TAG, lessonInteraction.toString());
            }
        }

        if (mTimer != null) {
            Log.d(TAG, "startTimer mTimer != null");
            return;
        }

        mTimer = new Timer();
        // The first run comes after 1 ms, then one every 100 ms. Each tick checks interactions
        // while the video plays and adds one to mAllViewedTime once playback has begun.
        mTimer.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        // The task cancels its own Timer once the activity is going away, so ticks
                        // stop posting to a dead screen.
                        if (isDestroyed() || isFinishing()) {
                            stopTimer();
                            return;
                        }
                        // The status changes in the same tick, so START_PLAY is posted once per
                        // CAN_PLAY.
                        if (mPlayStatus.equals("CAN_PLAY")) {
                            Message mes = new Message();
                            mes.what = START_PLAY;
                            mHandler.sendMessage(mes);
                            mPlayStatus = "START_PLAY";

                        }

                        // Interactions are checked only while the class-interaction preference is
                        // on and the player reports a playing state, so a paused video neither
                        // opens nor closes prompts.
                        if (CommonPrefs.getInstance().isOpenClassInteraction() && null != mPlayer && mPlayer.isInPlayingState()) {
                            recordControl(mPlayer.getCurrentPositionWhenPlaying());
                        }
                        // mAllViewedTime counts 100 ms ticks from the first startMediaPlay, which
                        // moves it from -1 to 0; ticks keep counting while paused, so dividing by
                        // 10 gives seconds since play began, not video time.
                        if (mAllViewedTime >= 0) {
                            mAllViewedTime++;
                        }
                    }
                }, 1, 100);
    }

    /**
     * synchronized because both onDestroy on the main thread and the task on the Timer thread call
     * it; cancel stops future runs and purge drops cancelled tasks.
     */
    private synchronized void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    /**
     * Picks the start position once the player is prepared. A replay seeks to the live position.
     * Otherwise, new users with over 60 saved seconds are asked whether to restart or resume,
     * other new users start at 0, and all others seek to the mSeekPos from handleLessonTime. Each
     * path starts playback, sets PLAYING, prepares question views and, unless viewType is "2",
     * calls enterClassroom.
     */
    private void mediaPlayerPrepare() {
        Log.d(TAG, "mediaPlayerPrepare() called");
        if (isRefresh) {
            Log.d(TAG, "mediaPlayerPrepare");
            if (Objects.equals(mPlayStatus, "PLAY_ERROR") || isRefresh) {// 刷新的情况或播放错误的情况
                // Uses the live position, backed off 3 s once more than 5 s in: 12000 ms becomes
                // 9000, while 4000 stays 4000.
                mSeekPos = (int) (System.currentTimeMillis() - mProgressBean.lessonStartTime);
                if (mSeekPos > 5 * 1000) {
                    mSeekPos = mSeekPos - 3 * 1000;
                }
                isRefresh = false;
            }
            mPlayer.seekTo(mSeekPos);
            mPlayer.startAfterPrepared();
            dismissWaitingDialog();
            mPlayStatus = "PLAYING";

            // isOpenCamera makes replays set up the question views and camera only once.
            if (!isOpenCamera) {
                initQuestionAndCameraView();
                isOpenCamera = true;
            }

            if (!"2".equals(viewType)) {
                //进入教室
                mClassroomPresenter.enterClassroom(mProgressBean.lessonId + "");
            }
        } else {
            if (CommonConstant.userSetting.isNewUser) {
                //上课中断超过60秒时提示是否继续上课
                if (tempSecond > 60) {
                    dismissWaitingDialog();
                    if (!viewType.equals("2")) {
                        //进入教室
                        mClassroomPresenter.enterClassroom(mProgressBean.lessonId + "");
                    }
                    Log.d(TAG, "showExitDialog");
                    CommonDialog dialog = new CommonDialog(ListenAiClassroomActivity.this, CommonDialog.DialogType.TWO);
                    dialog.isTitleShow(true).title("退出教室").content("系统检测到您中途中断了课程，是否继续上课？").btnText("从头开始", "继续上课");
                    // The dialog must be answered with a button; each button seeks, starts
                    // playback, prepares the question views and hides the system UI again.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setOnBtnClickL(
                            () -> {//从头开始
                                Log.d(TAG, "left--" + tempSecond);
                                mPlayer.seekTo(0L);
                                tempSecond = 0;
                                mPlayer.startAfterPrepared();
                                mPlayStatus = "PLAYING";
                                initQuestionAndCameraView();
                                hideSystemUI(getWindow().getDecorView());
                            },
                            () -> {//继续上课
                                Log.d(TAG, "right_--" + tempSecond);
                                // Resumes at the saved seconds converted to milliseconds.
                                mSeekPos = tempSecond * 1000;
                                mPlayer.seekTo(mSeekPos);
                                mPlayer.startAfterPrepared();
                                mPlayStatus = "PLAYING";
                                initQuestionAndCameraView();
                                hideSystemUI(getWindow().getDecorView());

                            });
                    dialog.show();
                } else {
                    if ("PLAY_ERROR".equals(mPlayStatus)) {// 播放错误重新加载
                        mSeekPos = (int) (System.currentTimeMillis() - mProgressBean.lessonStartTime);
                    }
                    // This path always starts from the beginning of the video.
                    mPlayer.seekTo(0);
                    mPlayer.startAfterPrepared();
                    dismissWaitingDialog();
                    mPlayStatus = "PLAYING";
                    initQuestionAndCameraView();
                    if (!viewType.equals("2")) {
                        //进入教室
                        mClassroomPresenter.enterClassroom(mProgressBean.lessonId + "");
                    }
                }
            } else {
                if (Objects.equals(mPlayStatus, "PLAY_ERROR")) {// 播放错误重新加载
                    mSeekPos = (int) (System.currentTimeMillis() - mProgressBean.lessonStartTime);
                }


                // Non-new users join at the live offset from handleLessonTime, recomputed from the
                // clock only when the status is PLAY_ERROR.
                mPlayer.seekTo(mSeekPos);
                mPlayer.startAfterPrepared();
                dismissWaitingDialog();
                mPlayStatus = "PLAYING";
                initQuestionAndCameraView();
                if (!viewType.equals("2")) {
                    //进入教室
                    mClassroomPresenter.enterClassroom(mProgressBean.lessonId + "");
                }
            }
        }
    }

    /**
     * Created with the no-argument constructor while the activity is constructed, so it is bound
     * to the main looper; the Timer thread posts codes here to keep view work on the main thread.
     */
    private Handler mHandler =
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case RECORD_VISIBLE:
                            showRecordView();
                            break;
                        case RECORD_GONE:
                            hideRecordView();
                            break;
                        case CHOOSE_IMAGE_VISIBLE:
                            showQuestionLl();
                            break;
                        case CHOOSE_IMAGE_GONE:
                            hideQuestionLl();
                            break;
                        case mediaPlayerPrepare:
                            mediaPlayerPrepare();
                            break;
                        case WRITE_VISIBLE:
                            showWriteView();
                            break;
                        // isStartMedia is set here so resetPlayer knows the first play has begun.
                        case START_PLAY:
                            isStartMedia = true;
                            startMediaPlay();
                            break;
                    }
                }
            };

    /**
     * lockTouch blocks the player controls while a prompt is open, so the student cannot skip past
     * it.
     */
    private void setMediaPlayerControlEnable(boolean enable) {
        Log.i(TAG, "setMediaPlayerControlEnable: " + enable);
        mPlayer.lockTouch(!enable);
    }

    private void hideWriteView() {
        layoutWrite.setVisibility(View.GONE);
        paletteViewWrite.clear();
        setMediaPlayerControlEnable(true);
    }

    /**
     * Write prompts pause the video and stay up until Submit; recordControl never posts a close
     * for them.
     */
    private void showWriteView() {
        layoutWrite.setVisibility(View.VISIBLE);
        paletteViewWrite.clear();
        stopMediaPlay();
        setMediaPlayerControlEnable(false);
    }

    private void submitWriteView() {
        hideWriteView();
        if (isPrepared) {
            mPlayer.getCurrentPlayer().onVideoResume(false);
            mPlayer.onVideoResume();
        }
    }

    /**
     * A question not yet answered correctly is not closed: the video jumps back 3 s (35200 ms
     * becomes 32200) and the panel stays, so each time the window passes again the close repeats.
     * Only a correct answer hides the panel and unlocks the controls.
     */
    private void hideQuestionLl() {
        Log.d(TAG, "hideQuestionLl");
        if (null == llQuestion || null == tvQuestionLeft || null == tvQuestionRight) {
            Log.d(TAG, "hideQuestionLl llQuestion或其中布局 == null");
            return;
        }
        //若此题未答对，回退3秒重新作答
        if (!isSelectedTure) {
            mPlayer.seekTo(mPlayer.getCurrentPositionWhenPlaying() - 3 * 1000);
        } else {
            llQuestion.setVisibility(View.GONE);
            setMediaPlayerControlEnable(true);
        }
    }

    private void showQuestionLl() {
        Log.d(TAG, "showQuestionLl");
        // A voice prompt still showing is hidden so only one prompt is visible at a time.
        if (layoutVoiceRecord.getVisibility() == View.VISIBLE) {
            layoutVoiceRecord.setVisibility(View.GONE);
        }
        // These views exist only after initQuestionAndCameraView, which runs once playback starts.
        if (null == llQuestion || null == tvQuestionLeft || null == tvQuestionRight) {
            Log.d(TAG, "showQuestionLl llQuestion或其中布局 == null");
            return;
        }
        tvQuestionLeft.setBackgroundResource(R.color.transparent);
        tvQuestionRight.setBackgroundResource(R.color.transparent);
        llQuestion.setVisibility(View.VISIBLE);
        // Clears the answer flags and backgrounds for the new question.
        isSelected = false;
        isSelectedTure = false;
        setMediaPlayerControlEnable(false);
    }

    /**
     * Setting 5, which is 3 or more, makes the next close message hide the prompt instead of
     * rewinding.
     */
    private void cancelRecordView() {
        cancelEvaluation.setVisibility(View.GONE);
        recordFalseCount = 5;
        SingEngineManager.get().cancel();
        stopRecordingLottie();
    }

    private void hideRecordView() {
        // With fewer than 3 failed attempts and no pass, cancel or error, the prompt stays and the
        // video jumps back 3 s; values of 3 or more fall through to closing.
        if (recordFalseCount < 3) {
            mPlayer.seekTo(mPlayer.getCurrentPositionWhenPlaying() - 3 * 1000);
            return;
        }

        if (GSYVideoManager.instance().isNeedMute()) {
            GSYVideoManager.instance().setNeedMute(false);
        }
        isOnVoiceInteractive = false;
        // A mic still animating, or not resting on frame 1 or 49 (the frames treated as idle
        // throughout this class), counts as an unfinished attempt; it is stopped and awarded as
        // correct when the prompt closes.
        if (lottieEvaluationMic.isAnimating() || (lottieEvaluationMic.getFrame() != 1 && lottieEvaluationMic.getFrame() != 49)) {
            stopRecordingLottie();
            setPoint(true);
            gifWinner.setVisibility(View.VISIBLE);
            ImageLoaderWrapper.loadOneTimeGif(ListenAiClassroomActivity.this, R.drawable.listen_answer_right, gifWinner, () -> gifWinner.setVisibility(View.INVISIBLE));
            CommonSoundPoolManager.playRight();
        }
        layoutVoiceRecord.setVisibility(View.GONE);
        setMediaPlayerControlEnable(true);
    }

    /**
     * Every call shows the cancel button again, but the rest runs once per prompt because of
     * isOnVoiceInteractive, which hideRecordView clears. It relies on mLessonInteraction, which
     * recordControl sets before posting.
     */
    private void showRecordView() {
        if (llQuestion.getVisibility() == View.VISIBLE)
            llQuestion.setVisibility(View.GONE);

        cancelEvaluation.setVisibility(View.VISIBLE);

        if (isOnVoiceInteractive) {
            return;
        }
        isOnVoiceInteractive = true;
        // Each new prompt starts with no failed attempts.
        recordFalseCount = 0;
        String keyWord = mLessonInteraction.keyWord;
        Log.i(TAG, "showRecordView3: keyWord=" + keyWord);

        // Real evaluation needs the preference on and a non-empty keyword; the video is muted
        // while recording and unmuted in hideRecordView.
        if (CommonPrefs.getInstance().isClassEvaluateEnable() && !TextUtils.isEmpty(keyWord)) {
            //播放视频静音
            GSYVideoManager.instance().setNeedMute(true);
            SingEngineManager.get().startRecord(keyWord, 1);
            lottieEvaluationMic.setOnClickListener(v -> {
                int frame = lottieEvaluationMic.getFrame();
                // At an idle frame a tap starts a new recording; mid-animation a tap stops the
                // current one.
                if (frame == 1 || frame == 49) {
                    SingEngineManager.get().startRecord(keyWord, 1);
                } else {
                    SingEngineManager.get().stopRecord();
                }
            });
        } else {
            // Without the engine, the count is set high enough to close normally, and a tap during
            // the animation is scored as a pass.
            recordFalseCount = 5;
            startRecordingLottie();
            lottieEvaluationMic.setOnClickListener(v -> {
                int frame = lottieEvaluationMic.getFrame();
                if (frame == 1 || frame == 49) {
                    //nothing
                } else {
                    //模拟成功逻辑
                    stopRecordingLottie();
                    setPoint(true);
                    gifWinner.setVisibility(View.VISIBLE);
                    ImageLoaderWrapper.loadOneTimeGif(ListenAiClassroomActivity.this, R.drawable.listen_answer_right, gifWinner, () -> gifWinner.setVisibility(View.INVISIBLE));
                    CommonSoundPoolManager.playRight();
                }
            });
        }

        layoutVoiceRecord.setVisibility(View.VISIBLE);
        // The keyword text is set but left invisible here; voiceTimes counts each prompt shown,
        // not each attempt.
        tvEvaluationSentence.setVisibility(View.INVISIBLE);
        tvEvaluationSentence.setText(keyWord);
        voiceTimes++;
        setMediaPlayerControlEnable(false);
    }

    /**
     * Plays frames 0–22 once, then the end listener removes itself and loops frames 22–37 until
     * stopped; runOnUiThread lets this run when called from any thread.
     */
    private void startRecordingLottie() {
        runOnUiThread(() -> {
            lottieEvaluationMic.setRepeatCount(0);
            lottieEvaluationMic.setMinAndMaxFrame(0, 22);
            lottieEvaluationMic.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    lottieEvaluationMic.removeAnimatorListener(this);
                    lottieEvaluationMic.setRepeatCount(ValueAnimator.INFINITE);
                    lottieEvaluationMic.setMinAndMaxFrame(22, 37);
                    lottieEvaluationMic.playAnimation();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    lottieEvaluationMic.removeAnimatorListener(this);
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            lottieEvaluationMic.playAnimation();
        });
    }

    private void stopRecordingLottie() {
        // Returns when the mic is idle: not animating and resting on frame 1 or 49.
        if (!(lottieEvaluationMic.isAnimating() || (lottieEvaluationMic.getFrame() != 1 && lottieEvaluationMic.getFrame() != 49))) {
            //already stopped
            return;
        }

        runOnUiThread(() -> {
            // The mic is disabled while frames 38–50 play once; the listener re-enables it and
            // removes itself on end or cancel, so listeners do not pile up.
            lottieEvaluationMic.setEnabled(false);
            lottieEvaluationMic.cancelAnimation();
            lottieEvaluationMic.setMinAndMaxFrame(38, 50);
            lottieEvaluationMic.setRepeatCount(0);
            lottieEvaluationMic.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    lottieEvaluationMic.removeAnimatorListener(this);
                    lottieEvaluationMic.setEnabled(true);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    lottieEvaluationMic.removeAnimatorListener(this);
                    lottieEvaluationMic.setEnabled(true);
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            lottieEvaluationMic.playAnimation();
        });
    }

    private void setEvaluationResultText(List<BaseResultModel.SingleResultModel> scores) {
        // Result text goes through runOnUiThread because it is called from onResult.
        runOnUiThread(() -> ParseDataHelperKt.displayEvaluateResultText(tvEvaluationSentence, scores));
    }

    /**
     * 屏幕控制：
     * 1.用于控制评分界面，语音问题的呼处
     * 2.设置选项什么时候弹出，什么时候消失
     */
    private void recordControl(long currentPosition) {
        // This runs on the Timer thread every 100 ms. It only reads view state and posts messages,
        // leaving every view change to mHandler on the main thread. Entries whose startPoint is
        // still ahead are skipped.
        if (mListenLessonDetail != null
                && mListenLessonDetail.lessonInteractionDtoList != null) {
            // nextMessages holds the code posted for an earlier entry in this same pass; the
            // branch past the answer window plus 500 ms posts a close only when that earlier code
            // was a close, and it resets to 0 each tick.
            int nextMessages = 0;
            for (ListenLessonInteraction lessonInteraction : mListenLessonDetail.lessonInteractionDtoList) {
                // Entries whose startPoint is still ahead are skipped.
                if (currentPosition < lessonInteraction.startPoint) {
                    continue;
                }

                if (currentPosition > lessonInteraction.startPoint + answerTime + 500) {
                    if (nextMessages == RECORD_GONE && layoutVoiceRecord.getVisibility() == View.VISIBLE) {
                        Log.d(TAG, "recordControl() called with: 关闭评测题1");
                        Message mes = new Message();
                        mes.what = RECORD_GONE;
                        mHandler.sendMessage(mes);
                    } else if (nextMessages == CHOOSE_IMAGE_GONE && llQuestion != null && llQuestion.getVisibility() == View.VISIBLE) {
                        Log.d(TAG, "recordControl() called with: 关闭选择题1");
                        Message mes = new Message();
                        mes.what = CHOOSE_IMAGE_GONE;
                        mHandler.sendMessage(mes);
                    }
                } else {
                    switch (lessonInteraction.type) {
                        case "record":
                            // Opens only when the prompt is hidden and the position is strictly
                            // inside the window: with startPoint 30000 and answerTime 5000, that
                            // is 30001 to 34999 ms.
                            if (layoutVoiceRecord.getVisibility() == View.GONE && currentPosition > lessonInteraction.startPoint && currentPosition < lessonInteraction.startPoint + answerTime) {
                                Log.d(TAG, "recordControl() called with: 打开评测题");
                                mLessonInteraction = lessonInteraction;
                                Message mes = new Message();
                                mes.what = RECORD_VISIBLE;
                                mHandler.sendMessage(mes);
                                nextMessages = RECORD_VISIBLE;
                            } else if (layoutVoiceRecord.getVisibility() == View.VISIBLE && currentPosition > lessonInteraction.startPoint + answerTime) {
                                Log.d(TAG, "recordControl() called with: 关闭评测题2");
                                Message mes = new Message();
                                mes.what = RECORD_GONE;
                                mHandler.sendMessage(mes);
                                nextMessages = RECORD_GONE;
                            }
                            break;
                        case "chooseImage":
                            // Same window rule as record prompts, and it needs llQuestion, which
                            // exists only after initQuestionAndCameraView.
                            if (llQuestion != null && llQuestion.getVisibility() == View.GONE && currentPosition > lessonInteraction.startPoint && currentPosition < lessonInteraction.startPoint + answerTime) {
                                Log.d(TAG, "recordControl() called with: 打开选择题");
                                mLessonInteraction = lessonInteraction;
                                Message mes = new Message();
                                mes.what = CHOOSE_IMAGE_VISIBLE;
                                mHandler.sendMessage(mes);
                                nextMessages = CHOOSE_IMAGE_VISIBLE;
                            } else if (llQuestion != null && llQuestion.getVisibility() == View.VISIBLE && currentPosition > lessonInteraction.startPoint + answerTime) {
                                Log.d(TAG, "recordControl() called with: 关闭选择题2");
                                Message mes = new Message();
                                mes.what = CHOOSE_IMAGE_GONE;
                                mHandler.sendMessage(mes);
                                nextMessages = CHOOSE_IMAGE_GONE;
                            }
                            break;
                        case "write":
                            if (layoutWrite.getVisibility() == View.GONE && currentPosition > lessonInteraction.startPoint && currentPosition < lessonInteraction.startPoint + answerTime) {
                                // Uses writeInteractionStartPoint so each write prompt opens once,
                                // even when the video is rewound over it.
                                if (lessonInteraction.startPoint > writeInteractionStartPoint) {
                                    mLessonInteraction = lessonInteraction;
                                    writeInteractionStartPoint = lessonInteraction.startPoint;
                                    Message mes = new Message();
                                    mes.what = WRITE_VISIBLE;
                                    mHandler.sendMessage(mes);
                                    nextMessages = WRITE_VISIBLE;
                                }
                            }
                            break;
                    }
                }
            }
        }
    }

    /**
     * Sets up the courseware source and starts loading; because the player does not start after
     * preparing, playback begins in mediaPlayerPrepare. The first call moves mAllViewedTime from
     * -1 to 0 so the Timer starts counting, and a replay keeps the existing count.
     */
    protected void startMediaPlay() {
        Log.d(TAG, "startMediaPlay AI课 开始上课, mAllViewedTime=" + mAllViewedTime);
        showPlayArea();
        if (mAllViewedTime < 0) {
            mAllViewedTime = 0;
        }

        String url = mListenLessonDetail.coursewareUrl;
        // An empty URL stops here with a toast, leaving the status START_PLAY so the Timer does
        // not retry.
        if (StringUtils.isEmpty(url)) {
            Log.d(TAG, "startMediaPlay AI课 StringUtils.isEmpty, url=" + url);
            onError();
            ToastUtils.show("数据错误，请重试！");
            return;
        }

        Log.d(TAG, "startMediaPlay AI课 setUp:" + url);
        mPlayer.setUp(url, true, "");
        mPlayer.startPlayLogic();
    }


    /**
     * Finds the question views and attaches the option handlers. The camera opens only when the
     * camera preference is on and the module code is neither like_primary nor science, and only
     * then is the star count shown.
     */
    private void initQuestionAndCameraView() {
        llQuestion = findViewById(R.id.ll_question_ai_classroom_activity);
        RelativeLayout rlQuestionLeftArea = findViewById(R.id.rl_question_left_area_ai_classroom_activity);
        rlQuestionLeftArea.setOnClickListener(view -> selectLeftView());
        tvQuestionLeft = findViewById(R.id.tv_question_left_ai_classroom_activity);
        RelativeLayout rlQuestionRightArea = findViewById(R.id.rl_question_right_area_ai_classroom_activity);
        rlQuestionRightArea.setOnClickListener(view -> selectRightView());
        tvQuestionRight = findViewById(R.id.tv_question_right_ai_classroom_activity);

        setSelectViewLayout(tvQuestionLeft);
        setSelectViewLayout(tvQuestionRight);
        llQuestion.setVisibility(View.GONE);
        Log.i(TAG, "当前课程：" + mProgressBean.courseModuleCode);
        if (CommonPrefs.getInstance().isOpenClassCamera() && !("like_primary".equals(mProgressBean.courseModuleCode)) && !("science".equals(mProgressBean.courseModuleCode))) {
            initCameraViewReal();
            setStarNumber();
        }
    }

    private void setSelectViewLayout(TextView view) {
        /*
         * 计算选择题的放置点
         * 过程：
         * 1.确定矩形游戏区域的高度：height
         * 2.将它分为3块，取中间位置的bottomMargin = height / 3 -  40dp / 2
         * */

        int height = llQuestion.getHeight();

        Log.d(TAG, "setSelectViewLayout rl_play_erea_height:" + height);

        // For example, if llQuestion is 600 px high and dp_40 resolves to 80 px, the margin is
        // 600/3 - 40 = 160 px.
        int bottomMargin = (int) (height / 3 - getResources().getDimension(R.dimen.dp_40) / 2);

        Log.d(TAG, "setSelectViewLayout bottomMargin:" + bottomMargin);

        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlp.bottomMargin = bottomMargin;
        rlp.setMargins(0, 0, 0, bottomMargin);
        view.setLayoutParams(rlp);
    }

    /**
     * Despite its name, this finishes at once without a dialog; onDestroy then reports the exit.
     */
    private void showExitDialog() {
        finish();
    }

    /**
     * Each result raises the right or wrong total and adds winStar or failStar to star, then
     * refreshes tvStar; with the defaults a right answer adds 2 and a wrong one adds 1.
     */
    private void setPoint(boolean isTrue) {
        if (isTrue) {
            trueTotal++;
            star += winStar;
            setStarNumber();
        } else {
            falseTotal++;
            star += failStar;
            setStarNumber();
        }
    }

    private void setStarNumber() {
        tvStar.setVisibility(View.VISIBLE);
        if (tvStar != null) {
            tvStar.setText(String.valueOf(star));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled, and it finishes the activity; repeats from a held
        // key go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showWaitingDialog() {
        ImageLoaderWrapper.loadPicWithNoDefault(mContext, R.drawable.listen_loading_fire, ivLoading);
        ivLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissWaitingDialog() {
        ivLoading.setVisibility(View.GONE);
    }

    @Override
    public void onRecordBegin() {
        startRecordingLottie();
    }

    @Override
    public void onRecordStop() {
        stopRecordingLottie();
    }

    @Override
    public void onRecordPlayOver() {

    }

    @Override
    public void onResult(JSONObject resultJson, Integer engineType) {
        BaseResultModel resultModel = ParseDataHelperKt.parseResult4Normal(resultJson, engineType);

        int score = Double.valueOf(resultModel.getScore()).intValue();
        Log.i(TAG, "SingEngineManager回调 score=" + score + ", originText=" + resultModel.getOriginText());
        setEvaluationResultText(resultModel.getScores());
        if (score < SUCCESS_SCORE) {
            recordFalseCount++;
        } else {
            recordFalseCount = 99;

            runOnUiThread(() -> {
                if (!isFinishing()) {
                    setPoint(true);
                    gifWinner.setVisibility(View.VISIBLE);
                    ImageLoaderWrapper.loadOneTimeGif(ListenAiClassroomActivity.this, R.drawable.listen_answer_right, gifWinner, () -> gifWinner.setVisibility(View.INVISIBLE));
                    CommonSoundPoolManager.playRight();
                }
            });
        }

        if (recordFalseCount < 3) {
            CommonSoundPoolManager.playTryAgain();
            new Thread(() -> {
                SystemClock.sleep(1600);
                // The retry records getOriginText from the result, not the prompt's keyword.
                SingEngineManager.get().startRecord(resultModel.getOriginText(), 1);
            }).start();

        }

    }

    @Override
    public void onCancel() {
        // 89 is simply 3 or more, so hideRecordView closes the prompt instead of rewinding.
        recordFalseCount = 89;
        stopRecordingLottie();
    }

    @Override
    public void onError(ResultBody error) {
        // 88 is likewise 3 or more, so a failed evaluation lets the prompt close.
        recordFalseCount = 88;
        String text = "";
        int code = error.getCode();
        // Two codes get specific messages; any other code is shown with its number and the
        // engine's message.
        switch (code) {
            case 70012:
                text = "麦克风被占用无法评测，请重试或重启App";
                break;
            case 60002:
                text = "评测引擎正在初始化，请稍后重试";
                break;
            default:
                text = "评测失败，请重试！code:[" + code + "]" + error.getMessage();
                break;
        }
        ToastUtils.show(text);
    }
}
