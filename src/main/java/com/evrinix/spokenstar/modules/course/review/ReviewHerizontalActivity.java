/*
 * Plays a lesson's review video in landscape and reports the lesson as reviewed once the player is
 * prepared. onCreate reads the URL and lesson id from the launching intent and registers a surface
 * callback. That callback posts a message to mHandler, which then calls startMediaPlay. After
 * preparation, a one-second Timer drives the seek bar, the elapsed-time label and the auto-hiding
 * of the controls through the same handler. Lifecycle callbacks, the play button and the prepared
 * listener share mPlayStatus and the play button's tag to decide when to pause or resume.
 */
package com.evrinix.spokenstar.modules.course.review;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.base.util.AppLog;
import com.flyco.animation.SlideEnter.SlideTopEnter;
import com.ixvimex.commonsdk.base.utils.StringUtils;
import com.fenvilin.common.utils.dialog.CommonHerizontalDialog;
import com.google.gson.Gson;
import com.evrinix.spokenstar.modules.ActivityResult;
import com.evrinix.spokenstar.R;
import com.evrinix.spokenstar.modules.base.BaseHorizontalActivity;
import com.evrinix.spokenstar.modules.course.Course;
import com.evrinix.spokenstar.modules.course.preview.PlayStatus;
import com.evrinix.spokenstar.modules.lesson.LessonRecord;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class ReviewHerizontalActivity extends BaseHorizontalActivity implements View.OnClickListener, ReviewContract.View {
    private static final String TAG = "ReviewHerizontalActivity";

    /**
     * Message codes for mHandler's switch; they only need to be distinct from each other.
     */
    private static final int surfaceCreated = 1;
    private static final int playControlGone = 2;
    private static final int videoPlayTime = 3;

    private TextView tv_cancel;
    private RelativeLayout rl_play_control;
    private TextView tv_play_time;  //视频总时间
    private TextView tv_has_play_time;  //视频已播放时间
    private ImageButton btn_play;
    private SeekBar sb_time_line;
    private SurfaceView mCourseSurfaceView;
    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    private Timer mTimer;
    /**
     * Seconds the controls have stayed visible, counted up by the progress timer and reset to 0
     * whenever they are shown or hidden.
     */
    private int playControlShowTime = 0;
    private PlayStatus mPlayStatus = PlayStatus.NO_STATUS;
    private Course mCourse;
    private LessonRecord mLessonRecord;
    private String mPlayUrl;
    private String mLessonId;
    private ReviewControl mReviewControl;

    /**
     * Created without an explicit looper, so it runs on the thread that builds the activity;
     * messages sent from the surface callback and from the Timer thread are handled there.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case surfaceCreated:
                    startMediaPlay(mSurface, mPlayUrl);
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
        setContentView(R.layout.activity_review_herizontal);
        AppLog.d(TAG, "onCreate");
        // getData must run before the surface is created, because startMediaPlay reads mPlayUrl;
        // the loading dialog shown next is dismissed by startMediaPlay on early return, on
        // IOException or once prepared.
        init();
        getData();
        setupView();
        showWaittingDialog("正在加载复习内容...");
    }

    private void init() {
        mReviewControl = new ReviewControl(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLog.d(TAG, "onResume");
        // Before the surface has produced a player there is nothing to resume.
        if (null == mMediaPlayer) {
            return;
        }

        // Only a PAUSE not chosen with the play button restarts playback; NO_STATUS, PREPARE and
        // STOP leave the player alone.
        if (mPlayStatus == PlayStatus.PAUSE && !"pause".equals(btn_play.getTag())) {
            mMediaPlayer.start();
            mPlayStatus = PlayStatus.START;
            return;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLog.d(TAG, "onPause");
        if (null == mMediaPlayer) {
            return;
        }

        if (mPlayStatus == PlayStatus.START) {
            mMediaPlayer.pause();
            mPlayStatus = PlayStatus.PAUSE;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppLog.d(TAG, "onStart");
        if (null == mMediaPlayer) {
            return;
        }

        // onStart runs before onResume, so a background pause is undone here and onResume then
        // finds START and does nothing.
        if (mPlayStatus == PlayStatus.PAUSE && !"pause".equals(btn_play.getTag())) {
            mMediaPlayer.start();
            mPlayStatus = PlayStatus.START;
            return;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLog.d(TAG, "onStop");
        if (null == mMediaPlayer) {
            return;
        }

        // Same guard as onPause, so a stop after a pause leaves the status at PAUSE.
        if (mPlayStatus == PlayStatus.START) {
            mMediaPlayer.pause();
            mPlayStatus = PlayStatus.PAUSE;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLog.d(TAG, "onDestroy");
        // Stops the once-a-second progress task before the player is released and nulled.
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
        stopMediaPlay();
    }

    /**
     * 开始视频播放
     */
    protected void startMediaPlay(Surface surface, String mPlayUrl) {
        AppLog.d(TAG, "startMediaPlay");
        // An intent without a review URL leaves mPlayUrl null, so this returns at once; the dialog
        // is cancelled so the loading indicator does not stay up.
        if (null == surface || StringUtils.isEmpty(mPlayUrl)) {
            AppLog.d(TAG, "startMediaPlay surface == null || StringUtils.isEmpty(playUrl)");
            cancelWaittingDialog();
            return;
        }
        try {
            // The player survives surface recreation, so it is created only on the first call.
            if (null == mMediaPlayer) {
                mMediaPlayer = new MediaPlayer();
            }
            // An already playing or paused player only gets the new surface, since setDataSource
            // is valid only on an idle player.
            if (mMediaPlayer.isPlaying() || mPlayStatus == PlayStatus.PAUSE) {
                AppLog.d(TAG, "startMediaPlay is Playing");
                mMediaPlayer.setSurface(surface);
                return;
            }
            AppLog.d(TAG, "startMediaPlay playUrl:" + mPlayUrl);
            mMediaPlayer.setDataSource(this, Uri.parse(mPlayUrl));
            mMediaPlayer.setSurface(surface);
            //准备同步
            mMediaPlayer.prepare();
            // A pause requested before preparation finishes is carried through PREPARE_PAUSE and
            // ends as PAUSE; otherwise playback starts and the status becomes START.
            mMediaPlayer.setOnPreparedListener(mp -> {
                if (mPlayStatus == PlayStatus.PAUSE) {
                    mPlayStatus = PlayStatus.PREPARE_PAUSE;
                } else {
                    mPlayStatus = PlayStatus.PREPARE;
                }
                AppLog.d(TAG, "MediaPlayer onPrepared");
                int duration = mMediaPlayer.getDuration();
                AppLog.d(TAG, "MediaPlayer onPrepared duration:" + duration);
                // The seek bar's maximum is the duration in milliseconds, so its progress uses the
                // same units as getCurrentPosition and seekTo.
                sb_time_line.setMax(duration);
                tv_play_time.setText(getMMss(duration));
                if (mPlayStatus == PlayStatus.PREPARE_PAUSE) {
                    mMediaPlayer.pause();
                    mPlayStatus = PlayStatus.PAUSE;
                } else if (mPlayStatus == PlayStatus.PREPARE) {
                    mMediaPlayer.start();
                    mPlayStatus = PlayStatus.START;
                }
                mMediaPlayer.setLooping(true);
                cancelWaittingDialog();
                getProgress();
                // mLessonId is set only from the course extra, so a lesson-record-only launch
                // plays without reporting.
                if (!StringUtils.isEmpty(mLessonId)) {
                    //复习完成上报
                    mReviewControl.setReview(mLessonId);
                }
            });

        } catch (IOException e) {
            // Thrown by setDataSource or prepare; the player object is kept and only the dialog is
            // dismissed.
            e.printStackTrace();
            cancelWaittingDialog();
        }
    }

    /**
     * 停止视频播放
     */
    protected void stopMediaPlay() {
        AppLog.d(TAG, "stopMediaPlay");
        // Any existing player is released; only a playing player is stopped first.
        if (null != mMediaPlayer) {
            AppLog.d(TAG, "stopMediaPlay mMediaPlayer != null");
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            //状态变为Stop 以不执行下面Pause和Resume操作
            mPlayStatus = PlayStatus.STOP;
            mMediaPlayer.release();
            mMediaPlayer = null;
            // Reset to NO_STATUS so a later startMediaPlay treats the next player as fresh rather
            // than paused.
            mPlayStatus = PlayStatus.NO_STATUS;
        }
    }

    private void setupView() {
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        rl_play_control = findViewById(R.id.rl_play_control);
        tv_play_time = findViewById(R.id.tv_play_time);
        tv_has_play_time = findViewById(R.id.tv_has_play_time);
        btn_play = findViewById(R.id.btn_play);
        btn_play.setOnClickListener(this);
        sb_time_line = findViewById(R.id.sb_time_line);
        // Seeking happens only when the user releases the thumb and only while playing; a drag
        // made while paused just moves the bar.
        sb_time_line.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                AppLog.d(TAG, "onStopTrackingTouch");
                int pos = seekBar.getProgress();
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    AppLog.d(TAG, "onStopTrackingTouch mMediaPlayer seekTo pos:" + pos);
                    mMediaPlayer.seekTo(pos);
                    return;
                }
            }
        });
        mCourseSurfaceView = findViewById(R.id.sf_course_view);
        // Tapping the video toggles the controls; returning false leaves the touch unconsumed.
        mCourseSurfaceView.setOnTouchListener((v, event) -> {
            if (rl_play_control.getVisibility() == View.VISIBLE) {
                hidePlayControl();
            } else {
                showPlayControl();
            }
            return false;
        });
        // Registering the callback is what eventually starts playback, through surfaceCreated and
        // the handler.
        mCourseSurfaceView.getHolder().addCallback(new VideoSurfaceCallBack());
    }

    /**
     * 获取复习视频播放URL
     */
    private void getData() {
        Intent intent = getIntent();
        // The lesson-record URL, when present, overrides the course URL, while the lesson id comes
        // only from a course that has a review URL.
        mCourse = (Course) intent.getSerializableExtra("course_info");
        AppLog.d(TAG, "getData Course:" + new Gson().toJson(mCourse));
        if (null != mCourse && !StringUtils.isEmpty(mCourse.reviewUrl)) {
            AppLog.d(TAG, "getData mCourse.reviewUrl:" + mCourse.reviewUrl);
            mPlayUrl = mCourse.reviewUrl;
            mLessonId = mCourse.lessonId;
        }
        mLessonRecord = (LessonRecord) intent.getSerializableExtra("lesson_record");
        AppLog.d(TAG, "getData LessonRecord:" + new Gson().toJson(mLessonRecord));
        if (null != mLessonRecord && !StringUtils.isEmpty(mLessonRecord.reviewUrl)) {
            AppLog.d(TAG, "getData mLessonRecord.reviewUrl:" + mLessonRecord.reviewUrl);
            mPlayUrl = mLessonRecord.reviewUrl;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_play:
                playControl();
                break;
            case R.id.tv_cancel:
                showExitDialog();
                break;
        }
    }

    /**
     * 视频继续播放暂停控制
     */
    private void playControl() {
        AppLog.d(TAG, "playControl");
        if (null == mMediaPlayer) {
            return;
        }
        // The pause branch is taken while the player is in START; otherwise playback starts.
        String playStatus = (String) btn_play.getTag();
        AppLog.d(TAG, "playControl playStatus:" + playStatus);
        if (mPlayStatus == PlayStatus.START) {
            btn_play.setImageResource(R.drawable.video_pause);
            mMediaPlayer.pause();
            mPlayStatus = PlayStatus.PAUSE;
            btn_play.setTag("pause");
            return;
        }
        btn_play.setImageResource(R.drawable.video_play);
        mMediaPlayer.start();
        mPlayStatus = PlayStatus.START;
        btn_play.setTag("play");
    }

    /**
     * surfaceDestroyed does nothing, so the player keeps its old surface until the next
     * surfaceCreated hands it a new one.
     */
    private class VideoSurfaceCallBack implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            AppLog.d(TAG, "VideoSurfaceCallBack surfaceCreated");
            // Stored in a field because the handler message carries only the code, and mHandler
            // reads mSurface when it starts playback.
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

    private void updateVideoPlayTime(int pos) {
        tv_has_play_time.setText(getMMss(pos));
    }

    //将毫秒转换为 时:分:秒
    private String getMMss(int time) {
        // Works on milliseconds: 3,725,000 gives hour 1, min 2, sec 5, so "01:02:05"; each part is
        // zero-padded to two digits and hours wrap at 24.
        int hour = (time / (1000 * 60 * 60)) % 24;
        int min = (time / (1000 * 60)) % 60;
        int sec = (time / 1000) % 60;
        String strHour = (hour < 10) ? "0" + hour : "" + hour;
        String strMin = (min < 10) ? "0" + min : "" + min;
        String strSec = (sec < 10) ? "0" + sec : "" + sec;
        String curtime = strHour + ":" + strMin + ":" + strSec;
        return curtime;
    }

    /**
     * 隐藏播放控制
     */
    private void hidePlayControl() {
        tv_cancel.setVisibility(View.GONE);
        rl_play_control.setVisibility(View.GONE);
        // Resetting the counter restarts the auto-hide countdown for the next time the controls
        // appear.
        playControlShowTime = 0;
    }

    /**
     * 显示播放控制
     */
    private void showPlayControl() {
        tv_cancel.setVisibility(View.VISIBLE);
        rl_play_control.setVisibility(View.VISIBLE);
        playControlShowTime = 0;
    }

    /**
     * The Timer runs its task on its own thread immediately and then every 1000 ms. It sets the
     * seek bar directly and sends the elapsed time to the handler for the label. While the
     * controls are visible the counter climbs once per tick, and on the sixth tick (count 6 > 5)
     * they are hidden.
     */
    private void getProgress() {
        if (null == mTimer) {
            mTimer = new Timer();
        }
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    int current = mMediaPlayer.getCurrentPosition();
                    sb_time_line.setProgress(current);
                    Message msg = new Message();
                    msg.what = videoPlayTime;
                    msg.arg1 = current;
                    mHandler.sendMessage(msg);
                }
                if (rl_play_control.getVisibility() == View.VISIBLE) {
                    playControlShowTime++;
                    if (playControlShowTime > 5) {
                        Message msg = new Message();
                        msg.what = playControlGone;
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }, 0, 1000);
    }

    /**
     * 展示退出提示框
     */
    private void showExitDialog() {
        AppLog.d(TAG, "showExitDialog");
        // A two-button dialog: the left "cancel" button gets no listener, and the right "confirm"
        // button sets the result code and finishes the activity.
        final CommonHerizontalDialog dialog = new CommonHerizontalDialog(this, CommonHerizontalDialog.DialogType.TWO);

        dialog.isTitleShow(true)
                .widthScale(0.45f)
                .title("退出播放")
                .content("视频正在播放,您确定退出？")
                .showAnim(new SlideTopEnter())
                .btnText("取消", "确定")
                .btnTextColor(getResources().getColor(R.color.black_333333), getResources().getColor(R.color.white))
                .show();
        // Tapping outside the dialog does not close it, so a button must be chosen.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnBtnClickL(
                null, () -> {
                    setResult(ActivityResult.ReviewHerizontalActivity_resultCode);
                    finish();
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the initial press of the back key opens the exit dialog and is consumed; repeated
        // key events fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setReviewSuccess() {

    }
}
