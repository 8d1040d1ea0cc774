/*
 * Plays a scheduled lesson video full screen and keeps the playback position in step with the
 * lesson clock. It reports watched time and answer counts when the student leaves or the video
 * ends. onCreate reads the progress bean from the intent and asks the ClassroomPresenter for
 * lesson details; the success callback fills the counters and the start and end times, then starts
 * a 100 ms Timer. The timer thread hands work to the main-thread Handler: it posts START_PLAY,
 * which builds the MediaPlayer and prepares it asynchronously, and the prepared callback posts
 * mediaPlayerPrepare, which seeks, starts playback and opens the camera overlay. Shared state is a
 * string status that moves from CAN_PLAY through START_PLAY and PLAYING to PLAY_COMPLETE or
 * PLAY_ERROR, plus a watched-time counter in 100 ms ticks that the completion and exit reports
 * both turn into seconds.
 */
package com.evrinix.module_listen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvimex.commonbridge.base.CommonConstant;
import com.ixvimex.commonsdk.base.BaseHorizontalActivity;
import com.ixvimex.commonsdk.base.bean.ListenModuleProgressBean;
import com.ixvimex.commonsdk.base.camera.CameraSurfaceView;
import com.ixvimex.commonsdk.base.camera.CheckPermissionsUtil;
import com.ixvimex.commonsdk.base.config.CommonPrefs;
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier;
import com.ixvimex.commonsdk.base.utils.CommonSoundPoolManager;
import com.ixvimex.commonsdk.base.utils.StringUtils;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.evrinix.module_listen.R;
import com.evrinix.module_listen.bean.ListenLessonDetail;
import com.evrinix.module_listen.bean.ListenLessonInteraction;
import com.evrinix.module_listen.exam.activity.ListenPostExamActivity;
import com.evrinix.module_listen.feedback.ListenFeedbackDialog;
import com.evrinix.module_listen.presenter.ClassroomPresenter;
import com.evrinix.module_listen.view.ClassroomView;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as click listener for the cancel text and as the ClassroomView that the presenter calls
 * back with the lesson details.
 */
public class ListenEasyClassRoomHerizontalActivity extends BaseHorizontalActivity implements View.OnClickListener, ClassroomView {

    private TextView tv_cancel;
    LinearLayout ll_grade;
    private CameraSurfaceView mCameraSurfaceView;
    private static String TAG = "ListenEasyClassRoom";
    /**
     * Message ids. mHandler's switch acts only on START_PLAY, hideControlView, waitCourseStart and
     * mediaPlayerPrepare; any other id has no effect there.
     */
    private static final int RECORD_VISIBLE = 3;
    private static final int RECORD_GONE = 4;
    private static final int CHOOSE_IMAGE_VISIBLE = 5;
    private static final int CHOOSE_IMAGE_GONE = 6;
    private static final int START_PLAY = 8;
    private static final int hideControlView = 9;
    private static final int waitCourseStart = 10;
    private static final int mediaPlayerPrepare = 11;
    private static final int hideNoStartPlay = 12;
    private static final int SHOW_IMAGE_SELECT_ANSWER = 13;

    private MediaPlayer mMediaPlayer;

