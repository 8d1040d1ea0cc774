/*
 * Plays a lesson video full screen in landscape, resuming from the time already attended, then
 * shows a score page and moves on to the next step. Opening the screen asks the presenter for
 * lesson details; the success callback restores the counters and starts a 100 ms timer. The timer
 * starts playback once the lesson data and the video surface are both ready, and playback is
 * driven through mHandler on the UI thread. Preparing the player seeks to the resume position,
 * starts the video and the student camera view; an error resets and re-prepares the player.
 * Completion shows the score page, reports the end of class and starts a 5 second countdown to the
 * next step.
 */
package com.evrinix.module_write.readwrite.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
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
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvimex.commonsdk.base.BaseHorizontalActivity;
import com.ixvimex.commonsdk.base.camera.CameraSurfaceView;
import com.ixvimex.commonsdk.base.camera.CheckPermissionsUtil;
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier;
import com.ixvimex.commonsdk.base.utils.CommonSoundPoolManager;
import com.ixvimex.commonsdk.base.utils.CountDownUtils;
import com.ixvimex.commonsdk.base.utils.StringUtils;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.evrinix.module_write.R;
import com.evrinix.module_write.readwrite.bean.WriteInteraction;
import com.evrinix.module_write.readwrite.bean.WriteLessonDetail;
import com.evrinix.module_write.readwrite.bean.WriteProgressBean;
import com.evrinix.module_write.readwrite.presenter.WriteClassroomPresenter;
import com.evrinix.module_write.readwrite.view.WriteClassroomView;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 簡單朗讀類
 */
public class WriteEasyClassRoomHerizontalActivity extends BaseHorizontalActivity implements WriteClassroomView {
    /**
     * Intent extra key whose value must be a serializable WriteProgressBean; getData reads it, and
     * later steps use the bean without a null check.
     */
    public static final String LESSON_INFO = "lesson_info";
    private static final String TAG = "ClassRoomHerizontalActivity";
    /**
     * Message codes for mHandler. Only START_PLAY, waitCourseStart and mediaPlayerPrepare have a
     * case in handleMessage; any other code falls to default and does nothing.
     */
    private static final int START_PLAY = 8;
    private static final int hideControlView = 9;
    private static final int waitCourseStart = 10;
    private static final int mediaPlayerPrepare = 11;

    LinearLayout ll_grade;
    /**
     * Score counters, seeded from the lesson detail and sent as strings in the exit and
     * end-of-class reports.
     */
    int voiceTimes = 0;
    int interactiveTimes = 0;
    int trueTotal = 0;
    int falseTotal = 0;
    /**
     * Set only after a normal completion, so a later exitClass call (for example from onDestroy)
     * sends no second report.
     */
    boolean isEnd = false;
    boolean isOpenCamera = false;
    /**
     * Used together: resetMediaplater re-prepares the player only after playback has started and
     * before it has completed.
     */
    boolean isStartMedia = false;//开始播放
    boolean isEndMedia = false;//播放完成
    boolean isRefresh = false;//刷新
    private WriteInteraction mLessonInteraction;//互动数据
    private WriteLessonDetail mLessonDetail;//课程详情数据
    private WriteProgressBean mProgressBean;//课程数据
    private Surface mProgressBeanSurface;
    private SurfaceView mProgressBeanSurfaceView;
    private CameraSurfaceView mCameraSurfaceView;
    private MediaPlayer mMediaPlayer;
    private Timer mTimer;
    WriteClassroomPresenter presenter = new WriteClassroomPresenter(this, this);
    /**
     * Playback state as string literals: CAN_NOT_PLAY, CAN_PLAY, START_PLAY, PLAYING, PLAY_ERROR,
     * PLAY_COMPLETE. The timer starts playback only from CAN_PLAY, and it moves the state to
     * START_PLAY so playback starts once.
     */
    private String mPlayStatus = "CAN_NOT_PLAY";
    private boolean isSurfaceCreated = false;
    private TextView tv_cancel;
    /**
     * Counts 100 ms timer ticks since playback first started; -1 means not started. For example,
     * 1234 ticks is 123 seconds in the reports.
     */
    private int mAllViewedTime = -1;
    /**
     * Seconds already attended in earlier sessions, taken from the lesson detail; it is added to
     * the new viewing time in reports and in resume seeks.
     */
    private int tempSecond = 0;
    //定义0.1秒操作的变量
    private int mHideControlViewTime = 0;

