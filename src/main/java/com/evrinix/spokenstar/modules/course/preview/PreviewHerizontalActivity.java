/*
 * Plays a course's preview video in landscape on a SurfaceView, with a play button, a seek bar and
 * elapsed and total time labels. The course comes from the launching intent; once the surface
 * exists, a handler message calls startMediaPlay, which prepares a MediaPlayer on the preview URL.
 * Its prepared listener sets up the seek bar, starts or keeps the pause, and starts a one-second
 * Timer. That timer thread reads the position and posts messages back to the handler to update the
 * time label and to hide the controls. mPlayStatus and the play button's tag are shared by the
 * lifecycle callbacks, the button and the listeners, and together they decide whether to resume
 * after a pause. Back and the cancel label both ask for confirmation; onDestroy cancels the timer
 * and releases the player.
 */
package com.evrinix.spokenstar.modules.course.preview;

import android.annotation.SuppressLint;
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
import com.evrinix.spokenstar.R;
import com.evrinix.spokenstar.modules.base.BaseHorizontalActivity;
import com.evrinix.spokenstar.modules.course.Course;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class PreviewHerizontalActivity extends BaseHorizontalActivity implements View.OnClickListener {
    /**
     * Message codes handled by mHandler: 1 starts playback, 2 hides the controls, 3 updates the
     * elapsed time.
     */
    private static final int surfaceCreated = 1;
    private SurfaceView mCourseSurfaceView;
    private Surface mSurface;//解码视频时必需需要设置的surface
    private Course mCourse;
    private ImageButton btn_play;
    private TextView tv_play_time, tv_has_play_time, tv_cancel;
    private String mPlayUrl;
    private MediaPlayer mMediaPlayer;
    private RelativeLayout rl_play_control;
    private SeekBar sb_time_line;
    /**
     * Timer ticks, about one second each, that the controls have been visible; showing or hiding
     * them resets it to 0.
     */
    private int playControlShowTime = 0;
    private static final String TAG = "PreviewHerizontalActivity";
    private static final int playControlGone = 2;
    private static final int videoPlayTime = 3;
    /**
     * Read and written by the lifecycle callbacks, the play button and both player listeners;
     * PAUSE here is what lets onStart/onResume restart playback.
     */
    private PlayStatus mPlayStatus = PlayStatus.NO_STATUS;
    private Timer mTimer;

    @SuppressLint("HandlerLeak")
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
                    // arg1 carries the player position in milliseconds.
                    int playTime = msg.arg1;
                    updateVideoPlayTime(playTime);
                    break;
            }
            return false;
        }
    });

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                showExitDialog();
                break;
            case R.id.btn_play:
                playControl();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_herizontal);
        // mPlayUrl must be set before setupView registers the surface callback, because
        // surfaceCreated leads to startMediaPlay reading it.
        getData();
        setupView();
        // The waiting dialog stays up until the prepared listener, an empty URL or surface, or an
        // IOException cancels it.
        showWaittingDialog("正在加载预习内容...");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLog.d(TAG, "onResume");
        // Only a lifecycle pause is resumed here; a pause chosen with the play button (tag
        // "pause") stays. onStart and onResume both check this. Whichever runs first sets START,
        // so the other does nothing.
        if (mMediaPlayer != null && mPlayStatus == PlayStatus.PAUSE && !"pause".equals(btn_play.getTag())) {
            mMediaPlayer.start();
            mPlayStatus = PlayStatus.START;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLog.d(TAG, "onPause");
        // Only a playing player is paused; the button tag stays "play", so the later onStart or
        // onResume resumes it.
        if (mMediaPlayer != null && mPlayStatus == PlayStatus.START) {
            mMediaPlayer.pause();
            mPlayStatus = PlayStatus.PAUSE;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppLog.d(TAG, "onStart");
        if (mMediaPlayer != null && mPlayStatus == PlayStatus.PAUSE && !"pause".equals(btn_play.getTag())) {
            mMediaPlayer.start();
            mPlayStatus = PlayStatus.START;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLog.d(TAG, "onStop");
        // If onPause already paused the player, the state is PAUSE and this block is skipped.
        if (mMediaPlayer != null && mPlayStatus == PlayStatus.START) {
            mMediaPlayer.pause();
            mPlayStatus = PlayStatus.PAUSE;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLog.d(TAG, "onDestroy");
        // Cancelling first stops further timer ticks before stopMediaPlay releases the player they
        // read.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        stopMediaPlay();
    }

    /**
     * Runs from mHandler after surfaceCreated. If the player is already playing or paused, only
     * the new surface is attached and the data source is not set again.
     */
    protected void startMediaPlay(Surface surface, String playUrl) {
        AppLog.d(TAG, "startMediaPlay");
        // With no surface or URL nothing is prepared, but the waiting dialog is still dismissed.
        if (surface == null || StringUtils.isEmpty(playUrl)) {
            AppLog.d(TAG, "startMediaPlay surface == null || StringUtils.isEmpty(playUrl)");
            cancelWaittingDialog();
            return;
        }
        try {
            if (mMediaPlayer == null)
                mMediaPlayer = new MediaPlayer();
            // A surface recreated after the activity returns reaches here with the data source
            // already set; calling MediaPlayer.setDataSource again outside the idle state throws
            // IllegalStateException.
            if (mMediaPlayer.isPlaying() || mPlayStatus == PlayStatus.PAUSE) {
                AppLog.d(TAG, "startMediaPlay is Playing");
                mMediaPlayer.setSurface(surface);
                return;
            }
            AppLog.d(TAG, "startMediaPlay playUrl:" + playUrl);
            mMediaPlayer.setDataSource(PreviewHerizontalActivity.this, Uri.parse(playUrl));
            mMediaPlayer.setSurface(surface);
            // prepare() is synchronous, so it blocks the main thread until the media is ready or
            // throws.
            mMediaPlayer.prepare();
            mMediaPlayer.setOnPreparedListener((MediaPlayer mp) -> {
                // A PAUSE recorded before this point becomes PREPARE_PAUSE, which keeps the video
                // paused below; any other state means start playing.
                if (mPlayStatus == PlayStatus.PAUSE) {
                    mPlayStatus = PlayStatus.PREPARE_PAUSE;
                } else {
                    mPlayStatus = PlayStatus.PREPARE;
                }
                AppLog.d(TAG, "MediaPlayer onPrepared");
                int duration = mMediaPlayer.getDuration();
                AppLog.d(TAG, "MediaPlayer onPrepared duration:" + duration);
                // The seek bar's max is the duration in milliseconds, so its progress values can
                // be passed to seekTo unchanged.
                sb_time_line.setMax(duration);
                tv_play_time.setText(getMMss(duration));
                if (mPlayStatus == PlayStatus.PREPARE_PAUSE) {
                    mMediaPlayer.pause();
                    mPlayStatus = PlayStatus.PAUSE;
                } else if (mPlayStatus == PlayStatus.PREPARE) {
                    mMediaPlayer.start();
                    mPlayStatus = PlayStatus.START;
                    btn_play.setImageResource(R.drawable.video_play);
                    btn_play.setTag("play");
                }
                // Looping means playback wraps to the start rather than ending.
                mMediaPlayer.setLooping(true);
                cancelWaittingDialog();
                // Starts the progress task, which schedules another repeating task on the shared
                // timer each time it is called.
                getProgress();
            });
            mMediaPlayer.setOnSeekCompleteListener((MediaPlayer mp) -> {
                AppLog.d(TAG, "MediaPlayer onPrepared  setOnSeekCompleteListener CurrentPosition:" + mp.getCurrentPosition());
                // A seek only moves the state to START when the player is actually playing.
                mPlayStatus = mp.isPlaying() ? PlayStatus.START : mPlayStatus;
            });
        } catch (IOException e) {
            e.printStackTrace();
            cancelWaittingDialog();
        }
    }

    protected void stopMediaPlay() {
        AppLog.d(TAG, "stopMediaPlay");
        // A playing player is stopped, and any player is released. After that mMediaPlayer is
        // null and the state is NO_STATUS.
        if (mMediaPlayer != null) {
            AppLog.d(TAG, "stopMediaPlay mMediaPlayer != null && mMediaPlayer.isPlaying()");
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                mPlayStatus = PlayStatus.STOP;
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
            mPlayStatus = PlayStatus.NO_STATUS;
        }
    }

    private void setupView() {
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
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
                // Progress is in milliseconds because the max was set to the duration.
                int pos = seekBar.getProgress();
                // Seeking is applied only while playing; a drag made while paused leaves the
                // player position unchanged.
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    AppLog.d(TAG, "onStopTrackingTouch mMediaPlayer seekTo pos:" + pos);
                    mMediaPlayer.seekTo(pos);
                }
            }
        });
        mCourseSurfaceView = (SurfaceView) findViewById(R.id.sf_course_view);
        // Each tap toggles the controls; returning false leaves the touch unconsumed.
        mCourseSurfaceView.setOnTouchListener((view, motionEvent) -> {
            if (rl_play_control.getVisibility() == View.VISIBLE) {
                hidePlayControl();
            } else {
                showPlayControl();
            }
            return false;
        });
        // The callback's surfaceCreated begins the playback chain through mHandler.
        mCourseSurfaceView.getHolder().addCallback(new VideoSurfaceCallBack());
    }

    private void getData() {
        Intent intent = getIntent();
        if (intent != null) {
            // The intent must carry a Course under "course_info"; its previewUrl becomes the play
            // URL.
            mCourse = (Course) (intent.getSerializableExtra("course_info"));
            Gson gson = new Gson();
            AppLog.d(TAG, "getData lessoon:" + gson.toJson(mCourse));
            mPlayUrl = mCourse.previewUrl;
            AppLog.d(TAG, "getData mPlayUrl:" + mPlayUrl);
        }
    }

    /**
     * Only surfaceCreated acts; a surface created again is attached to the existing player by
     * startMediaPlay's early branch.
     */
    private class VideoSurfaceCallBack implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            AppLog.d(TAG, "VideoSurfaceCallBack surfaceCreated");
            // Kept in a field because the message sent below carries only its code.
            mSurface = surfaceHolder.getSurface();
            Message msg = new Message();
            msg.what = surfaceCreated;
            // startMediaPlay then runs from mHandler rather than directly inside this callback.
            mHandler.sendMessage(msg);
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
            AppLog.d(TAG, "VideoSurfaceCallBack surfaceChanged");

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            AppLog.d(TAG, "VideoSurfaceCallBack surfaceDestroyed");

        }
    }

    private void playControl() {
        AppLog.d(TAG, "playControl");
        if (mMediaPlayer == null) {
            return;
        }
        // The tag holds the current button state: "play" while playing, "pause" after a pause. An
        // unset tag (not started after preparing) falls to the else branch, so the first press
        // starts playback.
        String playStatus = (String) btn_play.getTag();
        AppLog.d(TAG, "playControl playStatus:" + playStatus);
        if (playStatus != null && playStatus.equals("play")) {
            btn_play.setImageResource(R.drawable.video_pause);
            mMediaPlayer.pause();
            mPlayStatus = PlayStatus.PAUSE;
            btn_play.setTag("pause");
        } else {
            btn_play.setImageResource(R.drawable.video_play);
            mMediaPlayer.start();
            mPlayStatus = PlayStatus.START;
            btn_play.setTag("play");
        }
    }

    private void updateVideoPlayTime(int playTime) {
        String hasPalyTimeStr = getMMss(playTime);
        tv_has_play_time.setText(hasPalyTimeStr);
    }

    private String getMMss(int ms) {
        // Hours wrap at 24. Example: 3725000 ms gives 1 hour, 62 % 60 = 2 minutes and 3725 % 60 =
        // 5 seconds, shown as "01:02:05".
        int hour = (ms / 3600000) % 24;
        int minute = (ms / 60000) % 60;
        int second = (ms / 1000) % 60;
        String hourStr = "";
        if (hour < 10) {
            hourStr = "0" + hour;
        } else {
            hourStr = "" + hour;
        }
        String minuteStr = "";
        if (minute < 10) {
            minuteStr = "0" + minute;
        } else {
            minuteStr = "" + minute;
        }
        String secondStr = "";
        if (second < 10) {
            secondStr = "0" + second;
        } else {
            secondStr = "" + second;
        }
        return hourStr + ":" + minuteStr + ":" + secondStr;
    }

    private void hidePlayControl() {
        tv_cancel.setVisibility(View.GONE);
        rl_play_control.setVisibility(View.GONE);
        // Restarts the auto-hide count so it begins from zero when the controls are shown again.
        playControlShowTime = 0;
    }

    private void showPlayControl() {
        tv_cancel.setVisibility(View.VISIBLE);
        rl_play_control.setVisibility(View.VISIBLE);
        playControlShowTime = 0;
    }

    private void getProgress() {
        // One Timer is reused, but each call schedules a new task on it.
        if (mTimer == null) {
            mTimer = new Timer();
        }
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A local copy means the null check and the calls use the same reference even if
                // onDestroy clears the field meanwhile; a player released mid-tick throws
                // IllegalStateException, which is caught below.
                MediaPlayer player = mMediaPlayer;
                try {
                    if (player != null && player.isPlaying()) {
                        int pos = player.getCurrentPosition();
                        sb_time_line.setProgress(pos);
                        Message msg = new Message();
                        msg.what = videoPlayTime;
                        // The position is passed in arg1 because the label must be set on the main
                        // thread through mHandler.
                        msg.arg1 = pos;
                        mHandler.sendMessage(msg);
                    }
                } catch (IllegalStateException e) {
                    AppLog.d(TAG, "timer player state:" + e.toString());
                }
                // Counts ticks while the controls are visible; from the sixth tick (about six
                // seconds) a hide message is sent, and hidePlayControl resets the count to 0.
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

    private void showExitDialog() {
        AppLog.d(TAG, "showExitDialog");
        CommonHerizontalDialog dialog = new CommonHerizontalDialog(PreviewHerizontalActivity.this, CommonHerizontalDialog.DialogType.TWO);
        dialog
                .isTitleShow(true)
                .widthScale(0.45f)
                .title("退出播放")
                .content("视频正在播放,您确定退出？")
                .showAnim(new SlideTopEnter())
                .btnText("取消", "确定")
                .btnTextColor(getResources().getColor(R.color.black_333333), getResources().getColor(R.color.white))
                .show();
        // The dialog can't be dismissed by tapping outside it; only the second button has a
        // listener, and it finishes the activity, so onDestroy then releases the player.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnBtnClickL(null, () -> {
            finish();
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press opens the exit confirmation. The key is consumed so the dialog
        // decides whether to exit.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
