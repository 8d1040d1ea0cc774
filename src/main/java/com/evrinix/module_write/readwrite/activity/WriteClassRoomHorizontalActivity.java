/*
 * Plays a lesson video in landscape and, while it plays, polls the playback position to pop up
 * in-video interactions: picture-choice questions, voice recordings scored by a speech engine, and
 * a writing canvas. onCreate binds views and the player. getData then reads the progress bean from
 * the intent, sets the play URL and asks the presenter for lesson detail.
 * requestLessonDetailSuccess restores the counters and starts playback, seeking past an earlier
 * session if there was one. A timer thread posts message codes to mHandler, which shows or hides
 * each panel on the main thread, and mLessonInteraction carries the active interaction between
 * them. Right and wrong answers feed trueTotal, falseTotal and the star count, which are reported
 * on exit or completion before a countdown moves on to the next activity.
 */
package com.evrinix.module_write.readwrite.activity;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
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

import androidx.appcompat.widget.AppCompatImageView;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.constraint.ResultBody;
import com.google.common.util.concurrent.ListenableFuture;
import com.ixvimex.commonbridge.base.CommonConstant;
import com.ixvimex.commonsdk.base.BaseHorizontalPlayerActivity;
import com.ixvimex.commonsdk.base.camera.CheckPermissionsUtil;
import com.ixvimex.commonsdk.base.config.CommonPrefs;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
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
import com.evrinix.module_write.readwrite.bean.WriteInteraction;
import com.evrinix.module_write.readwrite.bean.WriteLessonDetail;
import com.evrinix.module_write.readwrite.bean.WriteProgressBean;
import com.evrinix.module_write.readwrite.presenter.WriteClassroomPresenter;
import com.evrinix.module_write.readwrite.util.WriteTransitionUtil;
import com.evrinix.module_write.readwrite.view.WriteClassroomView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Serves as both the presenter's view and the speech engine's lifecycle listener. Engine callbacks
 * that touch views route their work through runOnUiThread.
 */