    /**
     * Created on the main thread, so messages sent from the Timer thread or from MediaPlayer
     * callbacks are handled on the UI thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                // Sets isStartMedia before playing so that a later error can trigger a re-prepare.
                case START_PLAY://播放
                    isStartMedia = true;
                    startMediaPlay();
                    break;
                case waitCourseStart://进入课程等待时间显示
                    waitCourseStartView(message.arg1);
                    break;
                case mediaPlayerPrepare:
                    mediaPlayerPrepare();
                    break;
                default:
                    break;
            }
        }
    };
    private int mSeekPos;
    private CountDownUtils mCountDownUtils;
    /**
     * 隐藏无需开始播放相关
     */
    private static final int hideNoStartPlay = 12;

    /**
     * Applies immersive full-screen flags only on devices judged to have an on-screen navigation
     * bar; other devices are left as they are.
     */
    public static void hideBottomUIMenu(Activity mActivity) {
        //隐藏虚拟按键，并且全屏

        // 判断设备是否有导航键
        if (!checkDeviceHasNavigationBar(mActivity)) {
            return;
        }
        Window win = mActivity.getWindow();
        View decorView = win.getDecorView();
        int mUIFlag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide navigation bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE;

        decorView.setSystemUiVisibility(mUIFlag);
    }

    /**
     * Returns true only when the device has neither a permanent menu key nor a hardware back key;
     * it takes that to mean an on-screen navigation bar is present.
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {

        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        if (!hasMenuKey && !hasBackKey) {
            // 这个设备有一个导航栏
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before setupView looks up its views. getData only sends an
        // asynchronous request, so the views are ready before its callback arrives.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_activity_easy_read_class_room_herizontal);
        init();
        getData();
        setupView();
    }

    /**
     * Runs after the lesson detail arrives: it sets the default resume point, shows the waiting
     * dialog until playback begins, and starts the tick timer.
     */
    private void handleLesstionTime() {
        Log.d(TAG, "handleLesstionTime 课程中...（currentTimeMillis >= mProgressBean.getLessonStartTime() && currentTimeMillis < mProgressBean.lessonEndTime）");
        // Converts attended seconds to milliseconds for seekTo; for example, 45 s gives 45000 ms.
        mSeekPos = mLessonDetail.getTotalTime() * 1000;
        Log.d(TAG, "handleLesstionTime mSeekPos:" + mSeekPos);
        showWaitingDialog();
        startTimer();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs before playback and timers are torn down, so the current counters and viewing time
        // are still in place for the exit report.
        exitClass();
        mPlayStatus = "CAN_NOT_PLAY";
        if (mCountDownUtils != null) {
            stopCountDownTime();
        }
        stopTimer();
        stopMediaPlay();
        destroyCamera();
    }

    /**
     * @function: 退出教室上报
     */
    private void exitClass() {
        // Skipped after a normal completion. In that case showGrade has already called this method
        // before isEnd became true.
        if (!isEnd) {
            // The viewing time is new ticks divided by 10, plus earlier seconds; for example, 300
            // ticks and tempSecond 60 give "90".
            presenter.sendExitClass(mProgressBean.getId(),
                    String.valueOf(trueTotal),
                    String.valueOf(falseTotal),
                    String.valueOf(voiceTimes),
                    String.valueOf(mAllViewedTime / 10 + tempSecond));
        }
    }

    private void init() {
        // Sets up the shared sound pool and asks for all permissions, which the camera view needs
        // later.
        CommonSoundPoolManager.init(mContext);
        new CheckPermissionsUtil(this).requestAllPermission(this);
    }


    private void getData() {
        Intent intent = getIntent();
        if (intent != null) {
            // The bean drives the presenter request, the play URL, the reports and the next-step
            // choice.
            mProgressBean = (WriteProgressBean) intent.getSerializableExtra(LESSON_INFO);
            presenter.requestLessonDetail(mProgressBean.getId());
        }
    }

    TextView tv_next;

