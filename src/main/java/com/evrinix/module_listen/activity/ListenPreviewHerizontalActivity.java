/*
 * Plays a preview video full screen and, when it ends, offers one replay or moves on to the class
 * screen after a five-second countdown. Playback waits for two independent inputs: the play URL
 * from ListenVideoEncrptionUtils and the surface from the SurfaceView callback. Each input sets
 * its own flag and calls startMediaPlay if the other is already set. Once the player is prepared,
 * a one-second Timer sends progress updates and control-hiding messages through mHandler to the
 * main thread. mPlayStatus is shared by the lifecycle callbacks, the player listeners and the play
 * button, and it decides whether a pause or resume applies. Moving on goes through the presenter,
 * and getLessonData, as a PreviewView callback, opens the classroom activity with the course and
 * the chosen view type.
 */
package com.evrinix.module_listen.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixvimex.commonbridge.base.CommonConstant;
import com.ixvimex.commonsdk.base.BaseHorizontalActivity;
import com.ixvimex.commonsdk.base.entry.VideoEncrptionInfo;
import com.ixvimex.commonsdk.base.entry.VideoEncrptiontListener;
import com.ixvimex.commonsdk.base.statis.StatisticCode;
import com.ixvimex.commonsdk.base.utils.AppLog;
import com.ixvimex.commonsdk.base.utils.CountDownUtils;
import com.ixvimex.commonsdk.base.utils.StringUtils;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.ixvimex.commonsdk.base.utils.ViewUtilsKt;
import com.evrinix.module_listen.R;
import com.evrinix.module_listen.bean.ListenCourse;
import com.evrinix.module_listen.bean.ListenLessonDetail;
import com.evrinix.module_listen.bean.ListenModuleProgressBean;
import com.evrinix.module_listen.entry.ListenVideoEncrptionUtils;
import com.evrinix.module_listen.net.ListenStatisticUtil;
import com.evrinix.module_listen.presenter.PreviewPresenter;
import com.evrinix.module_listen.view.PreviewView;

import java.util.Timer;
import java.util.TimerTask;

import kotlin.jvm.functions.Function1;

/**
 * @describe 视频播放
 */
public class ListenPreviewHerizontalActivity extends BaseHorizontalActivity implements View.OnClickListener, PreviewView {

    private static final String TAG = "ListenPreviewHerizontalActivity";

    private TextView tv_cancel;
    private TextView tv_recycle;
    private RelativeLayout rl_play_control;//控制layout
    private SurfaceView mCourseSurfaceView;//播放区域
    private TextView tv_play_time;
    private TextView tv_has_play_time;
    private ImageButton btn_play;
    private SeekBar sb_time_line;

    /**
     * Set only by the URL callback in getData, and passed from there or from the handler to
     * startMediaPlay.
     */
    private String mPlayUrl;
    /**
     * Taken from the holder in surfaceCreated and handed to the player in startMediaPlay.
     */
    private Surface mSurface;
    private Timer mTimer;
    private MediaPlayer mMediaPlayer;
    /**
     * Counts timer ticks while the controls are visible; showing or hiding the controls resets it
     * to 0, so the hide delay starts over.
     */
    private int playControlShowTime = 0;
    /**
     * One of NO_STATUS, START, PAUSE, USER_PAUSE, PREPARE, PREPARE_PAUSE, COMPLETE or STOP.
     * Lifecycle callbacks act on START and PAUSE, and on a player still preparing; a pause from
     * the play button (USER_PAUSE) is left alone.
     */
    private String mPlayStatus = "NO_STATUS";
    /**
     * Course read from the intent; its previewUrl is replaced by the resolved URL, and the whole
     * object is forwarded to the classroom activity.
     */
    private ListenModuleProgressBean mCourse;
    TextView tvReview;
    TextView tvNext;
    LinearLayout llEnd;
    TextView tvCountDown;
    /**
     * Created in startCountDown and set to null wherever it is stopped, so null means no countdown
     * is running.
     */
    private CountDownUtils mCountDownUtils;