    private SurfaceView mCourseSurfaceView;
    private Surface mCourseSurface;
    private TextView tvReset;
    TextView tv_annswer_time;
    TextView tv_spoken_time;
    TextView tv_viewed_time;
    TextView tv_lesson;
    TextView tv_word;
    TextView tv_sentence;
    TextView tv_practice;
    /**
     * Counters seeded from the lesson detail and sent back with every exit and completion report;
     * voiceTimes is filled from openMouthFrequency.
     */
    int voiceTimes = 0;
    int trueTotal = 0;
    int falseTotal = 0;
    int star = 0;
    /**
     * Points per right and per wrong answer. They default to 2 and 1, and init replaces either one
     * when the mall setting supplies a non-null value.
     */
    int winStar = 2;
    int failStar = 1;
    /**
     * Derived as right plus wrong minus voiceTimes in requestLessonDetailSuccess and shown on the
     * grade panel.
     */
    int interactiveTimes = 0;
    boolean isEnd = false;
    /**
     * Set by resetMediaplater so the next mediaPlayerPrepare recomputes the seek position from the
     * lesson clock; that method clears it after use.
     */
    boolean isRefresh = false;
    ImageView iv_practice;
    ImageView iv_feedback;
    /**
     * Built in the field initializer with this activity as both context and view, so the
     * presenter's callbacks land on this instance.
     */
    private ClassroomPresenter mClassRoomControl = new ClassroomPresenter(ListenEasyClassRoomHerizontalActivity.this, this);
    private ListenLessonDetail mListenLessonDetail;
    private ListenModuleProgressBean mProgressBean;
    /**
     * Playback status compared by string. The timer moves it from CAN_PLAY to START_PLAY only once
     * the surface exists, and the listeners set PLAYING, PLAY_ERROR or PLAY_COMPLETE.
     */
    private String mPlayStatus = "CAN_NOT_PLAY";
    /**
     * The timer will not post START_PLAY until the video surface reports created, so the player is
     * never started without a surface to draw on.
     */
    private boolean isSurfaceCreated = false;
    /**
     * Stays false until the first prepare, so a later refresh does not report entering the
     * classroom a second time.
     */
    private boolean isClassroomEntered = false;
    /**
     * Watched time in 100 ms ticks. At -1 the timer does not count, and startMediaPlay lifts it to
     * 0; reports divide by 10 to get seconds.
     */
    private int mAllViewedTime = -1;
    /**
     * Start position for the player in milliseconds, measured from the lesson start time.
     */
    private int mSeekPos;
    private Timer mTimer;
    private ListenLessonInteraction mLessonInteraction;
    /**
     * Static, so the value read from the intent stays shared across instances; "2" suppresses the
     * enter-classroom call.
     */
    private static String viewType = "0";
    /**
     * Seconds already spent in class according to the server, added to this session's watched
     * seconds in every report.
     */
    private int tempSecond = 0;

    /**
     * Counts 100 ms timer ticks while the controls are visible; hideControlView and
     * showControlView reset it to 0.
     */
    private int mHideControlViewTime = 0;
    /**
     * Created while the activity is constructed on the main thread, so the timer's messages run
     * their player and view work on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case START_PLAY:
                    // Marks playback as begun so that resetMediaplater will act from now on.
                    isStartMedia = true;
                    startMediaPlay();
                    break;
                case hideControlView:
                    hideControlView();
                    break;
                case waitCourseStart:
                    waitCourseStartView(msg.arg1);
                    break;
                case mediaPlayerPrepare:
                    mediaPlayerPrepare();
                    break;
            }
        }
    };

    /**
     * Returns true only when the device reports neither a permanent menu key nor a hardware back
     * key, taken here to mean on-screen navigation buttons.
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        ViewConfiguration viewConfig = ViewConfiguration.get(context);
        boolean hasMenuKey = viewConfig.hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        return !hasMenuKey & !hasBackKey;
    }

    /**
     * @function 隐藏虚拟按键
     */

