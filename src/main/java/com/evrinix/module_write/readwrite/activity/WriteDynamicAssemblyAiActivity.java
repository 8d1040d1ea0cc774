/*
 * Plays a lesson video in landscape and, while it plays, pops up timed interactions at the start
 * points listed in the lesson detail taken from the launching intent: image or multi-choice
 * questions, a spoken-word evaluation and a handwriting pad. A java.util.Timer reads the playback
 * position every 150 ms on its own thread and posts show or hide messages to mHandler, which
 * changes the panels on the main thread; the question and voice panels lock the player controls
 * while open. Right and wrong answers update trueTotal, falseTotal and star, which are shown live,
 * summarised on the grade panel when the video completes, and sent to WriteService on completion
 * and in onDestroy. Voice evaluation runs through SingEngineManager, whose callbacks to this
 * activity drive the mic animation and the retry count; recordFalseCount is shared between those
 * callbacks and hideRecordView to decide whether the voice panel may close.
 */
package com.evrinix.module_write.readwrite.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.constraint.ResultBody;
import com.google.common.util.concurrent.ListenableFuture;
import com.ixvimex.commonsdk.base.BaseHorizontalPlayerActivity;
import com.ixvimex.commonsdk.base.camera.CheckPermissionsUtil;
import com.ixvimex.commonsdk.base.config.CommonPrefs;
import com.ixvimex.commonsdk.base.retrofit.SilenceRequestExtKt;
import com.ixvimex.commonsdk.base.sound.ParseDataHelperKt;
import com.ixvimex.commonsdk.base.sound.SingEngineLifecycles;
import com.ixvimex.commonsdk.base.sound.SingEngineManager;
import com.ixvimex.commonsdk.base.sound.bean.BaseResultModel;
import com.ixvimex.commonsdk.base.utils.AnimationUtil;
import com.ixvimex.commonsdk.base.utils.CommonSoundPoolManager;
import com.ixvimex.commonsdk.base.utils.CountDownUtils;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.ixvimex.commonsdk.base.utils.study_time.StudyTimeRecordUtil;
import com.ixvimex.commonsdk.base.weight.PaletteView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.evrinix.module_write.R;
import com.evrinix.module_write.readwrite.adapter.InteractionAdapter;
import com.evrinix.module_write.readwrite.bean.InterActionRvBean;
import com.evrinix.module_write.readwrite.bean.ModelCourseLessonAiInteractionResultBean;
import com.evrinix.module_write.readwrite.bean.ModelCourseLessonEnterBean;
import com.evrinix.module_write.readwrite.bean.WriteInteraction;
import com.evrinix.module_write.readwrite.bean.WriteLessonDetail;
import com.evrinix.module_write.readwrite.net.WriteService;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * AI引导互动界面
 */
public class WriteDynamicAssemblyAiActivity extends BaseHorizontalPlayerActivity implements SingEngineLifecycles {
    /**
     * Intent extra key under which the caller passes the serialized WriteLessonDetail that getData
     * reads; without it the start-error dialog is shown.
     */
    public static final String LESSON_INFO = "lesson_info";
    private static final String TAG = "DynamicAssemblyAi";

    private WriteLessonDetail mLessonDetail;

    /**
     * Wall-clock milliseconds set when the player reports onPrepared; stays 0 if playback never
     * starts, which makes syncProgress report a played duration of 0.
     */
    private long mStartTime;
    /**
     * Wall-clock milliseconds set on completion or play error; syncProgress fills it with the
     * current time if it is still 0 at destroy.
     */
    private long mEndTime;
    private String mVideoUrl;
    private PreviewView mPreviewView;
    private AppCompatImageView ivLoading;
    private ViewGroup layoutVoiceRecord;
    private LottieAnimationView lottieEvaluationMic;
    private ImageButton cancelEvaluation;
    private TextView tvEvaluationSentence;
    private ListenableFuture<ProcessCameraProvider> cameraProviderFuture;

    /**
     * Stars added per right answer; failStar is added per wrong one, so a wrong answer still earns
     * one star.
     */
    private final int winStar = 2;
    private final int failStar = 1;

    private int star = 0;
    private TextView tvStar;
    private ImageView iv_hint;
    //视频开始播放时跳转到的位置
    private int mSeekPos;
    /**
     * isSelected becomes true after the first wrong tap or the finishing right tap, so only the
     * first wrong tap per question is scored; isSelectedTure marks the question as solved, which
     * blocks further taps and lets hideQuestionLl close it.
     */
    private boolean isSelected, isSelectedTure;

    private RecyclerView rvQuestion;
    private InteractionAdapter adapter;
    private boolean status = false;
    /**
     * Starts from the lesson detail's getOpenMonth value and goes up by one each time the voice
     * panel opens; it is shown as the spoken count and uploaded.
     */
    private int voiceTimes = 0;
    /**
     * Guards showRecordView against re-entry, because the timer can queue several RECORD_VISIBLE
     * messages before the panel actually becomes visible.
     */
    private boolean isOnVoiceInteractive = false;
    private int trueTotal = 0;
    private int falseTotal = 0;
    private LinearLayout ll_grade;
    private TextView tv_spoken_time, tv_accuracy, tvGoCountDown;
    /**
     * Set when the video reaches its end; nothing in this class reads it afterwards.
     */
    private boolean isEnd = false;
    private ImageView gifWinner;
    private CountDownUtils mCountDownUtils;
    PaletteView v_write;