    /**
     * Message codes for mHandler: surface ready, hide controls, and elapsed-time text update with
     * the position carried in arg1.
     */
    private static final int surfaceCreated = 1;
    private static final int playControlGone = 2;
    private static final int videoPlayTime = 3;
    /**
     * Rendezvous flags: the surface message and the URL callback each set their own flag and start
     * playback only if the other is set, so whichever arrives second starts it.
     */
    boolean isSurfaceCreate = false;
    boolean isUrlGet = false;
    PreviewPresenter previewPresenter = new PreviewPresenter(this,this);
    /**
     * Chosen in setCompleteView from the course state, then passed both to the presenter and to
     * the classroom activity.
     */
    String viewType = ListenCourse.TOCLASSFFIRST;
    /**
     * Built during construction on the main thread, so its messages and posted runnables run
     * there; returning false only lets the Handler's own default handling run as well.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case surfaceCreated:
                    isSurfaceCreate = true;
                    if (isSurfaceCreate && isUrlGet) {
                        startMediaPlay(mSurface, mPlayUrl);
                    }
                    break;
                case playControlGone:
                    hidePlayControl();
                    break;
                case videoPlayTime:
                    updateVideoPlayTime(msg.arg1);
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listen_activity_preview_herizontal);
        tvReview=findViewById(R.id.tv_review);
        llEnd=findViewById(R.id.ll_end);
        tvNext=findViewById(R.id.tv_next);
        tvCountDown=findViewById(R.id.tv_count);
        // Marks the start of the stay that onDestroy measures.
        startTime=System.currentTimeMillis();
        // getData runs before the surface callback is registered, but the two flags make the start
        // independent of which input is ready first.
        getData();
        setupView();
        // Closed by cancelWaittingDialog once the player is prepared, when startMediaPlay lacks a
        // surface or URL, or when loading throws.
        showWaittingDialog("正在加载预习内容...");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLog.d(TAG, "onResume");
        // Resumes a PAUSE recorded by onPause or onStop; a pause from the play button stays.
        if (mMediaPlayer != null && mPlayStatus == "PAUSE") {
            mMediaPlayer.start();
            mPlayStatus = "START";
        } else if (mPlayStatus == "PREPARE_PAUSE") {
            mPlayStatus = "NO_STATUS";
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLog.d(TAG, "onPause");
        // A running video is paused; a video still preparing is marked to stay paused when ready.
        if (mMediaPlayer != null && mPlayStatus == "START") {
            mMediaPlayer.pause();
            mPlayStatus = "PAUSE";
        } else if (mMediaPlayer != null && mPlayStatus == "NO_STATUS") {
            mPlayStatus = "PREPARE_PAUSE";
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppLog.d(TAG, "onStart");
        // Pairs with onStop: a PAUSE set there is resumed here, and onResume then finds START and
        // does nothing more.
        if (mMediaPlayer != null && mPlayStatus == "PAUSE") {
            mMediaPlayer.start();
            mPlayStatus = "START";
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLog.d(TAG, "onStop");
        // If onPause already paused the video, the state is PAUSE and this does nothing; a
        // USER_PAUSE is also left alone.
        if (mMediaPlayer != null && mPlayStatus == "START") {
            mMediaPlayer.pause();
            mPlayStatus = "PAUSE";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLog.d(TAG, "onDestroy");
        // The timer and countdown are cancelled first so that no further tick or auto-advance is
        // scheduled after the activity is gone.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mCountDownUtils != null) {
            mCountDownUtils.stop();
            mCountDownUtils = null;
        }
        // Example: leaving 45000 ms after onCreate exceeds 30000 and sends the statistic event;
        // leaving at 20000 ms sends nothing.
        long timeOut=System.currentTimeMillis()-startTime;
        if (timeOut>30000){
            new ListenStatisticUtil().statis(StatisticCode.SPELLING_CHILDREN_SONG_DAY_1_FREQUENCY,"");
        }
        // 释放多媒体资源
        stopMediaPlay();
    }

    /**
     * Requires a non-null surface and a non-empty URL. Without them it only closes the loading
     * dialog. If the player is already running, preparing or prepared, only the surface is
     * swapped and the source is kept.
     */
    protected void startMediaPlay(Surface surface, String playUrl) {
        AppLog.d(TAG, "startMediaPlay");
        if (surface == null || StringUtils.isEmpty(playUrl)) {
            AppLog.d(TAG, "startMediaPlay surface == null || StringUtils.isEmpty(playUrl)");
            cancelWaittingDialog();
            return;
        }
        try {
            // The player is created lazily and then reused; stopMediaPlay is the only place that
            // sets it back to null.
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            }

            // Any status other than NO_STATUS means a source is already set, so a later call, such
            // as one for a recreated surface, only reattaches the surface.
            if (mMediaPlayer.isPlaying() || mPlayStatus != "NO_STATUS") {
                AppLog.d(TAG, "startMediaPlay is Playing");
                mMediaPlayer.setSurface(surface);
                return;
            }
            AppLog.d(TAG, "startMediaPlay playUrl:" + playUrl);
            // reset returns the player to its idle state, which setDataSource requires.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(this, Uri.parse(playUrl));
            mMediaPlayer.setSurface(surface);
            // Preparation continues in the background, and the listeners below handle everything
            // that follows it.
            mMediaPlayer.prepareAsync();
            // A PAUSE or PREPARE_PAUSE recorded before preparation finished is kept as
            // PREPARE_PAUSE, so the prepared video stays paused instead of starting.
            mMediaPlayer.setOnPreparedListener((mp) -> {
                if (mPlayStatus == "PAUSE" || mPlayStatus == "PREPARE_PAUSE") {
                    mPlayStatus = "PREPARE_PAUSE";
                } else {
                    mPlayStatus = "PREPARE";
                }
                AppLog.d(TAG, "MediaPlayer onPrepared");
                // 获得视频的时长，以便设置SeekBar的最大值(毫秒)
                int duration = mMediaPlayer.getDuration();
                AppLog.d(TAG, "MediaPlayer onPrepared duration:" + duration);
                sb_time_line.setMax(duration);
                tv_play_time.setText(getMMss(duration));
                // Worked case: leaving while the video loads makes onPause set PREPARE_PAUSE,
                // which becomes PAUSE here without a start, and onResume later starts the video.
                // Returning before preparation ends resets the status to NO_STATUS, so this branch
                // starts playback.
                if (mPlayStatus == "PREPARE_PAUSE") {
                    mPlayStatus = "PAUSE";
                } else if (mPlayStatus == "PREPARE") {
                    mMediaPlayer.start();
                    mPlayStatus = "START";
                }
                mMediaPlayer.setLooping(false);
                cancelWaittingDialog();
                // Progress polling starts only after preparation, when the duration and current
                // position are available.
                getProgress();
            });
            // After a seek the status returns to START only if the player is still running.
            mMediaPlayer.setOnSeekCompleteListener((mp) -> {
                AppLog.d(TAG, "MediaPlayer onPrepared  setOnSeekCompleteListener CurrentPosition:" + mp.getCurrentPosition());
                if (mp.isPlaying()) {
                    mPlayStatus = "START";
                }
            });
            mMediaPlayer.setOnCompletionListener((mp) -> {
                AppLog.d(TAG, "mMediaPlayer setOnCompletionListener");
                // The end screen and countdown appear only when the player has actually stopped.
                if (!mp.isPlaying()) {
                    AppLog.d(TAG, "mMediaPlayer setOnCompletionListener !mp.isPlaying()");
                    mPlayStatus = "COMPLETE";
                    setCompleteView();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            cancelWaittingDialog();
            ToastUtils.show(mContext, "视频加载失败，请返回后重试！");
        }
    }

    private void setCompleteView() {
        llEnd.setVisibility(View.VISIBLE);
        if (mCourse != null) {
            // Example: reminisce 0, isPassHour 0 and status "finish" allow one replay and select
            // TOCLASSREVIEW; any other combination selects TOCLASSFFIRST.
            if (mCourse.reminisce == 0
                    && mCourse.isPassHour == 0
                    && "finish".equals(mCourse.courseLessonClassStatus)) {
                viewType=ListenCourse.TOCLASSREVIEW;
                tvNext.setText("可回看一次");
            } else {
                viewType=ListenCourse.TOCLASSFFIRST;
                // The label reads "上课中" during class and "NEXT" in every other case, whatever the
                // user setting holds.
                if ("inclass".equals(mCourse.courseLessonClassStatus)) {
                    tvNext.setText("上课中");

                } else {
                    if (CommonConstant.userSetting != null) {
                        if (CommonConstant.userSetting.isNewUser) {
                            tvNext.setText("NEXT");
                        } else {
                            tvNext.setText("NEXT");
                        }
                    }
                    tvNext.setText("NEXT");
                }
            }
        }

        // The countdown starts even without a course, and in that case toNext does nothing.
        startCountDown();
    }

    private void startCountDown() {
        if (mCountDownUtils == null) {
            mCountDownUtils = new CountDownUtils();
        }
        // Each positive second shows the time remaining; the first value that is not positive
        // moves on and drops the utility, so the advance fires only once.
        mCountDownUtils.startCountDownTimer(5, new CountDownUtils.ICountDownListener() {
            @Override
            public void onCountDownChanged(int downSecond) {
                if (downSecond > 0) {
                    tvCountDown.setText("（" + downSecond + "s后自动进入下一环节）");
                } else {
                    toNext();
                    if (mCountDownUtils != null) {
                        mCountDownUtils.stop();
                        mCountDownUtils = null;
                    }
                }
            }
        });
    }

    private void toReview() {
        // INVISIBLE rather than GONE keeps the overlay's space in the layout.
        llEnd.setVisibility(View.INVISIBLE);
        if (mMediaPlayer != null) {
            // Starting a completed player replays it from the beginning; the countdown is stopped
            // so the auto-advance does not cut the replay short.
            if (!mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
                mPlayStatus = "START";
            }
        }
        if (mCountDownUtils != null) {
            mCountDownUtils.stop();
            mCountDownUtils = null;
        }
    }

    private void toNext() {
        gotoClass();
    }

    private void gotoClass() {
        // Does nothing without a course; new and existing users take the same path.
        if (mCourse != null) {
            if (CommonConstant.userSetting.isNewUser) {
                gotoClassroomForReal(mCourse);
            } else {
                gotoClassroomForReal(mCourse);
            }
        }
    }

    private void gotoClassroomForReal(ListenModuleProgressBean course) {
        // The lesson id becomes a string through concatenation, and viewType tells the presenter
        // whether this is the first class or the replay.
        previewPresenter.startClass(course.courseLessonId+"",viewType);

    }

    protected void stopMediaPlay() {
        AppLog.d(TAG, "stopMediaPlay");
        if (mMediaPlayer != null) {
            AppLog.d(TAG, "stopMediaPlay mMediaPlayer != null");
            // Teardown runs in the order stop, reset, release; the status ends at NO_STATUS so
            // that a new player would be prepared from scratch.
            mMediaPlayer.stop();
            mPlayStatus = "STOP";
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mPlayStatus = "NO_STATUS";
        }
    }

    private void setupView() {
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        tv_recycle = (TextView) findViewById(R.id.tv_recycle);
        tv_recycle.setOnClickListener(this);
        rl_play_control = (RelativeLayout) findViewById(R.id.rl_play_control);
        tv_play_time = (TextView) findViewById(R.id.tv_play_time);
        tv_has_play_time = (TextView) findViewById(R.id.tv_has_play_time);
        btn_play = (ImageButton) findViewById(R.id.btn_play);
        btn_play.setOnClickListener(this);
        sb_time_line = (SeekBar) findViewById(R.id.sb_time_line);
        sb_time_line.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                AppLog.d(TAG, "onStopTrackingTouch");
                // Progress is in milliseconds because setMax used the duration, so it maps
                // directly to seekTo.
                int pos = seekBar.getProgress();
                // Dragging while paused moves the bar but does not seek, and the next tick during
                // playback puts the bar back at the real position.
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    AppLog.d(TAG, "onStopTrackingTouch mMediaPlayer seekTo pos:" + pos);
                    mMediaPlayer.seekTo(pos);
                }
            }
        });
        // The countdown is stopped before moving on so that it cannot also call toNext.
        ViewUtilsKt.antiShakeClick(tvNext, 500, new Function1() {
            @Override
            public Object invoke(Object o) {
                if (mCountDownUtils != null) {
                    mCountDownUtils.stop();
                    mCountDownUtils = null;
                }
                toNext();
                return null;
            }
        });
        tvReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toReview();
            }
        });
        mCourseSurfaceView = (SurfaceView) findViewById(R.id.sf_course_view);
        // Each touch toggles the controls; returning false leaves the event unconsumed.
        mCourseSurfaceView.setOnTouchListener((View v, MotionEvent event) -> {
            if (rl_play_control.getVisibility() == View.VISIBLE) {
                hidePlayControl();
            } else {
                showPlayControl();
            }
            return false;
        });
        // This callback is what delivers the surface and triggers the surface side of the start
        // rendezvous.
        mCourseSurfaceView.getHolder().addCallback(new VideoSurfaceCallBack());

    }

    private void getData() {
        Intent intent = getIntent();
        if (intent != null) {
            // The same key is used to pass the course on to the classroom activity in
            // getLessonData.
            mCourse = (ListenModuleProgressBean) intent.getSerializableExtra("/listen/course/data");
            // The course's previewUrl is resolved here, and the result overwrites previewUrl on
            // the course before it is used as the play URL.
            new ListenVideoEncrptionUtils(new VideoEncrptiontListener() {
                @Override
                public void onResultUrl(int taskId, VideoEncrptionInfo info) {
                    mCourse.previewUrl = info.getUrl();
                    mPlayUrl = mCourse.previewUrl;
                    isUrlGet = true;
                    if (isUrlGet && isSurfaceCreate) {
                        Log.d("tagdd","meplayer:  "+mPlayUrl);
                        startMediaPlay(mSurface, mPlayUrl);
                    }
                }
            }).completeUrl(10,mCourse.previewUrl);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            showExitDialog();
        } else if (v.getId() == R.id.btn_play) {
            playControl();
        } else if (v.getId() == R.id.tv_recycle) {
            setCircle();
        }
    }

    private void setCircle() {
        if (mMediaPlayer == null) {
            return;
        }
        // Turning looping on also starts a stopped player, so it doubles as a replay after the
        // end; turning it off leaves playback as it is. The button shows video_uncircle while
        // looping is on.
        if (!mMediaPlayer.isLooping()) {
            mMediaPlayer.setLooping(true);
            if (!mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
                mPlayStatus = "START";
            }
            ToastUtils.show(mContext, "循环已打开");
            tv_recycle.setBackgroundResource(R.mipmap.video_uncircle);
        } else {
            mMediaPlayer.setLooping(false);
            ToastUtils.show(mContext, "循环已关闭");
            tv_recycle.setBackgroundResource(R.mipmap.video_circle);
        }
    }

    private void playControl() {
        AppLog.d(TAG, "playControl");
        // The tag "play" means the video is running. A null tag, as on first use, falls back to
        // whether the player is actually running.
        String playStatus = (String) btn_play.getTag();
        AppLog.d(TAG, "playControl playStatus:" + playStatus);
        if (playStatus != null ? playStatus.equals("play") : mMediaPlayer.isPlaying()) {
            btn_play.setImageResource(R.drawable.listen_video_pause);
            mMediaPlayer.pause();
            // USER_PAUSE stops onResume and onStart from restarting a video the user paused.
            mPlayStatus = "USER_PAUSE";
            btn_play.setTag("pause");
        } else {
            btn_play.setImageResource(R.drawable.listen_video_play);
            mMediaPlayer.start();
            mPlayStatus = "START";
            btn_play.setTag("play");
        }
    }

    private void updateVideoPlayTime(int pos) {
        tv_has_play_time.setText(getMMss(pos));
    }

    private String getMMss(int msec) {
        // Example: 3725000 ms gives 1 hour, 2 minutes and 5 seconds, so the result is "01:02:05";
        // hours wrap at 24.
        int hour = (msec / (1000 * 60 * 60)) % 24;
        int minute = (msec / (1000 * 60)) % 60;
        int second = (msec / 1000) % 60;
        return (hour < 10 ? "0" + hour : "" + hour) + ":" + (minute < 10 ? "0" + minute : "" + minute) + ":" + (second < 10 ? "0" + second : "" + second);
    }

    private void hidePlayControl() {
        tv_recycle.setVisibility(View.GONE);
        tv_cancel.setVisibility(View.GONE);
        rl_play_control.setVisibility(View.GONE);
        playControlShowTime = 0;
    }

    private void showPlayControl() {
        tv_recycle.setVisibility(View.VISIBLE);
        tv_cancel.setVisibility(View.VISIBLE);
        rl_play_control.setVisibility(View.VISIBLE);
        // Showing the controls restarts the hide delay from zero ticks.
        playControlShowTime = 0;
    }

    private class VideoSurfaceCallBack implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            AppLog.d(TAG, "VideoSurfaceCallBack surfaceCreated");
            // The surface is stored before the message is sent, so the handler's start call can
            // use it.
            mSurface = holder.getSurface();
            Message msg = new Message();
            msg.what = surfaceCreated;
            mHandler.sendMessage(msg);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            AppLog.d(TAG, "VideoSurfaceCallBack surfaceChanged");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            AppLog.d(TAG, "VideoSurfaceCallBack surfaceDestroyed");
        }
    }



    @Override
    public void getLessonData(ListenLessonDetail data) {
        // REORDER_TO_FRONT brings an existing classroom activity forward instead of creating
        // another, and this preview finishes right after.
        Intent intent = new Intent(this, ListenPadClassRoomHerizontalActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("/listen/course/data",mCourse);
        intent.putExtra("/listen/old/viewtype",
                viewType);
        startActivity(intent);
        finish();
    }

    /**
     * Set in onCreate and compared against the current time in onDestroy.
     */
    long startTime;

    /**
     * Ticks every 1000 ms on the timer thread and hands each tick to mHandler, so the player, the
     * views and the counter are only used on the main thread. After more than 5 visible ticks,
     * about 6 seconds, the controls are hidden.
     */
    private void getProgress() {
        if (mTimer == null) {
            mTimer = new Timer();
        }
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(() -> {
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        // The position in ms sets the bar directly and reaches the elapsed-time
                        // text through a videoPlayTime message.
                        int position = mMediaPlayer.getCurrentPosition();
                        sb_time_line.setProgress(position);
                        Message msg = new Message();
                        msg.what = videoPlayTime;
                        msg.arg1 = position;
                        mHandler.sendMessage(msg);
                    }
                    // Example: once the controls are shown, ticks 1 to 5 only count, and tick 6
                    // sends playControlGone, whose handler hides the controls and resets the
                    // counter.
                    if (rl_play_control.getVisibility() == View.VISIBLE) {
                        playControlShowTime = playControlShowTime + 1;
                        if (playControlShowTime > 5) {
                            Message msg = new Message();
                            msg.what = playControlGone;
                            mHandler.sendMessage(msg);
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    private void showExitDialog() {
        // Leaves at once; onDestroy then releases the player and timers.
        finish();
    }

    private void showRemainCourseInadequateDialog() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of the back key, not its repeats, finishes the activity; the key
        // event still reaches the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showExitDialog();
        }
        return super.onKeyDown(keyCode, event);
    }
}
