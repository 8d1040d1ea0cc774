/*
 * Full-screen video player for one course introduction. onCreate reads the passed
 * CourseIntroduction and wires the views. When the SurfaceView's surface is created, a message on
 * mHandler calls startMediaPlay, which creates a MediaPlayer and prepares it asynchronously. Once
 * prepared, it starts looping playback and a one-second Timer that moves the seek bar and posts
 * time and auto-hide messages back to mHandler. mPlayStatus and mUserPaused are shared by the
 * lifecycle callbacks, the play button and the prepared listener, so leaving the screen pauses
 * playback and returning resumes it unless the user paused. onDestroy cancels the timer and
 * releases the player.
 */
package com.evrinix.spokenstar.modules.main.introduction.play;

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
import android.widget.Toast;

import com.base.util.AppLog;
import com.flyco.animation.SlideEnter.SlideTopEnter;
import com.ixvimex.commonsdk.base.utils.StringUtils;
import com.fenvilin.common.utils.dialog.CommonHerizontalDialog;
import com.google.gson.Gson;
import com.evrinix.spokenstar.R;
import com.evrinix.spokenstar.modules.base.BaseHorizontalActivity;
import com.evrinix.spokenstar.modules.course.preview.PlayStatus;
import com.evrinix.spokenstar.modules.main.introduction.CourseIntroduction;
import com.evrinix.spokenstar.modules.main.introduction.CourseIntroductionHerizontalActivity;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class CourseIntroductionPlayActivity extends BaseHorizontalActivity implements View.OnClickListener {
    private final static String TAG = "CourseIntroductionPlayActivity";

    /**
     * Message codes handled by mHandler: surface ready, hide controls, and show play time.
     */
    private static final int surfaceCreated = 1;
    private static final int playControlGone = 2;
    private static final int videoPlayTime = 3;

    private TextView tv_cancel;
    private ImageButton btn_play;
    private SeekBar sb_time_line;
    private TextView tv_play_time;
    private RelativeLayout rl_play_control;

    private SurfaceView mCourseSurfaceView;
    private Surface mSurface;
    private MediaPlayer mMediaPlayer;

    private CourseIntroduction mCourseIntroduction;
    private String mPlayUrl;

    /**
     * Timer ticks counted while the controls are visible; it is reset whenever they are shown or
     * hidden.
     */
    private int playControlShowTime = 0;

    private Timer mTimer;
    /**
     * Playback state kept in step with player calls; it is NO_STATUS until the player is prepared,
     * and again after release.
     */
    private PlayStatus mPlayStatus = PlayStatus.NO_STATUS;
    /**
     * True only after the play button paused playback, so lifecycle resumes do not override the
     * user's pause.
     */
    private boolean mUserPaused = false;

    /**
     * Created on the activity's thread, so messages from the timer thread and the surface callback
     * are handled on that thread. Returning false lets Handler.handleMessage also run, which does
     * nothing by default.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            int what = message.what;
            switch (what) {
                case surfaceCreated:
                    startMediaPlay(mSurface, mPlayUrl);
                    break;
                case playControlGone:
                    hidePlayControl();
                    break;
                case videoPlayTime:
                    // arg1 carries the player position in milliseconds.
                    int currentPosition = message.arg1;
                    updateVideoPlayTime(currentPosition);
                    break;
            }


            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_herizontal);
        getData();
        setupView();
        showWaittingDialog("正在加载介绍内容...");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLog.d(TAG, "onResume");
        if (mMediaPlayer != null) {
            // Resumes only playback that the lifecycle paused; a user pause leaves it paused.
            if (mPlayStatus == PlayStatus.PAUSE && !mUserPaused) {
                mMediaPlayer.start();
                mPlayStatus = PlayStatus.START;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLog.d(TAG, "onPause");
        if (mMediaPlayer != null) {
            // Pauses only running playback and marks it PAUSE without setting mUserPaused, so
            // onStart or onResume can resume it.
            if (mPlayStatus == PlayStatus.START) {
                mMediaPlayer.pause();
                mPlayStatus = PlayStatus.PAUSE;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppLog.d(TAG, "onStart");
        if (mMediaPlayer != null) {
            // Same check as onResume; onStart resumes first, and onResume then sees START and does
            // nothing.
            if (mPlayStatus == PlayStatus.PAUSE && !mUserPaused) {
                mMediaPlayer.start();
                mPlayStatus = PlayStatus.START;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLog.d(TAG, "onStop");
        if (mMediaPlayer != null) {
            // Mirrors onPause; if onPause already paused, the status is PAUSE and this does
            // nothing.
            if (mPlayStatus == PlayStatus.START) {
                mMediaPlayer.pause();
                mPlayStatus = PlayStatus.PAUSE;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLog.d(TAG, "onDestroy");
        // Cancelling the timer first stops ticks that would read the player being released next.
        if(mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
        stopMediaPlay();
    }

    private void getData() {
        Intent intent = getIntent();
        if(intent != null){
            // The extra arrives through Java serialization, which is why CourseIntroduction is
            // Serializable.
            mCourseIntroduction = (CourseIntroduction) intent.getSerializableExtra(CourseIntroductionHerizontalActivity.COURSE_INTRODUCTION_INFO);
            AppLog.d(TAG,"getData mCourseIntroduction:" + new Gson().toJson(mCourseIntroduction));
            mPlayUrl = mCourseIntroduction.summaryUrl;
            AppLog.d(TAG, "getData mPlayUrl:" + mPlayUrl);
        }
    }

    private void setupView() {
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        rl_play_control = findViewById(R.id.rl_play_control);
        tv_play_time = findViewById(R.id.tv_play_time);
        btn_play = findViewById(R.id.btn_play);
        btn_play.setOnClickListener(this);
        sb_time_line = findViewById(R.id.sb_time_line);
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
                // Progress is in milliseconds because onPrepared sets the max to the duration.
                // Seeking applies only while playing, so a drag while paused does not move the
                // player.
                int pos = seekBar.getProgress();
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    AppLog.d(TAG, "onStopTrackingTouch mMediaPlayer seekTo pos:" + pos);
                    mMediaPlayer.seekTo(pos);
                }
            }
        });
        mCourseSurfaceView = findViewById(R.id.sf_course_view);
        // Each touch toggles the controls; returning false leaves the event unconsumed.
        mCourseSurfaceView.setOnTouchListener((view, motionEvent) -> {
            if(rl_play_control.getVisibility() == View.VISIBLE) {
                hidePlayControl();
            }else{
                showPlayControl();
            }

            return false;
        });
        // Playback cannot start until this callback reports a surface.
        mCourseSurfaceView.getHolder().addCallback(new CourseIntroductionPlayActivity.VideoSurfaceCallBack());
    }

    protected void startMediaPlay(Surface surface, String playUrl) {
        AppLog.d(TAG, "startMediaPlay");
        // With no surface or URL there is nothing to play, so only the waiting dialog is closed.
        if (surface == null || StringUtils.isEmpty(playUrl)) {
            AppLog.d(TAG, "startMediaPlay surface == null || StringUtils.isEmpty(playUrl)");
            cancelWaittingDialog();
            return;
        }
        try {
            // When the surface is recreated (playing, paused or still loading), only the new
            // surface is attached and the data source is not set again.
            if (mMediaPlayer != null) {
                AppLog.d(TAG, "startMediaPlay is Playing");
                mMediaPlayer.setSurface(surface);
            } else {
                mMediaPlayer = new MediaPlayer();
                AppLog.d(TAG, "startMediaPlay playUrl:" + playUrl);
                // setDataSource can throw IOException, which the catch below handles.
                mMediaPlayer.setDataSource(this, Uri.parse(playUrl));
                mMediaPlayer.setSurface(surface);
                // Returning true marks the error handled, so no completion callback follows; the
                // user sees a toast and a disabled play button.
                mMediaPlayer.setOnErrorListener((mediaPlayer, what, extra) -> {
                    showLoadError();
                    return true;
                });

                mMediaPlayer.setOnPreparedListener(mediaPlayer -> {
                    AppLog.d(TAG, "MediaPlayer onPrepared");
                    // A PAUSE status at this moment keeps the video paused once prepared;
                    // otherwise it starts.
                    if(mPlayStatus == PlayStatus.PAUSE){
                        mPlayStatus = PlayStatus.PREPARE_PAUSE;
                    }else {
                        mPlayStatus = PlayStatus.PREPARE;
                    }
                    int duration = mMediaPlayer.getDuration();
                    // The seek bar range is the duration in milliseconds, matching
                    // getCurrentPosition and seekTo.
                    sb_time_line.setMax(duration);
                    AppLog.d(TAG, "MediaPlayer onPrepared duration:" + duration);
                    if(mPlayStatus == PlayStatus.PREPARE_PAUSE){
                        mMediaPlayer.pause();
                        mPlayStatus = PlayStatus.PAUSE;
                    }else if(mPlayStatus == PlayStatus.PREPARE){
                        mMediaPlayer.start();
                        mPlayStatus = PlayStatus.START;
                    }
                    // Looping means playback restarts at the end instead of completing.
                    mMediaPlayer.setLooping(true);
                    cancelWaittingDialog();
                    //启动更新进度条的定时器
                    getProgress();
                });

                mMediaPlayer.setOnSeekCompleteListener(mediaPlayer -> {
                    AppLog.d(TAG, "MediaPlayer onPrepared  setOnSeekCompleteListener CurrentPosition:" + mediaPlayer.getCurrentPosition());
                });
                // prepareAsync() returns at once; the prepared or error listener runs when loading
                // ends.
                mMediaPlayer.prepareAsync();
            }
        } catch (IOException e) {
            e.printStackTrace();
            showLoadError();
        }
    }

    /**
     * Every load failure ends in the same state: dialog closed, toast shown, play button disabled.
     */
    private void showLoadError() {
        cancelWaittingDialog();
        Toast.makeText(this, "视频加载失败", Toast.LENGTH_SHORT).show();
        btn_play.setEnabled(false);
    }

    protected void stopMediaPlay() {
        AppLog.d(TAG, "stopMediaPlay");
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                AppLog.d(TAG, "stopMediaPlay mMediaPlayer != null && mMediaPlayer.isPlaying()");
                mMediaPlayer.stop();
                mPlayStatus = PlayStatus.STOP;
            }
            // Release the player even when paused so it is not leaked
            mMediaPlayer.release();
            // Status returns to NO_STATUS, so playControl ignores taps once the player is gone.
            mPlayStatus = PlayStatus.NO_STATUS;
            mMediaPlayer = null;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_play:
                playControl();
                break;
            case R.id.tv_cancel:
                showExitDialog();
                break;
        }
    }

    private void playControl() {
        AppLog.d(TAG, "playControl");
        // Before onPrepared (or with no player) there is nothing to start or pause.
        if (mPlayStatus == PlayStatus.NO_STATUS) {
            return;
        }
        // The button tag is read only for logging here; decisions use mPlayStatus.
        String playStatus = (String) btn_play.getTag();
        AppLog.d(TAG, "playControl playStatus:" + playStatus);
        // mPlayStatus START means playback is running, including the automatic start after
        // preparing.
        if (mPlayStatus == PlayStatus.START) {
            btn_play.setImageResource(R.drawable.video_pause);
            mMediaPlayer.pause();
            mPlayStatus = PlayStatus.PAUSE;
            // Marks the pause as the user's, so onStart and onResume leave it paused.
            mUserPaused = true;
            btn_play.setTag("pause");
        } else {
            // A PAUSE status, whether set by the user or the lifecycle, resumes playback here and
            // clears the user flag.
            btn_play.setImageResource(R.drawable.video_play);
            mMediaPlayer.start();
            mPlayStatus = PlayStatus.START;
            mUserPaused = false;
            btn_play.setTag("play");
        }
    }

    private void updateVideoPlayTime(int currentPosition) {
        // Splits milliseconds into hours, minutes and seconds, each padded to two digits. For
        // example, 3725000 becomes 1 h, 2 min, 5 s and shows 01:02:05. Hours wrap at 24.
        int hour = currentPosition / (60 * 60 * 1000) % 24;
        int min = currentPosition / (60 * 1000) % 60;
        int sec = currentPosition / 1000 % 60;
        String strHour = "";
        if (hour < 10) {
            strHour += "0" + hour;
        } else {
            strHour += hour;
        }
        String strMin = "";
        if (min < 10) {
            strMin += "0" + min;
        } else {
            strMin += min;
        }
        String strSec = "";
        if (sec < 10) {
            strSec = "0" + sec;
        } else {
            strSec = sec + "";
        }
        tv_play_time.setText(strHour + ":" + strMin + ":" + strSec);
    }

    private void hidePlayControl() {
        tv_cancel.setVisibility(View.GONE);
        rl_play_control.setVisibility(View.GONE);
        // Resets the count so hidden time is not carried into the next showing.
        playControlShowTime = 0;
    }

    private void showPlayControl(){
        tv_cancel.setVisibility(View.VISIBLE);
        rl_play_control.setVisibility(View.VISIBLE);
        // Restarting the count gives the controls a fresh auto-hide delay each time they are
        // shown.
        playControlShowTime = 0;
    }

    /**
     * Runs a task on the Timer's own thread every 1000 ms, the first at once. Each tick moves the
     * seek bar and posts the position while playing, and counts ticks while the controls are
     * visible. On the sixth tick (count above 5) it posts playControlGone, and hidePlayControl
     * resets the count, so the controls hide about five seconds after showing.
     */
    private void getProgress() {
        if (mTimer == null) {
            mTimer = new Timer();
        }
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mMediaPlayer != null) {
                    if (mMediaPlayer.isPlaying()) {
                        int currentPosition = mMediaPlayer.getCurrentPosition();
                        sb_time_line.setProgress(currentPosition);
                        Message message = new Message();
                        message.what = videoPlayTime;
                        message.arg1 = currentPosition;
                        mHandler.sendMessage(message);
                    }
                }
                if(rl_play_control.getVisibility() == View.VISIBLE){
                    playControlShowTime++;
                    if(playControlShowTime > 5){
                        Message message = new Message();
                        message.what = playControlGone;
                        mHandler.sendMessage(message);
                    }
                }
            }
        }, 0, 1000);
    }

    /**
     * Asks before leaving; only the second (confirm) button has an action, which finishes the
     * activity.
     */
    private void showExitDialog() {
        AppLog.d(TAG, "showExitDialog");
        final CommonHerizontalDialog dialog = new CommonHerizontalDialog(CourseIntroductionPlayActivity.this,
                CommonHerizontalDialog.DialogType.TWO);
        dialog.isTitleShow(true)
                .widthScale(0.45f)
                .title("退出播放")
                .content("视频正在播放,您确定退出？")
                .showAnim(new SlideTopEnter())
                .btnText("取消", "确定")
                .btnTextColor(getResources().getColor(R.color.black_333333), getResources().getColor(R.color.white))
                .show();
        // Touching outside does not dismiss the dialog, so leaving requires a button.
        dialog.setCanceledOnTouchOutside(false);

        dialog.setOnBtnClickL(
                null,
                () -> finish());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the first key-down of a press opens the dialog, so holding back does not stack
            // dialogs. The key is consumed either way, so back never finishes the screen directly.
            if (event.getRepeatCount() == 0) {
                showExitDialog();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Links the surface lifecycle to the player: creation stores the surface and posts
     * surfaceCreated so startMediaPlay runs on mHandler's thread. A recreated surface is
     * reattached to the existing player.
     */
    private class VideoSurfaceCallBack implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            AppLog.d(TAG, "VideoSurfaceCallBack surfaceCreated");
            mSurface = surfaceHolder.getSurface();
            Message message = new Message();
            message.what = surfaceCreated;
            mHandler.sendMessage(message);
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
            AppLog.d(TAG, "VideoSurfaceCallBack surfaceChanged");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            // Nothing is detached here; the player keeps its reference until a new surface is
            // attached or it is released.
            AppLog.d(TAG, "VideoSurfaceCallBack surfaceDestroyed");
        }
    }
}