    private Timer mTimer;

    int answerRightCount = 0;
    /**
     * Counts failed evaluations for the current voice interaction. Values of 3 or more mean "stop
     * retrying and let the panel close", so cancel, error, success and no-engine paths set large
     * values (5, 88, 89, 99). It is volatile because it is written from engine callbacks and read
     * on the main thread and in a retry thread.
     */
    private volatile int recordFalseCount = 0;
    /**
     * -1 means playback has not started; startMediaPlay sets it to 0 and each 150 ms timer tick
     * then adds one, so it counts ticks, not seconds.
     */
    private int mAllViewedTime = -1;
    private int preClickTime = -2000;
    private int preActionTime = -2000;
    private int tempSecond = 0;
    /**
     * Length in milliseconds of the window after an interaction's start point during which its
     * panel may be opened; after it, the panel is closed.
     */
    private final long answerTime = 8 * 1000;
    /**
     * Minimum evaluation score, out of the engine's scale, that counts as a right spoken answer.
     */
    private static final int SUCCESS_SCORE = 80;

    private static final int RECORD_VISIBLE = 3;
    private static final int RECORD_GONE = 4;
    private static final int CHOOSE_IMAGE_VISIBLE = 5;
    private static final int CHOOSE_IMAGE_GONE = 6;
    private static final int hideNoStartPlay = 12;
    private static final int WRITE_VISIBLE = 14;
    private static final int WRITE_GONE = 15;

    /**
     * The no-argument Handler binds to the Looper of the thread creating the activity, the main
     * thread, so every panel change posted by the timer thread runs on the UI thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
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

                case WRITE_VISIBLE:
                    showWriteView();
                    break;
                case WRITE_GONE:
                    hideWriteView();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view must be set before setupView looks up the views.
        setContentView(R.layout.write_activity_read_class_room_herizontal);

        // setupView must run before getData, because getData writes to iv_hint and tvStar;
        // initPlayer must run before playback starts so its onPrepared callback can start the
        // timer.
        init();
        setupView();
        initPlayer();

        getData();

        // Registers this activity as the listener for the evaluation engine's record and result
        // callbacks implemented at the bottom of the class.
        SingEngineManager.get().init(this);
        SingEngineManager.get().addOnResultListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mLessonDetail is null when the intent lacked lesson data, so study-time recording only
        // starts for a valid lesson.
        if (mLessonDetail != null) {
            StudyTimeRecordUtil.startRecord((long) mLessonDetail.getCurriculumId(), 4, 52);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StudyTimeRecordUtil.stopRecord();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uploads the lesson progress even when the user leaves early; stopping the timer
        // afterwards ends the position polling, and stopping the countdown keeps a pending
        // countdown from calling gotoNext after destroy.
        syncProgress();
        stopTimer();
        stopCountDownTime();
        SingEngineManager.get().release();
    }

    private void init() {
        CommonSoundPoolManager.init(mContext);

        CheckPermissionsUtil checkPermissionsUtil = new CheckPermissionsUtil(this);
        checkPermissionsUtil.requestAllPermission(this);
    }

    /**
     * Each early return keeps the loading image on screen and shows the error dialog, leaving
     * mLessonDetail possibly null, which later methods check.
     */
    private void getData() {
        showWaitingDialog();

        Intent intent = getIntent();
        if (intent == null) {
            showStartPlayErrorDialog();
            return;
        }

        mLessonDetail = (WriteLessonDetail) intent.getSerializableExtra(LESSON_INFO);
        if (mLessonDetail == null) {
            showStartPlayErrorDialog();
            return;
        }

        mVideoUrl = mLessonDetail.getUrl();

        Log.d(TAG, "getData() mVideoUrl=" + mVideoUrl);

        if (TextUtils.isEmpty(mVideoUrl)) {
            showStartPlayErrorDialog();
            return;
        }

        setUpPlayUrl(mVideoUrl);

        // Restores the counts saved so far so that stars and accuracy continue from them; for
        // example 3 right and 2 wrong give star = 3*2 + 2*1 = 8.
        trueTotal = mLessonDetail.getTrueTotal();
        falseTotal = mLessonDetail.getFalseTotal();
        tempSecond = mLessonDetail.getTotalTime();

        // Negative saved times are treated as 0 so they cannot produce a negative seek position.
        if (tempSecond <= 0) {
            tempSecond = 0;
        }

        voiceTimes = mLessonDetail.getOpenMonth();

        star = trueTotal * winStar + falseTotal * failStar;
        if (tvStar != null) {
            tvStar.setText(String.valueOf(star));
        }

        iv_hint.setVisibility(View.GONE);

        // Runs handleLessonTime once the main queue is idle, after the layout and initial messages
        // have been handled; returning false removes the idle handler so it fires only once.
        Looper.myQueue().addIdleHandler(() -> {
            handleLessonTime();
            return false;
        });
    }