    public static void hideBottomUIMenu(Activity context) {
        // Devices with hardware keys keep their window flags unchanged.
        if (!checkDeviceHasNavigationBar(context)) {
            return;
        }
        //隐藏虚拟按键, 并且全屏
        View decorView = context.getWindow().getDecorView();
        // Hides the navigation and status bars and lays content out beneath them; IMMERSIVE keeps
        // the bars hidden until the user swipes from an edge.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(uiOptions);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The sound pool is set up before the layout, so it is ready even when the data check
        // below stops setup early.
        CommonSoundPoolManager.init(mContext);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.listen_easy_activity_class_room_herizontal);
        getData();
        // Without the bean, init and setupView are skipped, leaving no views bound and no timer;
        // onDestroy's cleanup steps tolerate that because each checks for null.
        if (mProgressBean == null) {
            ToastUtils.show("数据异常，请返回重试");
            return;
        }
        init();
        setupView();
    }

    /**
     * Chooses how to begin based on the wall clock against the lesson window: before the start it
     * only starts the timer, during the lesson it also records how far in to seek, and after the
     * end it does nothing.
     */
    private void handleLesstionTime() {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis < mProgressBean.lessonStartTime) {
            Log.d(TAG, "handleLesstionTime 课程还未开始（currentTimeMillis < mCourse.lessonStartTime）");
            // The timer checks only the status and the surface, not the clock, so playback is
            // requested as soon as both allow it.
            startTimer();
        } else if (currentTimeMillis >= mProgressBean.lessonStartTime && currentTimeMillis < mProgressBean.lessonEndTime) {
            Log.d(TAG, "handleLesstionTime 课程中...（currentTimeMillis >= mCourse.lessonStartTime && currentTimeMillis < mCourse.lessonEndTime）");
            // Elapsed milliseconds since the lesson start, e.g. now 10:05:30 against a 10:00:00
            // start gives 330000, so the video joins the live position.
            mSeekPos = (int) (currentTimeMillis - mProgressBean.lessonStartTime);
            Log.d(TAG, "handleLesstionTime mSeekPos:" + mSeekPos);
            showWaitingDialog();
            startTimer();
        } else if (currentTimeMillis >= mProgressBean.lessonEndTime) {
            // 课程已结束，不做处理
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected void onRestart() {
        super.onRestart();


    }

    @Override
    protected void onDestroy() {
        // The status is set to CAN_NOT_PLAY first so a timer tick running now cannot post
        // START_PLAY. The exit report is sent while the counters still hold their values, before
        // the timer and player are torn down.
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        mPlayStatus = "CAN_NOT_PLAY";
        exitClass();
        stopTimer();
        stopMediaPlay();

        destroyCamera();
    }

    private void exitClass() {
        if (mProgressBean == null) {
            return;
        }
        Log.d("tagdd", "exit temp second: " + tempSecond);
        // Total seconds sent on exit, e.g. tempSecond 120 and mAllViewedTime 355 give 120 + 35 =
        // 155. If counting never started, -1 / 10 truncates to 0.
        Log.d("tagdd", "exit all time: " + (tempSecond + mAllViewedTime / 10));
        mClassRoomControl.sendExitClass("" + mProgressBean.courseLessonId,
                "" + (tempSecond + mAllViewedTime / 10), "" + trueTotal, "" + falseTotal, "" + voiceTimes, viewType);
    }

    private void init() {
        // Asks for all permissions the helper covers; the camera overlay opened later depends on
        // them.
        new CheckPermissionsUtil(this).requestAllPermission(this);
        if (CommonConstant.mallSetting != null) {

            // A null value from the mall setting keeps the default point value.
            if (CommonConstant.mallSetting.getPracticeFalse() != null) {
                failStar = CommonConstant.mallSetting.getPracticeFalse();
            }
            if (CommonConstant.mallSetting.getPracticeTrue() != null) {
                winStar = CommonConstant.mallSetting.getPracticeTrue();
            }
        }
    }

    private void getData() {
        Intent intent = getIntent();
        if (intent != null) {
            // From Android 13 the typed getParcelableExtra overload is used, and older releases
            // fall back to the untyped call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mProgressBean = intent.getParcelableExtra("/listen/course/data", ListenModuleProgressBean.class);
            } else {
                mProgressBean = intent.getParcelableExtra("/listen/course/data");
            }
            viewType = intent.getStringExtra("/listen/old/viewtype");

            if (mProgressBean != null) {
                // The lesson detail request goes out only when a bean arrived. Its result reaches
                // requestLessonDetailSuccess, which drives everything after that.
                mClassRoomControl.requestLessonDetail(String.valueOf(mProgressBean.courseLessonId), viewType);
            }
        } else {
            ToastUtils.show("数据异常，请重试");
            finish();
        }

    }

    /**
     * 初始化控件
     */
    protected void setupView() {
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        ll_grade = findViewById(R.id.ll_grade);
        // The grade panel stays hidden until the video completes and showGrade reveals it.
        ll_grade.setVisibility(View.GONE);

        iv_practice=findViewById(R.id.iv_practice);
        iv_practice.setImageResource(com.evrinix.module_listen.R.mipmap.listen_go_exercise);
        iv_feedback=findViewById(R.id.iv_feedback);
        iv_feedback.setOnClickListener(view -> new ListenFeedbackDialog(mContext).show());

        tv_annswer_time = findViewById(R.id.tv_annswer_time);
        tv_spoken_time = findViewById(R.id.tv_spoken_time);
        tv_viewed_time = findViewById(R.id.tv_viewed_time);

        tv_lesson = findViewById(R.id.tv_lesson);
        tv_word = findViewById(R.id.tv_word);
        tv_sentence = findViewById(R.id.tv_sentence);
        tv_practice = findViewById(R.id.tv_practice);
        tvReset = findViewById(R.id.tv_reset);
        // Lets the student resync a running lesson to the live position; resetMediaplater ignores
        // the tap before playback starts or after it ends.
        tvReset.setOnClickListener(v -> resetMediaplater());
        mCourseSurfaceView = findViewById(R.id.sf_course_view);
        // Tapping the video shows the cancel and reset controls, and the timer hides them again
        // after about five seconds.
        mCourseSurfaceView.setOnClickListener(v -> showControlView());
        SurfaceHolder holder = mCourseSurfaceView.getHolder();
        // The callback records the surface and the created flag, which the timer waits on before
        // playback starts.
        holder.addCallback(new VideoSurfaceCallBack());
        holder.setKeepScreenOn(true);



    }

    /**
     * Restarts the stream with the same player. The player is paused and reset to its idle state,
     * because setDataSource in startMediaPlay is accepted only from idle. isRefresh makes the next
     * prepare seek to the current lesson time.
     */
    private void resetMediaplater() {
        if (isStartMedia && !isEndMedia) {
            if (mMediaPlayer != null) {
                mMediaPlayer.pause();
                mMediaPlayer.reset();
            }
            isRefresh = true;
            startMediaPlay();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            showExitDialog();
        }

    }

    boolean isOpenCamera = false;

    /**
     * video surface 回调
     */
    private class VideoSurfaceCallBack implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.d(TAG, "VideoSurfaceCallBack surfaceCreated");
            if (holder != null) {
                mCourseSurface = holder.getSurface();
                if (mMediaPlayer != null) {
                    mMediaPlayer.setSurface(mCourseSurface);
                }
            }
            isSurfaceCreated = true;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.d(TAG, "VideoSurfaceCallBack surfaceChanged width:" + width + " height:" + height);
            isSurfaceCreated = true;
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.d(TAG, "VideoSurfaceCallBack surfaceDestroyed");
            // With the flag false the timer holds back START_PLAY until the surface exists again.
            isSurfaceCreated = false;
        }
    }

    @Override
    public void requestLessonDetailSuccess(ListenLessonDetail lessonDetail) {
        // A null detail leaves the status at CAN_NOT_PLAY and the timer is never started, so
        // nothing plays.
        if (lessonDetail == null) {
            mPlayStatus = "CAN_NOT_PLAY";
            ToastUtils.show("进入教室失败");
            dismissWaitingDialog();
            return;
        }
        mListenLessonDetail = lessonDetail;
        mProgressBean.lessonStartTime = lessonDetail.lessonStartTime;
        mProgressBean.lessonEndTime = lessonDetail.lessonEndTime;
        mProgressBean.lessonId = lessonDetail.lessonId;
        trueTotal = lessonDetail.trueTotal;
        falseTotal = lessonDetail.falseTotal;
        tempSecond = lessonDetail.totalInClassTime;
        voiceTimes = lessonDetail.openMouthFrequency;
        // Example: 3 right, 2 wrong and 1 spoken answer give 4 interactions, and with the default
        // 2 and 1 points the star count is 3*2 + 2*1 = 8.
        interactiveTimes = trueTotal + falseTotal - voiceTimes;
        star = trueTotal * winStar + falseTotal * failStar;
        mPlayStatus = "CAN_PLAY";
        // Runs only after the detail arrives, because the seek position and the timer depend on
        // the start and end times copied above.
        handleLesstionTime();
    }

    private void showGrade() {
        // isEndMedia makes resetMediaplater do nothing once the lesson has finished.
        isEndMedia = true;
        isEnd = true;
        ll_grade.setVisibility(View.VISIBLE);

        tv_spoken_time.setText("" + voiceTimes);
        // Minutes are truncated separately for each part, e.g. 4500 ticks (450 s) give 7 and
        // tempSecond 130 gives 2, so 9 is shown rather than 9.67 rounded.
        tv_viewed_time.setText("" + (mAllViewedTime / 10 / 60 + tempSecond / 60));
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
        // Both practice targets get their click listeners only here, so they do nothing until the
        // grade is shown.
        tv_practice.setOnClickListener(v -> gotoPractice());
        iv_practice.setOnClickListener(view -> gotoPractice());
    }

    private void gotoPractice() {
        // Passes the same progress bean to the exam screen and closes the classroom.
        ListenPostExamActivity.start(mProgressBean);
        finish();
    }

    /**
     * 启动定时器
     */
    private void startTimer() {
        // Ensures only one timer exists, because handleLesstionTime can reach this more than once.
        if (mTimer != null) {
            Log.d(TAG, "startTimer mTimer != null");
            return;
        }
        mTimer = new Timer();
        // Runs on the Timer's own thread, first after 1 ms and then every 100 ms. Player and view
        // work is posted to mHandler.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mPlayStatus.equals("CAN_PLAY") && isSurfaceCreated) {
                    Message msg = new Message();
                    msg.what = START_PLAY;
                    mHandler.sendMessage(msg);
                    // Moving the status off CAN_PLAY makes this request fire once rather than on
                    // every tick.
                    mPlayStatus = "START_PLAY";
                }

                if (mMediaPlayer != null) {
                    if (mMediaPlayer.isPlaying()) {

                    }
                }

                if (tv_cancel.getVisibility() == View.VISIBLE) {
                    mHideControlViewTime++;
                    // More than 50 ticks at 100 ms is about five seconds with the controls
                    // visible.
                    if (mHideControlViewTime > 50) {
                        Message msg = new Message();
                        msg.what = hideControlView;
                        mHandler.sendMessage(msg);
                    }
                }

                // 以 100ms 为单位累计观看时长
                if (mAllViewedTime >= 0) {
                    mAllViewedTime++;

                }
            }
        }, 1, 100);

    }

    /**
     * 停止定时器
     */
    private void stopTimer() {
        // Cancelling and clearing the field lets a later startTimer create a new timer.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    boolean isStartMedia = false;
    boolean isEndMedia = false;

    /**
     * Runs on the main thread once the player has prepared. It picks the seek position in one of
     * four ways, then starts playback, hides the controls, opens the camera and may report
     * entering the classroom.
     */
    private void mediaPlayerPrepare() {
        // Refresh path, reached from resetMediaplater, including restarts after an error.
        if (isRefresh) {
            if (mCourseSurface != null) {
                mMediaPlayer.setSurface(mCourseSurface);
            }

            if (mPlayStatus.equals("PLAY_ERROR") || isRefresh) {
                // Seeks to the live position minus 3 s once more than 5 s have passed, e.g. 8000
                // ms elapsed gives 5000, while 4000 ms stays 4000.
                mSeekPos = (int) (System.currentTimeMillis() - mProgressBean.lessonStartTime);

                if (mSeekPos > 5000) {
                    mSeekPos = mSeekPos - 3000;
                }
                isRefresh = false;
            }
            mMediaPlayer.seekTo(mSeekPos);
            if (mCourseSurface != null) {
                mMediaPlayer.setSurface(mCourseSurface);
            }
            mMediaPlayer.start();
            mMediaPlayer.setLooping(false);
            dismissWaitingDialog();
            mPlayStatus = "PLAYING";
            hideControlView();
            // On this path the camera is set up only once per activity.
            if (!isOpenCamera) {
                initCameraView();
                isOpenCamera = true;
            }

            // The first prepare always runs the else branch, which sets isClassroomEntered, so a
            // refresh normally skips this call.
            if (!isClassroomEntered && !"2".equals(viewType)) {
                mClassRoomControl.enterClassroom("" + mProgressBean.lessonId);
            }
            isClassroomEntered = true;
        } else {
            isClassroomEntered = true;

            // For users the setting marks as new, the video resumes from the server's in-class
            // seconds once more than a minute has been spent, and otherwise starts from the
            // beginning.
            if (CommonConstant.userSetting.isNewUser) {
                if (tempSecond > 60) {
                    if (mCourseSurface != null) {
                        mMediaPlayer.setSurface(mCourseSurface);
                    }

                    Log.d("tagdd", "right_--" + tempSecond);
                    // Seconds to milliseconds, e.g. tempSecond 95 seeks to 95000.
                    mSeekPos = 1000 * tempSecond;
                    mMediaPlayer.seekTo(mSeekPos);
                    if (mCourseSurface != null) {
                        mMediaPlayer.setSurface(mCourseSurface);
                    }
                    mMediaPlayer.start();
                    mMediaPlayer.setLooping(false);
                    dismissWaitingDialog();
                    mPlayStatus = "PLAYING";
                    hideControlView();
                    initCameraView();
                    if (viewType.equals("2")) {

                    } else {
                        mClassRoomControl.enterClassroom("" + mProgressBean.lessonId);
                    }
                } else {
                    if (mCourseSurface != null) {
                        mMediaPlayer.setSurface(mCourseSurface);
                    }
                    if (mPlayStatus.equals("PLAY_ERROR")) {
                        mSeekPos = (int) (System.currentTimeMillis() - mProgressBean.lessonStartTime);
                    }
                    mMediaPlayer.seekTo(0);
                    if (mCourseSurface != null) {
                        mMediaPlayer.setSurface(mCourseSurface);
                    }
                    mMediaPlayer.start();
                    mMediaPlayer.setLooping(false);
                    dismissWaitingDialog();
                    mPlayStatus = "PLAYING";
                    hideControlView();
                    initCameraView();
                    if (viewType.equals("2")) {

                    } else {
                        mClassRoomControl.enterClassroom("" + mProgressBean.lessonId);
                    }
                }
            } else {
                // Other users seek to mSeekPos: the live offset set in handleLesstionTime, 0 if
                // the lesson had not started, or a fresh live offset after an error.
                if (mCourseSurface != null) {
                    mMediaPlayer.setSurface(mCourseSurface);
                }
                if (mPlayStatus.equals("PLAY_ERROR")) {
                    mSeekPos = (int) (System.currentTimeMillis() - mProgressBean.lessonStartTime);
                }
                mMediaPlayer.seekTo(mSeekPos);
                if (mCourseSurface != null) {
                    mMediaPlayer.setSurface(mCourseSurface);
                }
                mMediaPlayer.start();
                mMediaPlayer.setLooping(false);
                dismissWaitingDialog();
                mPlayStatus = "PLAYING";
                hideControlView();
                initCameraView();
                if (viewType.equals("2")) {

                } else {
                    mClassRoomControl.enterClassroom("" + mProgressBean.lessonId);
                }
            }

        }


    }

    private void waitCourseStartView(int mills) {
        // Splits milliseconds into minutes within the hour and seconds within the minute, e.g.
        // 125000 gives 2 and 5.
        int min = mills / 1000 / 60 % 60;
        int second = mills / 1000 % 60;
    }

    /**
     * Resetting the tick count here lets the next show start a full five-second countdown.
     */
    private void hideControlView() {
        tv_cancel.setVisibility(View.GONE);
        tvReset.setVisibility(View.GONE);
        mHideControlViewTime = 0;
    }

    private void showControlView() {
        tv_cancel.setVisibility(View.VISIBLE);
        tvReset.setVisibility(View.VISIBLE);
        mHideControlViewTime = 0;
    }

    protected void startMediaPlay() {
        // Watched time starts counting from the first play request and keeps its total across
        // refreshes.
        if (mAllViewedTime < 0) {
            mAllViewedTime = 0;
        }
        Log.d(TAG, "startMediaPlay");
        try {
            // After a refresh the existing player is reused; only the first call creates one.
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();

            }

            // Prepare completes off the main flow, so setup continues through the Handler rather
            // than here.
            mMediaPlayer.setOnPreparedListener(mp -> {
                Log.d(TAG, "mMediaPlayer onPrepared");
                Message msg = new Message();
                msg.what = mediaPlayerPrepare;
                mHandler.sendMessage(msg);
            });

            mMediaPlayer.setOnCompletionListener(mp -> {
                Log.d("tagdd", "??? classroom complete ??");
                Log.d(TAG, "mMediaPlayer setOnCompletionListener");
                // Skipped after an error, so a failed stream does not show the grade or send a
                // completion report.
                if (!mp.isPlaying() && mPlayStatus != "PLAY_ERROR") {
                    Log.d(TAG, "mMediaPlayer setOnCompletionListener !mp.isPlaying()");
                    showGrade();
                    mPlayStatus = "PLAY_COMPLETE";
                    // Reports total seconds as server seconds plus ticks / 10, together with the
                    // answer counts, then asks the presenter for the points earned.
                    mClassRoomControl.sendCourseComplete("" + mProgressBean.courseLessonId,
                            "" + (tempSecond + mAllViewedTime / 10), "" + trueTotal, "" + falseTotal, "" + voiceTimes, viewType);
                    mClassRoomControl.getPoint(trueTotal, falseTotal, "" + mProgressBean.lessonId, "" + mProgressBean.courseLessonId);
                    dismissWaitingDialog();


                }

            });

            mMediaPlayer.setOnSeekCompleteListener(mp -> {
                Log.d(TAG, "mMediaPlayer setOnSeekCompleteListener");
            });

            // Marks the error and, if the player has stopped, restarts through the refresh path so
            // playback resyncs to the live position.
            mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
                Log.d(TAG, "mMediaPlayer setOnErrorListener onError what:" + what + " extra:" + extra);
                Log.d("tagdd", "padclassroom: mMediaPlayer setOnErrorListener onError what:" + what + " extra:" + extra);
                mPlayStatus = "PLAY_ERROR";
                dismissWaitingDialog();
                if (mMediaPlayer != null) {
                    if (!mMediaPlayer.isPlaying())
                        resetMediaplater();
                }
                // Returning false means the error is not handled here, so the player also calls
                // the completion listener, which the PLAY_ERROR status above turns away.
                return false;
            });

            mMediaPlayer.setOnInfoListener((mp, what, extra) -> {
                Log.d(TAG, "mMediaPlayer setOnInfoListener");
                return false;
            });

            mMediaPlayer.setOnBufferingUpdateListener((mp, percent) -> {
                Log.d(TAG, "mMediaPlayer onBufferingUpdate percent:" + percent);
            });

            // An empty courseware URL ends the attempt with no error shown, leaving the status at
            // START_PLAY.
            String playUrl = getPlayUrl(mListenLessonDetail.coursewareUrl);
            if (StringUtils.isEmpty(playUrl)) {
                Log.d(TAG, "startMediaPlay StringUtils.isEmpty(playUrl)");
                return;
            }

            Log.d(TAG, "startMediaPlay playUrl:" + playUrl);
            mMediaPlayer.setDataSource(ListenEasyClassRoomHerizontalActivity.this, Uri.parse(playUrl));
            // Prepares asynchronously; the prepared listener above continues the work in
            // mediaPlayerPrepare.
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            Log.d(TAG, "startMediaPlay IOException");
            e.printStackTrace();
        }
    }

    /**
     * 释放媒体资源，包括暂停、销毁
     */
    protected void stopMediaPlay() {
        Log.d(TAG, "stopMediaPlay");
        // Stops, resets and releases the player, then clears the field so a later startMediaPlay
        // would create a new one.
        if (mMediaPlayer != null) {
            Log.d(TAG, "stopMediaPlay mMediaPlayer != null");
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private String getPlayUrl(String courseUrl) {
        Log.d(TAG, "getPlayUrl courseUrl:" + courseUrl);
        // Empty input gives null, which startMediaPlay treats as nothing to play; any other URL is
        // returned as is.
        if (StringUtils.isEmpty(courseUrl)) {
            Log.d(TAG, "getPlayUrl StringUtils.isEmpty(courseUrl)");
            return null;
        }
        return courseUrl;
    }

    /**
     * 销毁摄像头
     */
    private void destroyCamera() {
        Log.d(TAG, "destroyCamera");

        // Closes the camera and clears the reference so it is not closed twice.
        if (mCameraSurfaceView != null) {
            mCameraSurfaceView.closeCamera();
            mCameraSurfaceView = null;
        }
    }

    private void initCameraView() {
        // Hides the system bars every time, even when the camera preference is off.
        hideBottomUIMenu(this);
        if (!CommonPrefs.getInstance().isOpenClassCamera()) {
            return;
        }
        mCameraSurfaceView = findViewById(R.id.sf_student_view);
        mCameraSurfaceView.setDefaultCamera(false);
        // The camera preview is drawn above the course video surface, which sits in the same
        // window.
        mCameraSurfaceView.setZOrderOnTop(true);
        mCameraSurfaceView.setZOrderMediaOverlay(true);
        mCameraSurfaceView.setCameraStateListener(new CameraSurfaceView.CameraStateListener() {
            @Override
            public void onCameraStateChange(CameraSurfaceView.CameraState cameraState) {
            }
        });
    }

    /**
     * Leaves without a confirmation; onDestroy then sends the exit report and releases the player,
     * timer and camera.
     */
    private void showExitDialog() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press, not key repeats, closes the classroom through showExitDialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showExitDialog();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void handleEvent(EventBusCarrier carrier) {

    }
}