    /**
     * Wires the score panel (hidden until completion), the next and cancel buttons, and the video
     * surface callback that playback waits for.
     */
    protected void setupView() {
        tv_cancel = findViewById(R.id.tv_cancel);

        //成绩页面相关
        ll_grade = findViewById(R.id.ll_grade);
        ll_grade.setVisibility(View.GONE);
        tv_spoken_time = findViewById(R.id.tv_spoken_time);
        tv_accuracy = findViewById(R.id.tv_accuracy);
        tv_next = findViewById(R.id.tv_next);
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoNext();
            }
        });

        mProgressBeanSurfaceView = findViewById(R.id.sf_course_view);
        SurfaceHolder holder = mProgressBeanSurfaceView.getHolder();
        // The callback sets isSurfaceCreated and hands the Surface to the player; the timer will
        // not start playback until the surface exists.
        holder.addCallback(new VideoSurfaceCallBack());
        holder.setKeepScreenOn(true);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
    }

    /**
     * Chooses the next screen by transition type. "spelling" and "course_ext" both open
     * WriteReadPostExamActivity with the same bean and finish this screen; "user_picture_book" is
     * passed to the presenter. Any other type leaves this screen open.
     */
    private void gotoNext() {
        if (mProgressBean != null) {
            if (mProgressBean.getTransitionType().equals("spelling")) {
                startActivity(new Intent(mContext, WriteReadPostExamActivity.class).putExtra(WriteReadPostExamActivity.READ_WRITE_PROGRESS_DATA, mProgressBean));
                finish();
            } else if (mProgressBean.getTransitionType().equals("user_picture_book")) {
                presenter.gotoPicVideo(mProgressBean);
            } else if (mProgressBean.getTransitionType().equals("course_ext")) {
                startActivity(new Intent(mContext, WriteReadPostExamActivity.class).putExtra(WriteReadPostExamActivity.READ_WRITE_PROGRESS_DATA, mProgressBean));
                finish();
            } else if (mProgressBean.getTransitionType().equals("comprehensive_review")) {
            }
        }
    }

    @Override
    public void requestLessonDetailSuccess(WriteLessonDetail mData) {
        Log.d("tagdd", "WriteLessonDetail.CAN_P");
        // A null detail leaves the status at CAN_NOT_PLAY, so the timer is never started and
        // playback never begins.
        if (mData == null) {
            mPlayStatus = "CAN_NOT_PLAY";
            ToastUtils.show("进入教室失败");
            dismissWaitingDialog();
        } else {
            Log.d("tagdd", "tePlayonDetail.N_P");
            mLessonDetail = mData;
            trueTotal = mLessonDetail.getTrueTotal();
            falseTotal = mLessonDetail.getFalseTotal();
            // Restores totals from the server; interactiveTimes is derived as all answers minus
            // pronunciations. For example, 7 true, 3 false and 4 voice give 6.
            tempSecond = mLessonDetail.getTotalTime();//已上课时间s
            voiceTimes = mLessonDetail.getOpenMonth();//发音次数
            interactiveTimes = trueTotal + falseTotal - voiceTimes;
            Log.d("tagdd", "tePlayonDal + falseTN_P");
            // The timer is started before the status becomes CAN_PLAY. Its first tick can
            // therefore pass without playing, and playback starts on a later tick.
            handleLesstionTime();
            mPlayStatus = "CAN_PLAY";
            Log.d("tagdd", "tePlayStatus.CAN_P");
        }
    }

    @Override
    public void onNext() {
        finish();
    }


    /**
     * @function: 启动计时器
     */
    private void startTimer() {
        // Guards against a second Timer, so a repeated detail callback does not double the tick
        // rate or the viewing-time count.
        if (mTimer != null) {
            Log.d(TAG, "startTimer mTimer != null");
            return;
        }
        mTimer = new Timer();
        // Runs on a background thread every 100 ms after a 1 ms delay; UI work is sent through
        // mHandler.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Playback needs both the lesson data (CAN_PLAY) and a created video surface,
                // whichever arrives last.
                if (mPlayStatus == "CAN_PLAY" && isSurfaceCreated) {
                    Message message = new Message();
                    message.what = START_PLAY;
                    mHandler.sendMessage(message);
                    mPlayStatus = "START_PLAY";
                }
                //隐藏控制组件
                if (tv_cancel.getVisibility() == View.VISIBLE) {
                    // 5000 / 100 = 50, so from the 51st tick with the cancel view visible, a hide
                    // message is sent on every tick.
                    mHideControlViewTime++;
                    if (mHideControlViewTime > 5000 / 100) {
                        Message message = new Message();
                        message.what = hideControlView;
                        mHandler.sendMessage(message);
                    }
                }

                // Counts only after startMediaPlay has set the value to 0, and keeps counting on
                // every tick from then on.
                if (mAllViewedTime >= 0) {
                    mAllViewedTime += 1;
                }
            }
        }, 1, 100);//0.1
    }

    /**
     * @function: 取消计时器
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * @function: Media 准备状态回掉
     */
    private void mediaPlayerPrepare() {
        // isRefresh is set only by resetMediaplater, so this branch handles preparation after an
        // error; the else branch handles the first start.
        if (isRefresh) {
            if (mProgressBeanSurface != null) {
                mMediaPlayer.setSurface(mProgressBeanSurface);
            }

            //恢复视频进度
            if (mPlayStatus == "PLAY_ERROR" || isRefresh) {
                // Resumes from earlier seconds plus new whole seconds viewed. For example,
                // tempSecond 30 and 125 ticks give 30000 + 12000 = 42000 ms.
                mSeekPos = (tempSecond * 1000) + ((mAllViewedTime / 10) * 1000);
                isRefresh = false;
                // Past 5 seconds, the seek steps back 3 seconds so the viewer sees a little of
                // what played before the error; 42000 becomes 39000.
                if (mSeekPos > 5 * 1000) {
                    mSeekPos = mSeekPos - 3 * 1000;
                }
            }
            mMediaPlayer.seekTo(mSeekPos);

            if (mProgressBeanSurface != null) {
                mMediaPlayer.setSurface(mProgressBeanSurface);
            }
            mMediaPlayer.start();
            mMediaPlayer.setLooping(false);
            dismissWaitingDialog();
            mPlayStatus = "PLAYING";

            // The camera view is set up once across refreshes. The first-start branches set it up
            // without this flag.
            if (!isOpenCamera) {
                initCameraView();
                isOpenCamera = true;
            }
        } else {
            // More than 60 attended seconds resumes at exactly tempSecond; for example, 90 s seeks
            // to 90000 ms.
            if (tempSecond > 60) {
                if (mProgressBeanSurface != null) {
                    mMediaPlayer.setSurface(mProgressBeanSurface);
                }
                mSeekPos = tempSecond * 1000;
                mMediaPlayer.seekTo(mSeekPos);
                if (mProgressBeanSurface != null) {
                    mMediaPlayer.setSurface(mProgressBeanSurface);
                }
                mMediaPlayer.start();
                mMediaPlayer.setLooping(false);
                dismissWaitingDialog();
                mPlayStatus = "PLAYING";
                initCameraView();

            } else {
                if (mProgressBeanSurface != null) {
                    mMediaPlayer.setSurface(mProgressBeanSurface);
                }
                // Otherwise the seek uses mSeekPos from handleLesstionTime, which is also the
                // attended seconds times 1000 unless the status is PLAY_ERROR.
                if (mPlayStatus == "PLAY_ERROR") {
                    mSeekPos = (tempSecond * 1000) + ((mAllViewedTime / 10) * 1000);
                }
                mMediaPlayer.seekTo(mSeekPos);

                if (mProgressBeanSurface != null) {
                    mMediaPlayer.setSurface(mProgressBeanSurface);
                }
                mMediaPlayer.start();
                mMediaPlayer.setLooping(false);
                dismissWaitingDialog();
                mPlayStatus = "PLAYING";
                initCameraView();
            }

        }
    }

    /**
     * @function: 等待课程开始时间显示
     */
    private void waitCourseStartView(int playTime) {
        // Splits milliseconds into minutes within the hour and seconds; for example, 125000 ms
        // gives 2 and 5, padded to "02" and "05".
        int minute = playTime / (1000 * 60) % 60;//分
        int second = playTime / 1000 % 60;//秒
        String minuteRemark, secondRemark;
        //分
        if (minute < 10)
            minuteRemark = "0" + minute;
        else {
            minuteRemark = String.valueOf(minute);
        }
        //秒
        if (second < 10) {
            secondRemark = "0" + second;
        } else {
            secondRemark = String.valueOf(second);
        }
    }


    protected void startMediaPlay() {
        // Starts the viewing-time count on the first play only; a restart after an error keeps the
        // ticks already counted.
        if (mAllViewedTime < 0) {
            mAllViewedTime = 0;
        }
        Log.d(TAG, "startMediaPlay");
        try {
            // After resetMediaplater the same player instance is reused: its listeners are set
            // again and a new data source is loaded.
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            }
            // Preparation finishes asynchronously, so seeking and starting are sent to the handler
            // to run on the UI thread.
            mMediaPlayer.setOnPreparedListener(mediaPlayer -> {
                Log.d(TAG, "mMediaPlayer onPrepared");
                Message message = new Message();
                message.what = mediaPlayerPrepare;
                mHandler.sendMessage(message);
            });
            //设置监听
            mMediaPlayer.setOnCompletionListener(mediaPlayer -> {
                Log.d(TAG, "mMediaPlayer setOnCompletionListener");
                //播放结束调用此callback
                if (!mediaPlayer.isPlaying() && mPlayStatus != "PLAY_ERROR") {
                    Log.d(TAG, "mMediaPlayer setOnCompletionListener !mp.isPlaying()");
                    mPlayStatus = "PLAY_COMPLETE";
                    isEndMedia = true;
                    // showGrade sends the exit report while isEnd is still false; isEnd is then
                    // set so onDestroy sends no second report, and the end-of-class report carries
                    // the same values.
                    showGrade();
                    isEnd = true;
                    presenter.endClass(mProgressBean.getId(),
                            String.valueOf(trueTotal),
                            String.valueOf(falseTotal),
                            String.valueOf(voiceTimes),
                            String.valueOf(mAllViewedTime / 10 + tempSecond));

                    dismissWaitingDialog();
                }
            });

            mMediaPlayer.setOnSeekCompleteListener(mediaPlayer -> {
                Log.d(TAG, "mMediaPlayer setOnSeekCompleteListener");
            });

            // Sets PLAY_ERROR first so the completion check ignores the failure; a player that is
            // not playing is reset and prepared again with isRefresh set.
            mMediaPlayer.setOnErrorListener((mediaPlayer, what, extra) -> {
                Log.d(TAG, "mMediaPlayer setOnErrorListener onError what:" + what + " extra:" + extra);
                //播放错误，reset()后重新播放
                mPlayStatus = "PLAY_ERROR";
                dismissWaitingDialog();
                if (mMediaPlayer != null) {
                    if (!mMediaPlayer.isPlaying()) {
                        resetMediaplater();
                    }

                }
                // Returning false means the error is not handled here, and MediaPlayer may then
                // call the completion listener.
                return false;
            });
            mMediaPlayer.setOnInfoListener((mediaPlayer, what, extra) -> {
                Log.d(TAG, "mMediaPlayer setOnInfoListener");
                //播放器参数回掉
                return false;
            });

            mMediaPlayer.setOnBufferingUpdateListener((mediaPlayer, i) ->
                    Log.d(TAG, "mMediaPlayer onBufferingUpdate percent:" + i));

            // With no URL the method returns before preparing. The status is already START_PLAY,
            // so the timer does not try again.
            String playUrl = getPlayUrl(mProgressBean);
            if (StringUtils.isEmpty(playUrl)) {
                Log.d(TAG, "startMediaPlay StringUtils.isEmpty(playUrl)");
                return;
            }
            // setDataSource and prepareAsync follow; onPrepared then sends the mediaPlayerPrepare
            // message.
            Log.d(TAG, "startMediaPlay playUrl:" + playUrl);
            //设置视频播放源
            mMediaPlayer.setDataSource(this, Uri.parse(playUrl));
            //异步准备播放
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            Log.d(TAG, "startMediaPlay IOException");
            e.printStackTrace();
        }
    }


    TextView tv_spoken_time, tv_accuracy;

    /**
     * 显示成绩页面
     */
    private void showGrade() {
        // Sends the exit report with the final counters before the score panel is shown.
        exitClass();
        ll_grade.setVisibility(View.VISIBLE);
        tv_spoken_time.setText(String.valueOf(voiceTimes));
        // Rounds the percentage down; for example, 7 true and 3 false give 70%, and no answers at
        // all show 100%.
        int accuracy = trueTotal + falseTotal == 0 ? 100 : (int) ((trueTotal * 1.0 / (trueTotal + falseTotal)) * 100);
        tv_accuracy.setText(accuracy + "%");
        tvGoCountDown = findViewById(R.id.tv_go_count_down);

        // tvGoCountDown is looked up first because the countdown listener writes to it.
        startCountDown();
    }

    TextView tvGoCountDown;

    /**
     * 开始倒计时
     */
    private void startCountDown() {
        // A new CountDownUtils is kept in the field so onDestroy can cancel the countdown.
        mCountDownUtils = new CountDownUtils();
        startCountDownTime();
        final int millisInFuture = 5;
        // Starts the countdown again from 5 after the listener has been registered.
        mCountDownUtils.reStart(millisInFuture);
    }

    private void startCountDownTime() {
        Log.d("tagdd", "start count down ");

        // Each change with seconds above zero updates the hint text; reaching zero calls gotoNext.
        mCountDownUtils.startCountDownTimer(5, new CountDownUtils.ICountDownListener() {
            @Override
            public void onCountDownChanged(int seconds) {
                if (seconds > 0) {
                    tvGoCountDown.setText("（" + seconds + "s后自动进入下一环节）");
                } else {
                    gotoNext();
                }
            }
        });
    }

    /**
     * Called from onDestroy only when a countdown exists, so gotoNext does not run after the
     * screen is gone.
     */
    private void stopCountDownTime() {
        mCountDownUtils.setCancel(true);
    }

    /**
     * @function: 停止播放
     */
    protected void stopMediaPlay() {
        Log.d(TAG, "stopMediaPlay");
        //停止播放
        if (mMediaPlayer != null) {
            Log.d(TAG, "stopMediaPlay mMediaPlayer != null");
            // stop, reset and release run in that order; the field is then set to null so later
            // checks see no player.
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Picture-book lessons use their own class URL; every other transition type uses the teacher
     * class URL.
     */
    private String getPlayUrl(WriteProgressBean mProgressBean) {
        if (mProgressBean.getTransitionType().equals("user_picture_book")) {
            return mProgressBean.getPictureBookClassUrl();
        }
        return mProgressBean.getTchClassUrl();
    }

    /**
     * @function: 释放camera
     */
    private void destroyCamera() {
        Log.d(TAG, "destroyCamera");
        // Closes the camera and drops the reference, so a second call does nothing.
        if (mCameraSurfaceView != null) {
            mCameraSurfaceView.closeCamera();
            mCameraSurfaceView = null;
        }
    }

    /**
     * Also re-applies immersive mode. The camera surface is placed above the video surface so the
     * student preview stays visible over the video.
     */
    private void initCameraView() {
        hideBottomUIMenu(this);
        mCameraSurfaceView = findViewById(R.id.sf_student_view);
        mCameraSurfaceView.setDefaultCamera(false);
        mCameraSurfaceView.setZOrderOnTop(true);
        mCameraSurfaceView.setZOrderMediaOverlay(true);
        mCameraSurfaceView.setCameraStateListener(new CameraSurfaceView.CameraStateListener() {
            @Override
            public void onCameraStateChange(CameraSurfaceView.CameraState cameraState) {

            }
        });
    }


    /**
     * Tracks the video surface's life cycle; the timer reads isSurfaceCreated to decide when
     * playback may start.
     */
    private class VideoSurfaceCallBack implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.d(TAG, "VideoSurfaceCallBack surfaceCreated");
            if (holder != null) {
                // Saves the Surface so a player created later can be attached in
                // mediaPlayerPrepare, and attaches it now if a player already exists.
                mProgressBeanSurface = holder.getSurface();
                if (mMediaPlayer != null) {
                    mMediaPlayer.setSurface(mProgressBeanSurface);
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
            // Clearing the flag stops the timer from starting playback while no surface exists.
            isSurfaceCreated = false;
        }
    }

    /**
     * Both the cancel button and the back key close the screen through this method, and onDestroy
     * then sends the exit report.
     */
    private void showExitDialog() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK://监控返回键
                // Handles only the first press. A repeated back event falls through to default and
                // is passed to the superclass.
                if (event.getRepeatCount() == 0) {
                    showExitDialog();
                    return false;//自己处理掉，不交给上层
                }
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 刷新mediaplater
     */
    private void resetMediaplater() {
        // Acts only while a playback is in progress; an error before start or after completion
        // does nothing.
        if (isStartMedia && !isEndMedia) {
            if (mMediaPlayer != null) {
                mMediaPlayer.pause();
                mMediaPlayer.reset();
            }
            // isRefresh makes mediaPlayerPrepare seek to the restored position when preparation
            // finishes.
            isRefresh = true;
            startMediaPlay();
        }
    }

    /**
     * Event bus callback required by the base class; events are not acted on here.
     */
    @Override
    public void handleEvent(EventBusCarrier carrier) {
    }
}