    protected void setupView() {
        ll_grade = findViewById(R.id.ll_grade);

        ll_grade.setVisibility(View.GONE);

        tv_spoken_time = findViewById(R.id.tv_spoken_time);
        tv_accuracy = findViewById(R.id.tv_accuracy);

        ivLoading = findViewById(R.id.iv_loading_write_class_room_activity);
        mPreviewView = findViewById(R.id.preview_view_write_class_room_activity);

        layoutVoiceRecord = findViewById(R.id.layout_evaluation_write_class_room_activity);
        lottieEvaluationMic = findViewById(R.id.lottie_evaluation_mic_write_class_room_activity);
        tvEvaluationSentence = findViewById(R.id.tv_evaluation_sentence_write_class_room_activity);
        cancelEvaluation = findViewById(R.id.b_cancel_evaluation_write_class_room_activity);
        cancelEvaluation.setOnClickListener(v -> cancelRecordView());

        iv_hint = findViewById(R.id.iv_hint);
        gifWinner = findViewById(R.id.gif_winner);
        v_write = findViewById(R.id.v_write);
        // A red pen 30 units wide is used for the handwriting interaction.
        v_write.setPenColor(Color.parseColor("#ff0000"));
        v_write.setPenRawSize(30);

        tvStar = findViewById(R.id.tv_star_write_class_room_activity);

        findViewById(R.id.tv_next).setOnClickListener(v -> gotoNext());

        findViewById(R.id.btn_cancel_write_class_room_activity).setOnClickListener(v -> showExitDialog());

        rvQuestion = findViewById(R.id.rv_question_write_class_room_activity);
        adapter = new InteractionAdapter(mContext);
        rvQuestion.setAdapter(adapter);
    }

    /**
     * The callback ties the player's lifecycle to this screen: onPrepared starts the interaction
     * timer, auto-completion opens the grade panel, and an error records the end time for
     * syncProgress.
     */
    private void initPlayer() {
        getPlayer().setBottomContainer(findViewById(R.id.layout_bottom_write_class_room_activity));

        setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                Log.d(TAG, "onPrepared() called with: url = [" + url + "]");
                mStartTime = System.currentTimeMillis();
                startTimer();
                dismissWaitingDialog();
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
                isEnd = true;
                mEndTime = System.currentTimeMillis();
                showGrade();
            }