public class WriteClassRoomHorizontalActivity extends BaseHorizontalPlayerActivity implements WriteClassroomView,
        SingEngineLifecycles {
    private static final String TAG = "WJKT_HBKT";
    public static final String LESSON_INFO = "lesson_info";
    /**
     * Message codes for mHandler; each VISIBLE/GONE pair shows or hides one interaction panel, so
     * the values only need to be distinct within its switch.
     */
    private static final int RECORD_VISIBLE = 3;
    private static final int RECORD_GONE = 4;
    private static final int CHOOSE_IMAGE_VISIBLE = 5;
    private static final int CHOOSE_IMAGE_GONE = 6;
    private static final int WRITE_VISIBLE = 14;
    private static final int WRITE_GONE = 15;
    private ImageView iv_hint;

    private String mVideoUrl;
    /**
     * Running star score: each right answer adds winStar (2) and each wrong one adds failStar (1),
     * so a wrong answer still earns a star; for example 3 right and 2 wrong give 3*2 + 2*1 = 8.
     */
    private int star = 0;
    private final int winStar = 2, failStar = 1;
    private ImageView gifWinner;
    private TextView tvStar, tvGoCountDown, tv_spoken_time, tv_accuracy;
    private LinearLayout ll_grade;
    private PaletteView v_write;
    /**
     * isSelectedTure becomes true once every correct option of the current choice question has
     * been picked; it blocks further clicks and lets hideQuestionLl close the question instead of
     * seeking back.
     */
    private boolean status = false, isSelectedTure;
    private ViewGroup layoutVoiceRecord;
    private LottieAnimationView lottieEvaluationMic;
    private ImageButton cancelEvaluation;
    private TextView tvEvaluationSentence;
    private WriteProgressBean mProgressBean;
    /**
     * True after the question is completed or after any wrong pick, so only the first wrong pick
     * of a question calls setPoint(false).
     */
    private boolean isSelected;
    private RecyclerView rvQuestion;
    private InteractionAdapter adapter;
    /**
     * Count of voice interactions opened, seeded from the lesson detail's getOpenMonth and
     * incremented once per opening in showRecordView; it is shown on the grade panel and sent with
     * the exit and end reports.
     */
    private int voiceTimes = 0;
    /**
     * Guards showRecordView so that a repeated RECORD_VISIBLE while the panel is open neither
     * restarts recording nor counts again; it is cleared only in hideRecordView's closing branch.
     */
    private boolean isOnVoiceInteractive = false;
    /**
     * Cumulative right and wrong counts, restored from the server in requestLessonDetailSuccess,
     * then used for the accuracy rate and sent with the reports.
     */
    private int trueTotal = 0, falseTotal = 0;
    /**
     * Set in onAutoComplete after showGrade, so the completion path sends an exit report (through
     * showGrade) and then endClass, while a later onDestroy sends nothing more.
     */
    private boolean isEnd = false;
    private AppCompatImageView ivLoading;
    private final WriteClassroomPresenter presenter = new WriteClassroomPresenter(this, this);
    private ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    private PreviewView mPreviewView;

    private WriteLessonDetail mLessonDetail;
    private WriteInteraction mLessonInteraction;
    /**
     * Position in ms to seek to when playback starts.
     */
    private int mSeekPos;
    /**
     * Timer ticks counted while watching; stays -1 until playback has started.
     */
    private int mAllViewedTime = -1;
    private int preActionTime = -2000;
    /**
     * Length in ms of each interaction's window: a panel opens while playback is past startPoint
     * and before startPoint + 8000, and it is closed once playback passes that end.
     */
    private final long answerTime = 8000L;
    /**
     * Non-null only between startTimer and stopTimer; the null check in startTimer keeps a
     * repeated onPrepared from creating a second polling timer.
     */
    private Timer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_activity_read_class_room_herizontal);

        // setupView must run before getData, because getData's showWaitingDialog uses ivLoading
        // and the later callbacks use the views that setupView binds.
        init();
        setupView();
        initPlayer();
        getData();

        // Registers this activity for recording results; the engine is released in onDestroy.
        SingEngineManager.get().init(this);
        SingEngineManager.get().addOnResultListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // module stays -1 unless the transition type is "spelling" (32) or "user_picture_book"
        // (38), so study time is recorded only for those types; any other type is just logged.
        int module = -1;
        if (mProgressBean != null) {
            Log.i(TAG, "changeStageLastRecord: \u5916\u6559\u8bfeTransitionType=" + mProgressBean.getTransitionType());
            switch (mProgressBean.getTransitionType()) {
                case "spelling":
                    module = 32;
                    break;
                case "user_picture_book":
                    module = 38;
                    break;
                default:
                    Log.w(TAG, "\u8df3\u7a7a\u8bf7\u68c0\u67e5\uff01\uff01: \u5916\u6559\u8bfeTransitionType=" + mProgressBean.getTransitionType());
                    break;
            }
        }
        if (module > 0) {
            // Starts recording against the read-write id, with the fixed value 3 and the chosen
            // module.
            StudyTimeRecordUtil.startRecord(mProgressBean.getReadWriteId(),
                    3, module);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the record started in onResume, so each resume/pause pair brackets one recording
        // span.
        StudyTimeRecordUtil.stopRecord();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // exitClass reports only if playback never completed. Stopping the timer and the countdown
        // keeps either one from firing into the destroyed activity.
        exitClass();
        stopTimer();
        stopCountDownTime();
        SingEngineManager.get().release();
    }

    /**
     * Viewing time sent is mAllViewedTime / 10 + tempSecond, because the timer ticks every 100 ms,
     * so 10 ticks make one second added to the seconds restored from the server. For example, 655
     * ticks and tempSecond 120 give 65 + 120 = 185. Before playback starts the value is -1, and -1
     * / 10 is 0 in Java integer division.
     */
    private void exitClass() {
        // Skipped once the lesson has ended or when no progress bean was read.
        if (!isEnd && null != mProgressBean) {
            presenter.sendExitClass(mProgressBean.getId(),
                    String.valueOf(trueTotal),
                    String.valueOf(falseTotal),
                    String.valueOf(voiceTimes),
                    String.valueOf(mAllViewedTime / 10 + tempSecond));
        }
    }

    private void init() {
        // Prepares the shared sound pool used by the playRight and playTryAgain cues, then asks
        // CheckPermissionsUtil to request permissions; the result is not awaited here.
        CommonSoundPoolManager.init(mContext);
        CheckPermissionsUtil util = new CheckPermissionsUtil(this);
        util.requestAllPermission(this);
    }

    private void getData() {
        // Any missing piece (intent, bean, bean id or play URL) shows the start error dialog and
        // returns before anything is requested.
        showWaitingDialog();

        Intent intent = getIntent();
        if (intent == null) {
            showStartPlayErrorDialog();
            return;
        }
        mProgressBean = (WriteProgressBean) intent.getSerializableExtra(LESSON_INFO);
        if (mProgressBean == null || TextUtils.isEmpty(mProgressBean.getId())) {
            showStartPlayErrorDialog();
            return;
        }
        // getPlayUrl picks the URL by transition type.
        mVideoUrl = getPlayUrl(mProgressBean);
        Log.d(TAG, "\u7ed8\u672c\u5916\u6559\u8bfe getData, mVideoUrl=" + mVideoUrl);
        if (TextUtils.isEmpty(mVideoUrl)) {
            showStartPlayErrorDialog();
            return;
        }
        // Only the URL is set here; playback starts in handleLessonTime after the detail arrives,
        // so the resume position is known before the video starts.
        setUpPlayUrl(mVideoUrl);
        presenter.requestLessonDetail(mProgressBean.getId());
    }

    protected void setupView() {
        ll_grade = findViewById(R.id.ll_grade);
        // Hidden until showGrade reveals it at the end of the video.
        ll_grade.setVisibility(View.GONE);
        tv_spoken_time = findViewById(R.id.tv_spoken_time);
        tv_accuracy = findViewById(R.id.tv_accuracy);

        ivLoading = findViewById(R.id.iv_loading_write_class_room_activity);
        mPreviewView = findViewById(R.id.preview_view_write_class_room_activity);

        layoutVoiceRecord = findViewById(R.id.layout_evaluation_write_class_room_activity);
        lottieEvaluationMic = findViewById(R.id.lottie_evaluation_mic_write_class_room_activity);
        tvEvaluationSentence = findViewById(R.id.tv_evaluation_sentence_write_class_room_activity);

        cancelEvaluation = findViewById(R.id.b_cancel_evaluation_write_class_room_activity);
        // Cancelling goes through cancelRecordView, which also stops the engine.
        cancelEvaluation.setOnClickListener(v -> cancelRecordView());

        iv_hint = findViewById(R.id.iv_hint);
        gifWinner = findViewById(R.id.gif_winner);
        v_write = findViewById(R.id.v_write);
        v_write.setPenColor(Color.parseColor("#ff0000"));
        v_write.setPenRawSize(30);
        tvStar = findViewById(R.id.tv_star_write_class_room_activity);
        // The next button skips the grade countdown and moves on immediately.
        findViewById(R.id.tv_next).setOnClickListener(view -> gotoNext());
        findViewById(R.id.btn_cancel_write_class_room_activity).setOnClickListener(view -> showExitDialog());
        rvQuestion = findViewById(R.id.rv_question_write_class_room_activity);
        adapter = new InteractionAdapter(mContext);
        // One adapter serves every question; showQuestionLl replaces its data and its click
        // listener each time.
        rvQuestion.setAdapter(adapter);
    }

    private void initPlayer() {
        getPlayer().setBottomContainer(findViewById(R.id.layout_bottom_write_class_room_activity));
        setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                Log.d(TAG, "onPrepared() called with: url = [" + url + "]");
                // Polling starts only once the video is prepared, so interactions and viewing time
                // are not counted during loading.
                startTimer();
                dismissWaitingDialog();
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
                // showGrade, which also sends an exit report, runs before isEnd is set; endClass
                // then sends the final counters using the same time formula as exitClass.
                showGrade();
                isEnd = true;
                // mProgressBean is non-null here because getData only sets a play URL after
                // reading a valid bean.
                presenter.endClass(mProgressBean.getId(),
                        String.valueOf(trueTotal),
                        String.valueOf(falseTotal),
                        String.valueOf(voiceTimes),
                        String.valueOf(mAllViewedTime / 10 + tempSecond));
            }

            @Override
            public void onPlayError(String url, Object... objects) {
                super.onPlayError(url, objects);
                Log.e(TAG, "onPlayError() called with: url = [" + url + "]");
                showStartPlayErrorDialog();
            }
        });
    }

    private void gotoNext() {
        // The countdown is stopped first so that it cannot call gotoNext a second time.
        stopCountDownTime();
        if (null != mProgressBean) {
            // Launches the next step by transition type. It always finishes with RESULT_OK,
            // including for an unknown type or a null bean, in which case nothing is launched.
            switch (mProgressBean.getTransitionType()) {
                case "user_picture_book":
                    presenter.gotoPicVideo(mProgressBean);
                    break;
                case "spelling":
                    // With this flag the chant step goes through the transition video activity
                    // carrying the whole bean; otherwise it goes straight to the chant activity
                    // with only the id.
                    if (CommonConstant.isCartoonTransVisable) {
                        mContext.startActivity(new Intent(mContext, WriteVideoTransitionHerizontalActivity.class)
                                .putExtra(WriteTransitionUtil.TYPE, WriteTransitionUtil.TRANSTION_CHANT)
                                .putExtra(WriteTransitionUtil.DATA, mProgressBean));
                    } else {
                        mContext.startActivity(new Intent(mContext, WriteChantMainActivity.class)
                                .putExtra("lesson_info", mProgressBean.getId()));
                    }
                    break;
                case "course_ext":
                    startActivity(new Intent(mContext, WriteReadPostExamActivity.class)
                            .putExtra(WriteReadPostExamActivity.READ_WRITE_PROGRESS_DATA, mProgressBean));
                    break;
                default:
                    break;
            }
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void requestLessonDetailSuccess(WriteLessonDetail detail) {
        // A null detail stops the lesson before playback ever starts.
        if (detail == null) {
            showStartPlayErrorDialog();
            return;
        }
        mLessonDetail = detail;
        trueTotal = mLessonDetail.getTrueTotal();
        falseTotal = mLessonDetail.getFalseTotal();
        tempSecond = mLessonDetail.getTotalTime();
        voiceTimes = mLessonDetail.getOpenMonth();
        // Stars are rebuilt from the restored totals rather than stored; for example 4 right and 1
        // wrong give 4*2 + 1*1 = 9.
        star = trueTotal * winStar + falseTotal * failStar;
        if (null != tvStar) {
            tvStar.setText(String.valueOf(star));
        }
        iv_hint.setVisibility(View.GONE);
        // handleLessonTime then decides the start position and starts playback.
        handleLessonTime();
    }

    /**
     * Seconds of this lesson already watched, as reported by the server.
     */
    private int tempSecond = 0;
    /**
     * Engine scores of 80 and above count as a right answer in onResult; lower scores count as
     * failed attempts.
     */
    private static final int SUCCESS_SCORE = 80;

    private void handleLessonTime() {
        // Only more than 60 seconds of earlier viewing triggers a resume. For example, 61 s seeks
        // to 61000 ms, while 45 s starts at 0 and also resets tempSecond to 0, so those seconds
        // are not added to the reported time.
        if (tempSecond > 60) {
            // resume from where the lesson was left
            mSeekPos = tempSecond * 1000;
        } else {
            mSeekPos = 0;
            tempSecond = 0;
        }
        Log.i(TAG, "tempSecond: " + tempSecond + "s, mSeekPos=" + mSeekPos + "ms");

        // The camera preview is shown only when the preference enables it, and it starts alongside
        // playback.
        if (CommonPrefs.getInstance().isOpenClassCamera()) {
            initCameraView();
        }
        startMediaPlay();
    }

    protected void startMediaPlay() {
        // Moving mAllViewedTime from -1 to 0 is what lets the timer start counting ticks.
        if (mAllViewedTime < 0) {
            mAllViewedTime = 0;
        }
        if (mSeekPos > 0) {
            // The start position is requested before startVideoPlay.
            videoSeekOnStart(mSeekPos);
        }
        startVideoPlay();
    }

    @Override
    public void onNext() {
        // The view's onNext callback simply closes this activity.
        finish();
    }

    /**
     * Polls the playback position to drive the in-video interactions.
     */
    private void startTimer() {
        // When the interaction preference is off, no timer is created, so no interaction ever
        // appears and mAllViewedTime stays 0; the reported time is then tempSecond alone.
        if (CommonPrefs.getInstance().isOpenClassInteraction()
                && mTimer == null) {
            mTimer = new Timer();
            // First run after 1 ms, then every 100 ms, on the Timer's own thread.
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The timer keeps firing until stopTimer runs in onDestroy, so ticks during
                    // finishing are ignored.
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    if (getPlayer().isInPlayingState()) {
                        // recordControl runs on the timer thread; it only reads state and posts
                        // message codes, and the panels change in mHandler.
                        recordControl(getVideoCurrentPosition());
                    }
                    // Counts 100 ms ticks once startMediaPlay has moved it from -1 to 0.
                    if (mAllViewedTime >= 0) {
                        mAllViewedTime++;
                    }
                }
            }, 1L, 100L);
        }
    }

    /**
     * Cancelling and clearing the field lets a later startTimer create a fresh timer.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Passes the inverse of enable to lockVideoViewTouch; it is called with false while a question
     * or recording is open and with true when that interaction closes.
     */
    private void setMediaPlayerControlEnable(boolean enable) {
        Log.i(TAG, "setMediaPlayerControlEnable: " + enable);
        lockVideoViewTouch(!enable);
    }

    private static final int hideNoStartPlay = 12;
    /**
     * Counts failed recording attempts for the current voice interaction. Any value of 3 or more
     * makes hideRecordView close the panel and stops onResult from retrying. The values 5 (cancel
     * or no evaluation), 88 (error), 89 (cancelled) and 99 (passed) are set only to reach that
     * threshold.
     */
    private volatile int recordFalseCount = 0;

    /**
     * A Handler built with no arguments uses the looper of the thread that creates it, which for
     * an activity field is the main thread; that is why timer-thread messages end up changing
     * views there.
     */
    private final Handler mHandler = new Handler() {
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
                case WRITE_VISIBLE:
                    showWriteView();
                    break;
                case WRITE_GONE:
                    hideWriteView();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Correct options picked so far in the current question; reset in showQuestionLl.
     */
    int answerRightCount = 0;

    private void hideQuestionLl() {
        if (rvQuestion == null) {
            Log.e(TAG, "hideQuestionLl rv_question == null");
            return;
        }
        if (isSelectedTure) {
            Log.d(TAG, "hideQuestionLl() called: \u9690\u85cfUI");
            iv_hint.setVisibility(View.GONE);
            rvQuestion.setVisibility(View.GONE);
            setMediaPlayerControlEnable(true);
        } else {
            // not answered correctly yet: jump back so the question stays on screen
            final long endPosition = mLessonInteraction.startPoint + answerTime;
            final long current = getVideoCurrentPosition();
            // For example, with startPoint 20000 the window ends at 28000. If the current position
            // is 28100, playback seeks to 25100, back inside the window; the question stays
            // visible, and each time playback passes 28000 it is sent back again until the
            // question is answered.
            long seekToPosition = Math.max(endPosition, current) - 3000;
            Log.d(TAG, "hideQuestionLl() called seekTo: "
                    + "current=" + current
                    + ", endPosition=" + endPosition
                    + ", seekToPosition=" + seekToPosition);
            videoSeekTo(seekToPosition);
        }
    }

    private void showQuestionLl() {
        Log.d(TAG, "showQuestionLl() called");
        // A choice question replaces any open voice panel.
        if (layoutVoiceRecord.getVisibility() == View.VISIBLE) {
            layoutVoiceRecord.setVisibility(View.GONE);
        }
        if (rvQuestion == null) {
            return;
        }
        // Resets the per-question state, and locks player touch until the question is completed.
        isSelected = false;
        isSelectedTure = false;
        setMediaPlayerControlEnable(false);
        answerRightCount = 0;
        rvQuestion.setVisibility(View.VISIBLE);
        // "chooseImage" has two options; "threeToOne" and "threeToTwo" have three.
        int size = mLessonInteraction.getType().equals("chooseImage") ? 2 : 3;
        // The answer holds comma-separated 1-based option numbers. For example, "1,3" on a
        // three-option question marks options 0 and 2 as right, and the question completes after
        // both are picked. A "3" on a two-option question is skipped by the size check.
        String[] answer = mLessonInteraction.getAnswer().split(",");
        List<InterActionRvBean> rvBeans = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            InterActionRvBean bean = new InterActionRvBean();
            bean.setSelect(false);
            bean.setRight(false);
            rvBeans.add(bean);
        }
        for (String s : answer) {
            if (s.equals("1"))
                rvBeans.get(0).setRight(true);
            if (s.equals("2"))
                rvBeans.get(1).setRight(true);
            if (s.equals("3")) {
                if (rvBeans.size() > 2)
                    rvBeans.get(2).setRight(true);
            }
        }
        // One column per option, so every option sits in a single row.
        rvQuestion.setLayoutManager(new GridLayoutManager(mContext, rvBeans.size()));

        adapter.setOnItemClickListener((AbsAdapter.ItemClickListener) (adapter, view, position) -> {
            // Clicks are ignored once the question is complete or when the option was already
            // picked, so each option counts at most once.
            if (isSelectedTure) {
                return;
            }
            List<InterActionRvBean> datas = ((InteractionAdapter) adapter).getData();
            InterActionRvBean bean = datas.get(position);
            if (bean.isSelect()) {
                return;
            }
            bean.setSelect(true);
            adapter.setNewData(datas);
            if (bean.isRight()) {
                ++answerRightCount;
                // Completes when the right picks equal the number of answer entries; only then is
                // a right point given.
                if (answerRightCount == answer.length) {
                    isSelected = true;
                    isSelectedTure = true;
                    gifWinner.setVisibility(View.VISIBLE);
                    setPoint(true);
                    // The finishing check keeps the gif load off an activity that is closing.
                    if (!isFinishing()) {
                        ImageLoaderWrapper.loadOneTimeGif(mContext, R.drawable.write_answer_right,
                                gifWinner, () -> gifWinner.setVisibility(View.INVISIBLE));
                    }
                    CommonSoundPoolManager.playRight();
                }
            } else {
                // only the first wrong pick counts against the score
                AnimationUtil.shakeAndVibrate(view);
                if (!isSelected) {
                    setPoint(false);
                    CommonSoundPoolManager.playTryAgain();
                }
                // Even after a first wrong pick, further right picks still complete the question;
                // they only lose the first-wrong penalty guard.
                isSelected = true;
            }
        });

        // The data is set after the listener, so the new options are clickable as soon as they
        // show.
        adapter.setNewData(rvBeans);
    }

    private void cancelRecordView() {
        cancelEvaluation.setVisibility(View.GONE);
        // Setting 5, which is 3 or more, makes the next hideRecordView close the panel instead of
        // seeking back.
        recordFalseCount = 5;
        SingEngineManager.get().cancel();
        stopRecordingLottie();
    }

    private void hideRecordView() {
        if (recordFalseCount < 3) {
            // fewer than three attempts so far: jump back 3s to keep the recording open
            videoSeekTo(getVideoCurrentPosition() - 3000);
        } else {
            // Undoes the mute that showRecordView set for evaluation.
            if (GSYVideoManager.instance().isNeedMute()) {
                GSYVideoManager.instance().setNeedMute(false);
            }
            isOnVoiceInteractive = false;
            // Frames 1 and 49 are treated as the idle mic, as in the click handlers. If the mic is
            // animating or rests elsewhere when the panel closes, the interaction is counted as
            // right.
            if (lottieEvaluationMic.isAnimating() || lottieEvaluationMic.getFrame() != 1 && lottieEvaluationMic.getFrame() != 49) {
                stopRecordingLottie();
                setPoint(true);
                gifWinner.setVisibility(View.VISIBLE);
                ImageLoaderWrapper.loadOneTimeGif(this, R.drawable.write_answer_right,
                        gifWinner, () -> gifWinner.setVisibility(View.INVISIBLE));
                CommonSoundPoolManager.playRight();
            }
            layoutVoiceRecord.setVisibility(View.GONE);
            setMediaPlayerControlEnable(true);
        }
    }

    private void showRecordView() {
        if (rvQuestion.getVisibility() == View.VISIBLE) {
            rvQuestion.setVisibility(View.GONE);
        }
        // The cancel button is shown even when the panel is already open, before the guard below
        // returns.
        cancelEvaluation.setVisibility(View.VISIBLE);
        if (isOnVoiceInteractive) {
            return;
        }
        isOnVoiceInteractive = true;
        // A new voice interaction starts with no failed attempts.
        recordFalseCount = 0;
        String keyWord = mLessonInteraction.keyWord;
        Log.i(TAG, "showRecordView1: keyWord=" + keyWord);
        // Evaluation needs both the preference and a non-empty keyword; otherwise the mic works
        // without scoring.
        if (CommonPrefs.getInstance().isClassEvaluateEnable()
                && !TextUtils.isEmpty(keyWord)) {
            // The video is muted so that it does not play over the recording.
            GSYVideoManager.instance().setNeedMute(true);
            SingEngineManager.get().startRecord(keyWord, 1);
            // tapping the mic starts a new recording when idle, otherwise stops the current one
            lottieEvaluationMic.setOnClickListener(view -> {
                int frame = lottieEvaluationMic.getFrame();
                if (frame == 1 || frame == 49) {
                    SingEngineManager.get().startRecord(keyWord, 1);
                } else {
                    SingEngineManager.get().stopRecord();
                }
            });
        } else {
            // no evaluation: tapping the mic simply counts as a correct answer
            recordFalseCount = 5;
            startRecordingLottie();
            lottieEvaluationMic.setOnClickListener(view -> {
                int frame = lottieEvaluationMic.getFrame();
                // Tapping while the mic is idle does nothing here.
                if (frame == 1 || frame == 49) {
                } else {
                    stopRecordingLottie();
                    setPoint(true);
                    gifWinner.setVisibility(View.VISIBLE);
                    ImageLoaderWrapper.loadOneTimeGif(this, R.drawable.write_answer_right,
                            gifWinner, () -> gifWinner.setVisibility(View.INVISIBLE));
                    CommonSoundPoolManager.playRight();
                }
            });
        }
        layoutVoiceRecord.setVisibility(View.VISIBLE);
        // The sentence stays hidden until evaluation results are written into it.
        tvEvaluationSentence.setVisibility(View.INVISIBLE);
        tvEvaluationSentence.setText(keyWord);
        // Counted once per opening, since the isOnVoiceInteractive guard above returns on repeats.
        voiceTimes++;
        setMediaPlayerControlEnable(false);
    }

    private void hideWriteView() {
        v_write.setVisibility(View.GONE);
        // Each writing interaction starts and ends with a blank canvas; the writing itself is
        // never scored.
        v_write.clear();
    }

    private void showWriteView() {
        v_write.setVisibility(View.VISIBLE);
        v_write.clear();
    }

    private void startRecordingLottie() {
        runOnUiThread(() -> {
            // play the intro frames once, then loop the recording frames
            lottieEvaluationMic.setRepeatCount(0);
            lottieEvaluationMic.setMinAndMaxFrame(0, 22);
            // Frames 0 to 22 play once; the listener then removes itself and loops frames 22 to
            // 37, so listeners do not pile up across recordings.
            lottieEvaluationMic.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    lottieEvaluationMic.removeAnimatorListener(this);
                    lottieEvaluationMic.setRepeatCount(LottieDrawable.INFINITE);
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

    private void stopRecordingLottie() {
        // Does nothing when the mic is already idle (not animating and on frame 1 or 49), so
        // repeated stop calls from the engine and the views are harmless.
        if (lottieEvaluationMic.isAnimating() || lottieEvaluationMic.getFrame() != 1 && lottieEvaluationMic.getFrame() != 49) {
            runOnUiThread(() -> {
                // disable the mic while the closing frames play
                lottieEvaluationMic.setEnabled(false);
                lottieEvaluationMic.cancelAnimation();
                // Frames 38 to 50 play once as the closing animation.
                lottieEvaluationMic.setMinAndMaxFrame(38, 50);
                lottieEvaluationMic.setRepeatCount(0);
                lottieEvaluationMic.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        lottieEvaluationMic.removeAnimatorListener(this);
                        lottieEvaluationMic.setEnabled(true);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        lottieEvaluationMic.removeAnimatorListener(this);
                        lottieEvaluationMic.setEnabled(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                lottieEvaluationMic.playAnimation();
            });
        }
    }

    private void setEvaluationResultText(List<BaseResultModel.SingleResultModel> singleResultModelList) {
        // The engine's per-word results are rendered into the sentence view on the main thread.
        runOnUiThread(() -> ParseDataHelperKt.displayEvaluateResultText(tvEvaluationSentence, singleResultModelList));
    }

    /**
     * Shows or hides the interaction views for the current playback position.
     *
     * @param playerTime playback position in ms
     */
    private void recordControl(long playerTime) {
        if (mLessonDetail != null && mLessonDetail.getLessonInteractionDtos() != null) {
            // lastSendMsg holds the last code this pass sent, starting at 0. An expired
            // interaction re-sends RECORD_GONE or CHOOSE_IMAGE_GONE only when an earlier
            // interaction in the same pass just sent that code.
            int lastSendMsg = 0;
            for (WriteInteraction lessonInteractionDto : mLessonDetail.getLessonInteractionDtos()) {
                // Interactions that playback has not reached yet are skipped.
                if (playerTime < lessonInteractionDto.startPoint) {
                    continue;
                }
                // For example, with startPoint 20000 a panel opens between 20001 and 27999, is
                // closed above 28000, and the interaction is skipped entirely above 29000.
                if (playerTime > lessonInteractionDto.getStartPoint() + answerTime + 1000) {
                    if (lastSendMsg == RECORD_GONE && layoutVoiceRecord.getVisibility() == View.VISIBLE) {
                        Message msg = new Message();
                        msg.what = RECORD_GONE;
                        mHandler.sendMessage(msg);
                    } else if (lastSendMsg == CHOOSE_IMAGE_GONE) {
                        if (rvQuestion != null && rvQuestion.getVisibility() == View.VISIBLE) {
                            Log.d(TAG, "recordControl() called with: \u5173\u95ed\u9009\u62e9\u98981");
                            Message msg = new Message();
                            msg.what = CHOOSE_IMAGE_GONE;
                            mHandler.sendMessage(msg);
                        }
                    }
                    continue;
                }
                // The three question types share the choice panel and differ only in option count.
                switch (lessonInteractionDto.getType()) {
                    case "threeToOne":
                    case "threeToTwo":
                    case "chooseImage":
                        // Opens only when the panel is hidden, so ticks while it is showing send
                        // nothing until the window ends.
                        if (rvQuestion != null
                                && rvQuestion.getVisibility() == View.GONE
                                && playerTime > lessonInteractionDto.startPoint
                                && playerTime < lessonInteractionDto.startPoint + answerTime) {
                            // mLessonInteraction is set before the message is posted, so the show
                            // methods and hideQuestionLl read this interaction.
                            mLessonInteraction = lessonInteractionDto;
                            Message msg = new Message();
                            lastSendMsg = msg.what = CHOOSE_IMAGE_VISIBLE;
                            mHandler.sendMessage(msg);
                        } else if (rvQuestion != null
                                && rvQuestion.getVisibility() == View.VISIBLE
                                && playerTime > lessonInteractionDto.startPoint + answerTime) {
                            Log.d(TAG, "recordControl() called with: \u5173\u95ed\u9009\u62e9\u98982, position=" + playerTime);
                            Message msg = new Message();
                            lastSendMsg = msg.what = CHOOSE_IMAGE_GONE;
                            mHandler.sendMessage(msg);
                        }
                        break;
                    case "record":
                        // Works the same way for the voice panel; hideRecordView then decides
                        // whether to close or to seek back.
                        if (layoutVoiceRecord.getVisibility() == View.GONE
                                && playerTime > lessonInteractionDto.startPoint
                                && playerTime < lessonInteractionDto.startPoint + answerTime) {
                            mLessonInteraction = lessonInteractionDto;
                            Message msg = new Message();
                            lastSendMsg = msg.what = RECORD_VISIBLE;
                            mHandler.sendMessage(msg);
                        } else if (layoutVoiceRecord.getVisibility() == View.VISIBLE
                                && playerTime > lessonInteractionDto.startPoint + answerTime) {
                            Message msg = new Message();
                            lastSendMsg = msg.what = RECORD_GONE;
                            mHandler.sendMessage(msg);
                        }
                        break;
                    case "write":
                        // Works the same way for the writing canvas; closing it always succeeds,
                        // with no seek back.
                        if (v_write.getVisibility() == View.GONE
                                && playerTime > lessonInteractionDto.startPoint
                                && playerTime < lessonInteractionDto.startPoint + answerTime) {
                            mLessonInteraction = lessonInteractionDto;
                            Message msg = new Message();
                            lastSendMsg = msg.what = WRITE_VISIBLE;
                            mHandler.sendMessage(msg);
                        } else if (v_write.getVisibility() == View.VISIBLE
                                && playerTime > lessonInteractionDto.startPoint + answerTime) {
                            Message msg = new Message();
                            lastSendMsg = msg.what = WRITE_GONE;
                            mHandler.sendMessage(msg);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Shows the result panel after the video has finished.
     */
    private void showGrade() {
        // Reuses hideRecordView, so the result depends on recordFalseCount just as it does during
        // playback.
        hideRecordView();
        exitClass();

        ll_grade.setVisibility(View.VISIBLE);
        tv_spoken_time.setText(String.valueOf(voiceTimes));
        int total = trueTotal + falseTotal;
        // Accuracy is truncated to a whole percent: 7 of 10 gives 70, 2 of 3 gives 66, and no
        // answers at all shows 100.
        int rate = total == 0 ? 100 : (int) ((trueTotal * 1.0 / total) * 100);
        tv_accuracy.setText(rate + "%");
        // The countdown text view is looked up here, before startCountDown writes to it.
        tvGoCountDown = findViewById(R.id.tv_go_count_down);
        startCountDown();
    }

    private CountDownUtils mCountDownUtils;

    private void startCountDown() {
        mCountDownUtils = new CountDownUtils();
        // The callback gets the remaining count; any positive count updates the label, and 0 calls
        // gotoNext.
        mCountDownUtils.startCountDownTimer(5, second -> {
            if (second > 0) {
                tvGoCountDown.setText("\uff08" + second + "s\u540e\u81ea\u52a8\u8fdb\u5165\u4e0b\u4e00\u73af\u8282\uff09");
            } else {
                gotoNext();
            }
        });
    }

    private void stopCountDownTime() {
        if (mCountDownUtils == null) {
            return;
        }
        // Cancelling and clearing the field makes later calls, such as the one in onDestroy after
        // gotoNext, do nothing.
        mCountDownUtils.setCancel(true);
        mCountDownUtils = null;
    }

    private String getPlayUrl(WriteProgressBean writeProgressBean) {
        // Only "user_picture_book" uses the picture-book URL; every other type uses the class URL.
        if (writeProgressBean.getTransitionType().equals("user_picture_book")) {
            return writeProgressBean.getPictureBookClassUrl();
        }
        return writeProgressBean.getTchClassUrl();
    }

    private void initCameraView() {
        cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        // The listener runs on the main executor once the camera provider is ready; any failure
        // shows a toast and the lesson continues without a preview.
        cameraProviderFuture.addListener(() -> {
            try {
                ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
                bindPreview(cameraProvider);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show("\u6444\u50cf\u5934\u542f\u52a8\u5931\u8d25\uff0c\u8bf7\u9000\u51fa\u91cd\u8bd5\uff01");
            }
        }, ContextCompat.getMainExecutor(this));
    }

    void bindPreview(ProcessCameraProvider cameraProvider) {
        try {
            // Unbinding first clears any earlier use case before the new preview is bound.
            cameraProvider.unbindAll();
            Preview preview = new Preview.Builder().build();
            int rotation = CommonPrefs.getInstance().getCameraRotation();
            // A negative rotation from the preferences leaves the preview's default rotation.
            if (rotation >= 0) {
                preview.setTargetRotation(rotation);
            }
            preview.setSurfaceProvider(mPreviewView.getSurfaceProvider());
            try {
                // Binding to this activity's lifecycle lets CameraX stop the preview when the
                // activity is destroyed.
                cameraProvider.bindToLifecycle(this,
                        CameraSelector.DEFAULT_FRONT_CAMERA, preview);
            } catch (Exception e) {
                // no usable front camera: fall back to the back camera
                cameraProvider.bindToLifecycle(this,
                        CameraSelector.DEFAULT_BACK_CAMERA, preview);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show("\u6444\u50cf\u5934\u542f\u52a8\u5931\u8d25\uff0c\u8bf7\u9000\u51fa\u91cd\u8bd5\uff01");
        }
    }

    private void showExitDialog() {
        // Finishes at once, with no dialog; onDestroy then sends the exit report.
        finish();
    }

    /**
     * All callers reach this on the main thread: the click handler, mHandler, and runOnUiThread in
     * onResult. For example, 9 stars become 11 on a right answer and 10 on a wrong one.
     */
    private void setPoint(boolean isRight) {
        if (isRight) {
            trueTotal++;
            star += winStar;
            tvStar.setText(String.valueOf(star));
        } else {
            falseTotal++;
            star += failStar;
            tvStar.setText(String.valueOf(star));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of back closes the lesson; held-key repeats fall through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showWaitingDialog() {
        // The waiting indicator is a loading image in the layout rather than a dialog.
        ImageLoaderWrapper.loadPicWithNoDefault(mContext, R.drawable.write_loading_fire, ivLoading);
        ivLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissWaitingDialog() {
        if (ivLoading.getVisibility() != View.GONE) {
            // The drawable is cleared once the image is hidden.
            ivLoading.setImageDrawable(null);
            ivLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public int getPlayerId() {
        // Tells the base player activity which views are its player and its top container.
        return R.id.player_write_class_room_activity;
    }

    @Override
    public int getTopContainer() {
        return R.id.btn_cancel_write_class_room_activity;
    }

    // SingEngineLifecycles callbacks

    @Override
    public void onRecordBegin() {
        // The engine's record start and stop drive the mic animation.
        startRecordingLottie();
    }

    @Override
    public void onRecordPlayOver() {
    }

    @Override
    public void onRecordStop() {
        stopRecordingLottie();
    }

    @Override
    public void onResult(JSONObject result, Integer recordCount) {
        BaseResultModel bean = ParseDataHelperKt.parseResult4Normal(result, recordCount);
        // The score is truncated, so 79.9 becomes 79 and counts as a failed attempt.
        int score = Double.valueOf(bean.getScore()).intValue();
        Log.i(TAG, "SingEngineManager\u56de\u8c03 score=" + score + ", originText=" + bean.getOriginText());
        setEvaluationResultText(bean.getScores());

        if (score < SUCCESS_SCORE) {
            recordFalseCount++;
        } else {
            // Setting 99 passes the threshold, so there is no retry and hideRecordView closes the
            // panel.
            recordFalseCount = 99;
            runOnUiThread(() -> {
                if (!isFinishing()) {
                    setPoint(true);
                    gifWinner.setVisibility(View.VISIBLE);
                    ImageLoaderWrapper.loadOneTimeGif(this, R.drawable.write_answer_right,
                            gifWinner, () -> gifWinner.setVisibility(View.INVISIBLE));
                    CommonSoundPoolManager.playRight();
                }
            });
        }
        // For example, scores of 60 and then 70 raise the count to 1 and 2, and each triggers a
        // retry; a third failure reaches 3 and stops retrying. A retry records the engine's
        // original text rather than the keyword.
        if (recordFalseCount < 3) {
            // fewer than three failed attempts: let the user try again
            CommonSoundPoolManager.playTryAgain();
            new Thread(() -> {
                // wait for the "try again" sound before recording again
                SystemClock.sleep(1600);
                SingEngineManager.get().startRecord(bean.getOriginText(), 1);
            }).start();
        }
    }

    @Override
    public void onCancel() {
        // Setting 89 passes the threshold, so a cancelled recording is neither retried nor kept
        // open.
        recordFalseCount = 89;
        stopRecordingLottie();
    }

    @Override
    public void onError(ResultBody body) {
        // Setting 88 stops retries. Two engine codes get specific messages, and any other code
        // gets a generic message with the code and the engine's message appended.
        recordFalseCount = 88;
        int code = body.getCode();
        String errMsg;
        switch (code) {
            case 60002:
                errMsg = "\u8bc4\u6d4b\u5f15\u64ce\u6b63\u5728\u521d\u59cb\u5316\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5";
                break;
            case 70012:
                errMsg = "\u9ea6\u514b\u98ce\u88ab\u5360\u7528\u65e0\u6cd5\u8bc4\u6d4b\uff0c\u8bf7\u91cd\u8bd5\u6216\u91cd\u542fApp";
                break;
            default:
                errMsg = "\u8bc4\u6d4b\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\uff01code:[" + code + "]" + body.getMessage();
                break;
        }
        ToastUtils.show(errMsg);
    }
}