            @Override
            public void onPlayError(String url, Object... objects) {
                super.onPlayError(url, objects);
                Log.e(TAG, "onPlayError() called with: url = [" + url + "]");
                mEndTime = System.currentTimeMillis();
                showStartPlayErrorDialog();
            }
        });
    }

    /**
     * Cancels the countdown first so it cannot call this method a second time, then returns
     * RESULT_OK to the caller.
     */
    private void gotoNext() {
        stopCountDownTime();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Resumes from the saved position only when more than 60 s were watched; for example 90 s
     * gives mSeekPos = 90000 ms, while 45 s resets both to 0 and the video starts from the
     * beginning.
     */
    private void handleLessonTime() {
        if (tempSecond > 60) {
            mSeekPos = tempSecond * 1000;
        } else {
            tempSecond = 0;
            mSeekPos = 0;
        }
        Log.i(TAG, "tempSecond: " + tempSecond + "s, mSeekPos=" + mSeekPos + "ms");

        // The camera preview is only started when the preference asks for it; it runs alongside
        // the video and does not block playback.
        if (CommonPrefs.getInstance().isOpenClassCamera()) {//需要调用摄像头
            initCameraView();
        }
        startMediaPlay();
    }

    protected void startMediaPlay() {
        // Starting the viewed-tick counter here lets the timer begin counting only once playback
        // is requested.
        if (mAllViewedTime < 0) {
            mAllViewedTime = 0;
        }
        if (mSeekPos > 0) {
            videoSeekOnStart(mSeekPos);
        }
        startVideoPlay();
    }

    /**
     * Without the class-interaction preference no timer is created, so no panel ever opens and the
     * video simply plays; the null check keeps a second onPrepared from starting a second timer.
     */
    private void startTimer() {
        if (!CommonPrefs.getInstance().isOpenClassInteraction()) {//关闭课堂互动时不自动触发互动，只播放视频内容
            return;
        }
        if (mTimer == null) {
            mTimer = new Timer();
            // The task starts after 1 ms and repeats every 6*25 = 150 ms on the Timer's own
            // thread, so it only reads state and posts messages to mHandler for any view change.
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (!isFinishing() && !isDestroyed()) {
                        if (getPlayer().isInPlayingState()) {
                            recordControl(getVideoCurrentPosition());
                        }

                        if (mAllViewedTime >= 0) {
                            mAllViewedTime++;
                        }
                    }
                }
            }, 1, 6 * 25);
        }
    }

    /**
     * Cancelling the Timer stops further ticks; clearing the field lets startTimer create a new
     * one later.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void setMediaPlayerControlEnable(boolean enable) {
        Log.i(TAG, "setMediaPlayerControlEnable: " + enable);
        // The flag is inverted because the player API takes "lock", not "enable".
        lockVideoViewTouch(!enable);//互动时需要禁止控制视频
    }

    /**
     * Called while the playback position is past the answer window: an unsolved question seeks the
     * video back 3 s so the position falls inside the window again and the question stays; only a
     * solved question is hidden and control is given back.
     */
    private void hideQuestionLl() {
        if (rvQuestion == null) {
            Log.e(TAG, "hideQuestionLl rv_question == null");
            return;
        }

        if (!isSelectedTure) {
            videoSeekTo(getVideoCurrentPosition() - 3 * 1000);
        } else {
            Log.d(TAG, "hideQuestionLl() called: \u9690\u85cfUI");
            iv_hint.setVisibility(View.GONE);
            rvQuestion.setVisibility(View.GONE);
            setMediaPlayerControlEnable(true);
        }
    }

    private void showQuestionLl() {
        // Only one interaction panel is meant to be visible, so an open voice panel is hidden
        // first.
        if (layoutVoiceRecord.getVisibility() == View.VISIBLE) {
            layoutVoiceRecord.setVisibility(View.GONE);
        }
        if (rvQuestion == null) {
            return;
        }

        // Resets per-question state because the same adapter and flags are reused for every
        // question.
        isSelected = false;
        isSelectedTure = false;
        setMediaPlayerControlEnable(false);
        answerRightCount = 0;
        rvQuestion.setVisibility(View.VISIBLE);

        // "chooseImage" questions show two options; every other choice type shows three.
        int size = mLessonInteraction.getType().equals("chooseImage") ? 2 : 3;

        // The answer is a comma-separated list of 1-based option numbers; for example "1,3" marks
        // options 0 and 2 as right, and the question is solved only after both are tapped, since
        // the count must reach answerStr.length.
        String[] answerStr = mLessonInteraction.getAnswer().split(",");
        List<InterActionRvBean> list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            InterActionRvBean bean = new InterActionRvBean();
            bean.setSelect(false);
            bean.setRight(false);
            list.add(bean);
        }

        for (String answer : answerStr) {
            if (answer.equals("1")) {
                list.get(0).setRight(true);
            }
            if (answer.equals("2")) {
                list.get(1).setRight(true);
            }
            if (answer.equals("3")) {
                // The size check keeps an answer of "3" from indexing past a two-option list.
                if (list.size() > 2) {
                    list.get(2).setRight(true);
                }
            }
        }

        // One grid column per option lays all options out in a single row.
        rvQuestion.setLayoutManager(new GridLayoutManager(mContext, list.size()));
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            if (isSelectedTure) return;
            List<InterActionRvBean> datas = ((InteractionAdapter) adapter1).getData();
            InterActionRvBean bean = datas.get(position);
            // A repeat tap on an already selected option is ignored, so it cannot count twice
            // toward answerRightCount.
            if (bean.isSelect()) return;
            bean.setSelect(true);
            adapter1.setNewData(datas);
            if (bean.isRight()) {
                answerRightCount++;
                // Only the tap that completes the full set of right options scores the question
                // and plays the right-answer effects.
                if (answerRightCount == answerStr.length) {
                    isSelected = true;
                    isSelectedTure = true;
                    gifWinner.setVisibility(View.VISIBLE);
                    setPoint(true);

                    if (!isFinishing()) {
                        ImageLoaderWrapper.loadOneTimeGif(mContext, R.drawable.write_answer_right, gifWinner, () -> gifWinner.setVisibility(View.INVISIBLE));
                    }
                    CommonSoundPoolManager.playRight();
                }
            } else {
                // Every wrong tap shakes the view, but only the first wrong tap before solving
                // scores a wrong answer and plays the try-again sound.
                AnimationUtil.shakeAndVibrate(view);
                if (!isSelected) {
                    setPoint(false);
                    CommonSoundPoolManager.playTryAgain();
                }
                isSelected = true;
            }
        });

        adapter.setNewData(list);
    }

    /**
     * 取消语音评测界面
     */
    private void cancelRecordView() {
        cancelEvaluation.setVisibility(View.GONE);
        // Setting the count to 3 or more makes hideRecordView close the panel instead of seeking
        // back to keep it open.
        recordFalseCount = 5; // 不继续再录了

        SingEngineManager.get().cancel();
        stopRecordingLottie();// 把麦克风动画反转回去，表示已经结束聆听了
    }

    /**
     * 隐藏语音评测界面, 隐藏后恢复对视频的控制
     */
    private void hideRecordView() {
        // While evaluation is still in progress (fewer than 3 failures and no success, cancel or
        // error), the video is pulled back 3 s so the interaction window is re-entered and the
        // panel stays open.
        if (recordFalseCount < 3) { // 评测还未结束，回退3秒，继续停留在该互动
            videoSeekTo(getVideoCurrentPosition() - 3 * 1000);
            return;
        }
        // Evaluation mutes the video while recording; unmuting here restores sound once the panel
        // closes.
        if (GSYVideoManager.instance().isNeedMute()) {
            GSYVideoManager.instance().setNeedMute(false);
        }

        isOnVoiceInteractive = false;
        // Frames 1 and 49 are treated as the idle mic states; any other frame or a running
        // animation means the mic is still in its listening loop, and in that case the interaction
        // is closed as a right answer.
        if (lottieEvaluationMic.isAnimating() || (lottieEvaluationMic.getFrame() != 1 && lottieEvaluationMic.getFrame() != 49)) {
            stopRecordingLottie();
            setPoint(true);

            gifWinner.setVisibility(View.VISIBLE);
            ImageLoaderWrapper.loadOneTimeGif(this, R.drawable.write_answer_right, gifWinner, () -> gifWinner.setVisibility(View.INVISIBLE));
            CommonSoundPoolManager.playRight();
        }

        layoutVoiceRecord.setVisibility(View.GONE);
        setMediaPlayerControlEnable(true);
    }

    /**
     * 显示语音评测界面, 显示后禁止控制视频
     */
    @SuppressLint("SetTextI18n")
    private void showRecordView() {
        // Only one interaction panel is meant to be visible, so an open question list is hidden
        // first.
        if (rvQuestion.getVisibility() == View.VISIBLE) {
            rvQuestion.setVisibility(View.GONE);
        }
        // The cancel button is shown on every call, including repeat calls that return at the
        // re-entry guard below.
        cancelEvaluation.setVisibility(View.VISIBLE);

        if (isOnVoiceInteractive) {
            return;
        }
        isOnVoiceInteractive = true;
        // Each new voice interaction starts with a fresh failure count so the previous one's
        // sentinel does not close it early.
        recordFalseCount = 0;
        final String keyWord = mLessonInteraction.keyWord;

        Log.i(TAG, "showRecordView2: keyWord=" + keyWord);

        // With evaluation enabled and a non-empty keyword, the engine records and scores the
        // keyword, and tapping the mic toggles recording: it starts a new recording from an idle
        // frame (1 or 49) and stops it otherwise.
        if (CommonPrefs.getInstance().isClassEvaluateEnable() && !TextUtils.isEmpty(keyWord)) {
            GSYVideoManager.instance().setNeedMute(true);
            SingEngineManager.get().startRecord(keyWord, 1);

            lottieEvaluationMic.setOnClickListener(v -> {
                int currentFrame = lottieEvaluationMic.getFrame();
                if (currentFrame == 1 || currentFrame == 49) {
                    SingEngineManager.get().startRecord(keyWord, 1);
                } else {
                    SingEngineManager.get().stopRecord();
                }
            });
        } else {
            // Without evaluation the mic animation just plays, and tapping it while it runs counts
            // as a right answer; the large count lets the panel close at the end of the window.
            recordFalseCount = 5; // 不开启评测，使得不会再继续录了
            startRecordingLottie();

            lottieEvaluationMic.setOnClickListener(v -> {
                int currentFrame = lottieEvaluationMic.getFrame();
                if (currentFrame == 1 || currentFrame == 49) {
                    return;
                }
                stopRecordingLottie();
                setPoint(true);

                gifWinner.setVisibility(View.VISIBLE);
                ImageLoaderWrapper.loadOneTimeGif(this, R.drawable.write_answer_right, gifWinner, () -> gifWinner.setVisibility(View.INVISIBLE));
                CommonSoundPoolManager.playRight();
            });
        }

        layoutVoiceRecord.setVisibility(View.VISIBLE);
        // The sentence is filled in now but kept invisible; setEvaluationResultText later replaces
        // it with the colored per-word result.
        tvEvaluationSentence.setVisibility(View.INVISIBLE);
        tvEvaluationSentence.setText(keyWord);

        voiceTimes++;

        setMediaPlayerControlEnable(false);
    }


    /**
     * The interaction whose panel was last opened by recordControl; showQuestionLl and
     * showRecordView read its type, answer and keyword.
     */
    private WriteInteraction mLessonInteraction;

    /**
     * The pad is cleared on both hide and show so each write interaction starts from an empty
     * canvas.
     */
    private void hideWriteView() {
        v_write.setVisibility(View.GONE);
        v_write.clear();
    }

    private void showWriteView() {
        v_write.setVisibility(View.VISIBLE);
        v_write.clear();
    }
    /**
     * 开始语音评测时，把麦克风的动画设置为转音浪
     */
    private void startRecordingLottie() {
        // Plays frames 0 to 22 once, then the listener switches to an endless loop over frames 22
        // to 37; the listener removes itself on end or cancel so it does not fire again on later
        // plays.
        runOnUiThread(() -> {
            lottieEvaluationMic.setRepeatCount(0);
            lottieEvaluationMic.setMinAndMaxFrame(0, 22);
            lottieEvaluationMic.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    lottieEvaluationMic.removeAnimatorListener(this);
                    lottieEvaluationMic.setRepeatCount(ValueAnimator.INFINITE);
                    lottieEvaluationMic.setMinAndMaxFrame(22, 37);
                    lottieEvaluationMic.playAnimation();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    lottieEvaluationMic.removeAnimatorListener(this);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            lottieEvaluationMic.playAnimation();
        });
    }

    /**
     * 停止语音评测时，把麦克风的动画设置为反转音浪, 表示已经结束聆听了
     */
    private void stopRecordingLottie() {
        // Runs only when the mic is animating or resting on a non-idle frame; an idle mic is left
        // as it is.
        if (lottieEvaluationMic.isAnimating() || (lottieEvaluationMic.getFrame() != 1 && lottieEvaluationMic.getFrame() != 49)) {
            runOnUiThread(() -> {
                // The mic is disabled while the closing frames 38 to 50 play so a tap cannot start
                // a new recording mid-animation; the listener enables it again when the animation
                // ends or is cancelled.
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
    }

    /**
     * 设置语音评测的结果文本（带颜色的）
     *
     * @param scoreList 单字或者该词的得分
     */
    private void setEvaluationResultText(List<BaseResultModel.SingleResultModel> scoreList) {
        // The result is always applied on the UI thread because this helper is called from the
        // engine's result callback.
        runOnUiThread(() -> ParseDataHelperKt.displayEvaluateResultText(tvEvaluationSentence, scoreList));
    }

    /**
     * Called from the timer thread with the position in milliseconds. For each interaction the
     * window is startPoint < position < startPoint + 8000 to open a panel and position >
     * startPoint + 8000 to close it. For example, with startPoint 30000, position 30500 opens it,
     * 38200 closes it if still visible, and past 39000 the first branch below handles it.
     * layoutType holds the last action taken in this pass and is checked for later entries past
     * their windows.
     */
    private void recordControl(long position) {
        if (mLessonDetail == null || mLessonDetail.getLessonInteractionDtos() == null) {
            return;
        }
        int layoutType = 0;
        for (WriteInteraction lessonInteractionDto : mLessonDetail.getLessonInteractionDtos()) {
            // Interactions that have not been reached yet are skipped.
            if (position < lessonInteractionDto.startPoint) {
                continue;
            } else if (position > lessonInteractionDto.getStartPoint() + answerTime + 1000) {
                if (layoutType == RECORD_GONE && layoutVoiceRecord.getVisibility() == View.VISIBLE) {
                    Message msg = new Message();
                    msg.what = RECORD_GONE;
                    mHandler.sendMessage(msg);
                } else if (layoutType == CHOOSE_IMAGE_GONE) {
                    if (rvQuestion != null && rvQuestion.getVisibility() == View.VISIBLE) {
                        Log.d(TAG, "recordControl() called with: \u5173\u95ed\u9009\u62e9\u98981");
                        Message msg = new Message();
                        msg.what = CHOOSE_IMAGE_GONE;
                        mHandler.sendMessage(msg);
                    }
                }
                continue;
            }

            switch (lessonInteractionDto.getType()) {
                case "chooseImage":
                case "threeToOne":
                case "threeToTwo":
                    // A panel is only opened while hidden and only closed while visible, so
                    // repeated ticks inside the window do not post duplicate show messages once
                    // the view has changed.
                    if (rvQuestion != null && rvQuestion.getVisibility() == View.GONE && position > lessonInteractionDto.startPoint && position < lessonInteractionDto.startPoint + answerTime) {
                        mLessonInteraction = lessonInteractionDto;

                        Message msg = new Message();
                        msg.what = CHOOSE_IMAGE_VISIBLE;
                        mHandler.sendMessage(msg);
                        layoutType = CHOOSE_IMAGE_VISIBLE;
                    } else if (rvQuestion != null && rvQuestion.getVisibility() == View.VISIBLE && position > lessonInteractionDto.startPoint + answerTime) {
                        Log.d(TAG, "recordControl() called with: \u5173\u95ed\u9009\u62e9\u98982, position=" + position);
                        Message msg = new Message();
                        msg.what = CHOOSE_IMAGE_GONE;
                        mHandler.sendMessage(msg);
                        layoutType = CHOOSE_IMAGE_GONE;
                    }
                    break;

                case "record":
                    if (layoutVoiceRecord.getVisibility() == View.GONE && position > lessonInteractionDto.startPoint && position < lessonInteractionDto.startPoint + answerTime) {
                        mLessonInteraction = lessonInteractionDto;

                        Message msg = new Message();
                        msg.what = RECORD_VISIBLE;
                        mHandler.sendMessage(msg);
                        layoutType = RECORD_VISIBLE;
                    } else if (layoutVoiceRecord.getVisibility() == View.VISIBLE && position > lessonInteractionDto.startPoint + answerTime) {
                        Message msg = new Message();
                        msg.what = RECORD_GONE;
                        mHandler.sendMessage(msg);
                        layoutType = RECORD_GONE;
                    }
                    break;

                case "write":
                    if (v_write.getVisibility() == View.GONE && position > lessonInteractionDto.startPoint && position < lessonInteractionDto.startPoint + answerTime) {
                        mLessonInteraction = lessonInteractionDto;

                        Message msg = new Message();
                        msg.what = WRITE_VISIBLE;
                        mHandler.sendMessage(msg);
                        layoutType = WRITE_VISIBLE;
                    } else if (v_write.getVisibility() == View.VISIBLE && position > lessonInteractionDto.startPoint + answerTime) {
                        Message msg = new Message();
                        msg.what = WRITE_GONE;
                        mHandler.sendMessage(msg);
                        layoutType = WRITE_GONE;
                    }
                    break;
            }
        }
    }

    /**
     * Closes any open voice panel, uploads the AI result and shows the summary. Accuracy is
     * right/(right+wrong) truncated to a whole percent; for example 3 right and 1 wrong give 75%,
     * and with no answers it shows 100%.
     */
    private void showGrade() {
        hideRecordView();
        saveResult();
        ll_grade.setVisibility(View.VISIBLE);
        tv_spoken_time.setText(String.valueOf(voiceTimes));
        int i = trueTotal + falseTotal;
        int k;
        if (i == 0) {
            k = 100;
        } else {
            k = (int) ((trueTotal * 1.0 / i) * 100);
        }
        tv_accuracy.setText(k + "%");
        tvGoCountDown = findViewById(R.id.tv_go_count_down);
        // The view is looked up just before the countdown because only the countdown writes to it.
        startCountDown();
    }

    /**
     * Reports the total time as the saved seconds plus the seconds played in this session; for
     * example tempSecond 90 and 120000 ms between prepare and end give 210. If the player never
     * prepared, mStartTime is 0 and only the saved seconds are sent.
     */
    private void syncProgress() {
        if (mLessonDetail == null) {
            return;
        }
        if (mEndTime <= 0) {
            mEndTime = System.currentTimeMillis();
        }
        //视频播放过的时间
        long duration = mStartTime > 0 ? (mEndTime - mStartTime) / 1000 : 0;
        // 同步课程环节分数
        ModelCourseLessonEnterBean modelCourseLessonEnterBean = new ModelCourseLessonEnterBean(mLessonDetail.getBatchNum(), new ModelCourseLessonEnterBean.Params(String.valueOf(falseTotal), String.valueOf(voiceTimes), String.valueOf(star), String.valueOf(tempSecond + duration), String.valueOf(trueTotal)));
        // The request's result is not used by this screen.
        SilenceRequestExtKt.silence(WriteService.getService().syncModelCourseLessonData(modelCourseLessonEnterBean));
    }

    /**
     * Called only from showGrade after the video completes, which requires the lesson detail, so
     * mLessonDetail is set here; a score of 0 and empty lists are sent along with voiceTimes.
     */
    private void saveResult() {
        //上传AI互动结果
        ModelCourseLessonAiInteractionResultBean modelCourseLessonAiInteractionResultBean = new ModelCourseLessonAiInteractionResultBean(
                mLessonDetail.getCurriculumId(), mLessonDetail.getBarrierId(), mLessonDetail.getBatchNum(), 0, voiceTimes, new ArrayList<>(), new ArrayList<>()
        );
        SilenceRequestExtKt.silence(WriteService.getService().postModelCourseAiResult(modelCourseLessonAiInteractionResultBean));
    }

    /**
     * Counts down from 5, updating the hint text once per second, and moves on to the next step
     * when it reaches 0.
     */
    private void startCountDown() {
        mCountDownUtils = new CountDownUtils();
        mCountDownUtils.startCountDownTimer(5, seconds -> {
            if (seconds > 0) {
                tvGoCountDown.setText("\uff08" + seconds + "s\u540e\u81ea\u52a8\u8fdb\u5165\u4e0b\u4e00\u73af\u8282\uff09");
            } else {
                gotoNext();
            }
        });
    }

    /**
     * Marks the running countdown as cancelled and drops it so later calls do nothing.
     */
    private void stopCountDownTime() {
        if (mCountDownUtils == null) {
            return;
        }
        mCountDownUtils.setCancel(true);
        mCountDownUtils = null;
    }

    /**
     * 初始化互动相关的摄像头
     */
    private void initCameraView() {
        // The provider future completes asynchronously; its listener runs on the main executor
        // because binding and toasts need the main thread.
        cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        cameraProviderFuture.addListener(() -> {
            try {
                bindPreview(cameraProviderFuture.get());
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show("\u6444\u50cf\u5934\u542f\u52a8\u5931\u8d25\uff0c\u8bf7\u9000\u51fa\u91cd\u8bd5\uff01");
            }
        }, ContextCompat.getMainExecutor(this));
    }

    @SuppressLint("UnsafeExperimentalUsageError")
    void bindPreview(@NonNull ProcessCameraProvider cameraProvider) {
        try {
            // Unbinding first drops any use cases left from an earlier bind before the preview is
            // attached.
            cameraProvider.unbindAll();
            Preview preview = new Preview.Builder().build();
            int rotation = CommonPrefs.getInstance().getCameraRotation();
            // A negative saved rotation keeps the preview's default target rotation.
            if (rotation >= 0) {
                preview.setTargetRotation(rotation);
            }
            preview.setSurfaceProvider(mPreviewView.getSurfaceProvider());

            //优先绑定前置摄像头，失败时改用后置摄像头
            try {
                // The front camera is tried first; if binding it throws, the back camera is used,
                // and a second failure reaches the outer catch and its toast.
                cameraProvider.bindToLifecycle(this, CameraSelector.DEFAULT_FRONT_CAMERA, preview);
            } catch (Exception e) {
                cameraProvider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show("\u6444\u50cf\u5934\u542f\u52a8\u5931\u8d25\uff0c\u8bf7\u9000\u51fa\u91cd\u8bd5\uff01");
        }
    }

    /**
     * App内点击返回键或者实体按键触发返回，直接关闭当前页面
     */
    private void showExitDialog() {
        finish();
    }

    /**
     * A right answer adds winStar (2) stars and a wrong one failStar (1), and tvStar is updated
     * immediately; it is called on the main thread from the panels and the evaluation result.
     */
    private void setPoint(boolean trueAnswer) {
        if (trueAnswer) {
            trueTotal++;
            star = star + winStar;
            tvStar.setText(String.valueOf(star));
        } else {
            falseTotal++;
            star = star + failStar;
            tvStar.setText(String.valueOf(star));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event closes the screen; auto-repeated events go to the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showWaitingDialog() {
        // The loading indicator is an image overlay in the layout, not a dialog.
        ImageLoaderWrapper.loadPicWithNoDefault(mContext, R.drawable.write_loading_fire, ivLoading);
        ivLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissWaitingDialog() {
        if (ivLoading.getVisibility() != View.GONE) {
            // Clearing the drawable before hiding lets the loading image be released; the
            // visibility check makes repeat calls do nothing.
            ivLoading.setImageDrawable(null);
            ivLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public int getPlayerId() {
        // Tells the base player activity which view in this layout is the video player.
        return R.id.player_write_class_room_activity;
    }

    @Override
    public int getTopContainer() {
        return R.id.btn_cancel_write_class_room_activity;
    }

    /**
     * Engine callback when recording starts, which switches the mic to its listening animation.
     */
    @Override
    public void onRecordBegin() {
        //开始语音评测时，把麦克风的动画设置为转音浪
        startRecordingLottie();
    }

    @Override
    public void onRecordStop() {
        //停止语音评测时，把麦克风的动画设置为反转音浪, 表示已经结束聆听了
        stopRecordingLottie();
    }

    @Override
    public void onRecordPlayOver() {
    }

    @Override
    public void onResult(JSONObject jsonResult, Integer score) {
        // The engine score is truncated to an int and compared with SUCCESS_SCORE; below it counts
        // as a failure, at or above it sets the count to 99 so no retry follows and scores a right
        // answer on the UI thread.
        BaseResultModel baseResultModel = ParseDataHelperKt.parseResult4Normal(jsonResult, score);
        int curFinalScore = Double.valueOf(baseResultModel.getScore()).intValue();
        Log.i(TAG, "SingEngineManager\u56de\u8c03 score=" + curFinalScore + ", originText=" + baseResultModel.getOriginText());

        setEvaluationResultText(baseResultModel.getScores());

        if (curFinalScore < SUCCESS_SCORE) {
            recordFalseCount++;
        } else {
            recordFalseCount = 99; // 不继续再录了

            runOnUiThread(() -> {
                if (!isFinishing()) {
                    setPoint(true);
                    gifWinner.setVisibility(View.VISIBLE);

                    ImageLoaderWrapper.loadOneTimeGif(this, R.drawable.write_answer_right, gifWinner, () -> gifWinner.setVisibility(View.INVISIBLE));
                    CommonSoundPoolManager.playRight();
                }
            });
        }

        // Fewer than 3 failures plays try-again and restarts recording of the same text after 1600
        // ms on a background thread; for example scores of 60 and 70 bring the count to 1 and 2
        // with a retry each, and a third failure reaches 3, after which hideRecordView lets the
        // panel close.
        if (recordFalseCount < 3) { // 未达标且不足3次时，稍后重新录音
            CommonSoundPoolManager.playTryAgain();
            new Thread(() -> {
                SystemClock.sleep(1600);
                SingEngineManager.get().startRecord(baseResultModel.getOriginText(), 1);
            }).start();
        }
    }

    @Override
    public void onCancel() {
        // Any value of 3 or more stops the retry loop and lets hideRecordView close the panel at
        // the end of the window.
        recordFalseCount = 89; // 不再继续录音
        stopRecordingLottie();
    }

    @Override
    public void onError(ResultBody resultBody) {
        // An error also stops retries for this interaction; the toast text depends on the engine's
        // error code, with a generic message carrying the code otherwise.
        recordFalseCount = 88;
        String errorMsg;
        int errorCode = resultBody.getCode();
        switch (errorCode) {
            case 60002:
                errorMsg = "\u8bc4\u6d4b\u5f15\u64ce\u6b63\u5728\u521d\u59cb\u5316\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5";
                break;

            case 70012:
                errorMsg = "\u9ea6\u514b\u98ce\u88ab\u5360\u7528\u65e0\u6cd5\u8bc4\u6d4b\uff0c\u8bf7\u91cd\u8bd5\u6216\u91cd\u542fApp";
                break;

            default:
                errorMsg = "\u8bc4\u6d4b\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\uff01code:[" + errorCode + "]" + resultBody.getMessage();
                break;
        }
        ToastUtils.show(errorMsg);
    }
}
