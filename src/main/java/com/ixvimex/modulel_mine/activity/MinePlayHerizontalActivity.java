/*
 * Plays a video, whose URL comes in the launching intent, on a SurfaceView in a landscape
 * activity, with play/pause, looping, a seek bar and elapsed and total time. Playback begins only
 * once both the URL has been read and the surface exists; whichever comes second calls
 * startMediaPlay, with surface creation routed through a main-thread Handler. The lifecycle
 * callbacks pause and resume the player through the shared mPlayStatus field, while the play
 * button's tag records whether the user paused on purpose. A one-second Timer task pushes the
 * position to the seek bar and posts messages that update the elapsed time and auto-hide the
 * controls.
 */
package com.ixvimex.modulel_mine.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixvimex.commonsdk.R;
import com.ixvimex.commonsdk.base.BaseHorizontalActivity;
import com.ixvimex.commonsdk.base.dialog.CommonHerizontalDialog;
import com.ixvimex.commonsdk.base.player.CommonPlayerPlayStatus;
import com.ixvimex.commonsdk.base.utils.StringUtils;
import com.ixvimex.commonsdk.base.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

public class MinePlayHerizontalActivity extends BaseHorizontalActivity implements View.OnClickListener {
    private static final String TAG = "MinePlayHerizontalA";

    private TextView tv_cancel, tv_recycle;

    private MediaPlayer mMediaPlayer;
    private SurfaceView mCourseSurfaceView;
    /**
     * Set from the holder in surfaceCreated and read when playback starts; while it is null,
     * startMediaPlay does nothing but close the waiting dialog.
     */
    private Surface mSurface;//裸视频数据
    private String mPlayUrl;
    private SeekBar sb_time_line;
    private TextView tv_play_time, tv_has_play_time;
    private Timer mTimer;
    private RelativeLayout rl_play_control;
    private ImageButton btn_play;

    /**
     * Shared by the lifecycle callbacks, the prepared and seek listeners and the button handlers;
     * PREPARE_PAUSE marks a pause requested while the player is still preparing.
     */
    private CommonPlayerPlayStatus mPlayStatus = CommonPlayerPlayStatus.NO_STATUS;

    /**
     * Intent extra key under which the caller passes the video URL, read in getData.
     */
    public static final String URL = "/mine/play/playurl";
    /**
     * Handler message codes: surface ready, hide the controls, and elapsed-time update with the
     * position in arg1.
     */
    private static final int surfaceCreated = 1;
    private static final int playControlGone = 2;
    private static final int videoPlayTime = 3;


    /**
     * Pair of flags that meet the asynchronous surface creation and the URL read in onCreate,
     * whichever finishes last.
     */
    boolean isSurfaceCreate = false;
    boolean isUrlGet = false;

    /**
     * Timer ticks, about one per second, during which the control bar has been visible; reset
     * whenever it is shown or hidden.
     */
    private int playControlShowTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity_player_herizontal);

        // isSurfaceCreate is only set by a handler message, which cannot run before onCreate
        // returns, so here playback is always left to the surfaceCreated message.
        getData();

        setupView();

        // Closed by the prepared listener, or by startMediaPlay when it fails or lacks a surface
        // or URL.
        showWaitingDialog("正在加载动画...");

    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");

        // Restarts only a player paused by onPause or onStop, not one the user paused (tag
        // "pause"). A PREPARE_PAUSE left by a pause during preparation is cleared so the prepared
        // listener starts playback instead of holding it.
        if (mMediaPlayer != null && mPlayStatus == CommonPlayerPlayStatus.PAUSE
                && !"pause".equals(btn_play.getTag())) {
            mMediaPlayer.start();
            mPlayStatus = CommonPlayerPlayStatus.START;
        } else if (mPlayStatus == CommonPlayerPlayStatus.PREPARE_PAUSE) {
            mPlayStatus = CommonPlayerPlayStatus.NO_STATUS;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");

        if (mMediaPlayer != null && mPlayStatus == CommonPlayerPlayStatus.START) {
            mMediaPlayer.pause();
            mPlayStatus = CommonPlayerPlayStatus.PAUSE;
        } else if (mMediaPlayer != null && mPlayStatus == CommonPlayerPlayStatus.NO_STATUS) {
            mPlayStatus = CommonPlayerPlayStatus.PREPARE_PAUSE;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
        // Same check as onResume; whichever runs second finds START and does nothing.
        if (mMediaPlayer != null && mPlayStatus == CommonPlayerPlayStatus.PAUSE
                && !"pause".equals(btn_play.getTag())) {
            mMediaPlayer.start();
            mPlayStatus = CommonPlayerPlayStatus.START;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");

        if (mMediaPlayer != null && mPlayStatus == CommonPlayerPlayStatus.START) {
            mMediaPlayer.pause();
            mPlayStatus = CommonPlayerPlayStatus.PAUSE;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // The timer is cancelled first; a tick already running still takes the activity lock, so
        // the release below cannot overlap its reads of the player.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        synchronized (this) {
            stopMediaPlay();
        }
    }

    protected void startMediaPlay(final Surface surface, String playUrl) {
        Log.d(TAG, "startMediaPlay");
        if (surface != null && !StringUtils.isEmpty(playUrl)) {
            try {
                if (mMediaPlayer == null) {
                    // The player is reused across calls, for example when the surface is created
                    // again after the activity returns to the foreground.
                    mMediaPlayer = new MediaPlayer();
                }
                // A playing or paused player only gets the new surface; setDataSource is skipped
                // because MediaPlayer accepts it only in the idle state.
                if (mMediaPlayer.isPlaying() || mPlayStatus == CommonPlayerPlayStatus.PAUSE) {
                    Log.d(TAG, "startMediaPlay is Playing");
                    mMediaPlayer.setSurface(surface);
                    return;
                }
                Log.d(TAG, "startMediaPlay playUrl:" + playUrl);
                mMediaPlayer.setDataSource(this, Uri.parse(playUrl));
                mMediaPlayer.setSurface(surface);
                mMediaPlayer.prepareAsync();//异步准备

                mMediaPlayer.setOnPreparedListener(mediaplayer -> {
                    // A pause that arrived before or during preparation becomes PREPARE_PAUSE,
                    // anything else PREPARE; that value then picks pause() or start() below.
                    if (mPlayStatus == CommonPlayerPlayStatus.PAUSE
                            || mPlayStatus == CommonPlayerPlayStatus.PREPARE_PAUSE) {
                        mPlayStatus = CommonPlayerPlayStatus.PREPARE_PAUSE;
                    } else {
                        mPlayStatus = CommonPlayerPlayStatus.PREPARE;
                    }

                    Log.d(TAG, "MediaPlayer onPrepared");
                    int duration = mMediaPlayer.getDuration();
                    Log.d(TAG, "MediaPlayer onPrepared duration:" + duration);

                    // Duration is in milliseconds, so the seek bar range and the positions the
                    // timer feeds it share one unit.
                    sb_time_line.setMax(duration);
                    tv_play_time.setText(getMMss(duration));

                    if (mPlayStatus == CommonPlayerPlayStatus.PREPARE_PAUSE) {
                        mMediaPlayer.pause();
                        mPlayStatus = CommonPlayerPlayStatus.PAUSE;
                    } else if (mPlayStatus == CommonPlayerPlayStatus.PREPARE) {
                        mMediaPlayer.start();
                        mPlayStatus = CommonPlayerPlayStatus.START;
                    }
                    // The button is set to its playing state in both branches.
                    btn_play.setImageResource(R.drawable.common_video_play);
                    btn_play.setTag("play");
                    mMediaPlayer.setLooping(false);

                    dismissWaitingDialog();
                    // Starts the once-per-second progress timer only after the seek bar's max is
                    // known.
                    getProgress();
                });

                mMediaPlayer.setOnSeekCompleteListener(mediaplayer -> {
                    Log.d(TAG, "MediaPlayer onPrepared  setOnSeekCompleteListener CurrentPosition:"
                            + mediaplayer.getCurrentPosition());
                    // After a seek, a player that reports not playing while the status says START
                    // is marked COMPLETE.
                    if (!mediaplayer.isPlaying() && mPlayStatus == CommonPlayerPlayStatus.START) {
                        mPlayStatus = CommonPlayerPlayStatus.COMPLETE;
                    }
                });

            } catch (Exception e) {
                // Any exception from setDataSource, setSurface or prepareAsync is only printed and
                // the waiting dialog closed; the player object is kept.
                e.printStackTrace();
                dismissWaitingDialog();
            }
        } else {
            Log.d(TAG, "startMediaPlay surface == null || StringUtils.isEmpty(playUrl)");
            dismissWaitingDialog();
        }
    }

    protected void stopMediaPlay() {
        Log.d(TAG, "stopMediaPlay");
        if (mMediaPlayer != null) {
            Log.d(TAG, "stopMediaPlay mMediaPlayer != null");
            // Stops, resets and releases in that order, then clears the field and leaves the
            // status at NO_STATUS so the next startMediaPlay builds a fresh player.
            mMediaPlayer.stop();
            mPlayStatus = CommonPlayerPlayStatus.STOP;
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mPlayStatus = CommonPlayerPlayStatus.NO_STATUS;
        }
    }

    private void setupView() {
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);

        tv_recycle = findViewById(R.id.tv_recycle);
        tv_recycle.setOnClickListener(this);

        rl_play_control = findViewById(R.id.rl_play_control);

        tv_play_time = findViewById(R.id.tv_play_time);
        tv_has_play_time = findViewById(R.id.tv_has_play_time);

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
                Log.d(TAG, "onStopTrackingTouch");
                int pos = seekBar.getProgress();
                // The seek is applied only while playing; a drag during a pause moves the bar but
                // not the player. Progress is in milliseconds because the max was set to the
                // duration.
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    Log.d(TAG, "onStopTrackingTouch mMediaPlayer seekTo pos:" + pos);
                    mMediaPlayer.seekTo(pos);
                }
            }
        });

        //播放动画
        mCourseSurfaceView = findViewById(R.id.sf_course_view);
        // Each touch event flips the control bar between shown and hidden; returning false leaves
        // the event unconsumed.
        mCourseSurfaceView.setOnTouchListener((v, event) -> {
            if (rl_play_control.getVisibility() == View.VISIBLE) {
                hidePlayControl();
            } else {
                showPlayControl();
            }

            return false;
        });

        mCourseSurfaceView.getHolder().addCallback(new VideoSurfaceCallBack());
    }

    private void getData() {
        Intent intent = getIntent();
        if (intent != null) {
            // isUrlGet is set whenever an intent exists, whatever the extra holds.
            mPlayUrl = intent.getStringExtra(URL);
            isUrlGet = true;
            if (isSurfaceCreate) {
                startMediaPlay(mSurface, mPlayUrl);
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            showExitDialog();
        } else if (v.getId() == R.id.btn_play) { //播放暂停控制
            playControl();
        } else if (v.getId() == R.id.tv_recycle) {
            setCircle();
        }
    }

    private void setCircle() {
        if (mMediaPlayer == null) {
            return;
        }

        // Turning looping on also starts a player that is not playing and resets the play button;
        // turning it off leaves playback as it is. Each branch swaps the loop icon.
        if (!mMediaPlayer.isLooping()) {
            mMediaPlayer.setLooping(true);

            if (!mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
                mPlayStatus = CommonPlayerPlayStatus.START;
                btn_play.setImageResource(R.drawable.common_video_play);
                btn_play.setTag("play");
            }

            ToastUtils.show("循环已打开");
            tv_recycle.setBackgroundResource(R.drawable.common_video_uncircle);
        } else {
            mMediaPlayer.setLooping(false);
            ToastUtils.show("循环已关闭");
            tv_recycle.setBackgroundResource(R.drawable.common_video_circle);
        }
    }


    private void playControl() {
        Log.d(TAG, "playControl");
        // Tag "play" means playing; a missing or other tag counts as paused.
        String playStatus = (String) btn_play.getTag();
        Log.d(TAG, "playControl playStatus:" + playStatus);

        if (mMediaPlayer == null) {
            return;
        }

        // Pauses and tags "pause" when playing, otherwise starts and tags "play"; the lifecycle
        // callbacks read that tag to keep a user pause across resumes.
        if (playStatus != null && playStatus.equals("play")) {

            btn_play.setImageResource(R.drawable.common_video_pause);
            mMediaPlayer.pause();
            mPlayStatus = CommonPlayerPlayStatus.PAUSE;
            btn_play.setTag("pause");
        } else {
            btn_play.setImageResource(R.drawable.common_video_play);
            mMediaPlayer.start();
            mPlayStatus = CommonPlayerPlayStatus.START;
            btn_play.setTag("play");
        }
    }

    private void updateVideoPlayTime(int time) {
        tv_has_play_time.setText(getMMss(time));
    }

    /**
     * 毫秒转为 HH:mm:ss
     */
    private String getMMss(int time) {
        // Hours wrap at 24. Example: 3,725,000 ms gives 1 hour, 62 % 60 = 2 minutes and 3725 % 60
        // = 5 seconds, so "01:02:05".
        int hours = time / (60 * 60 * 1000) % 24;
        int minutes = time / (60 * 1000) % 60;
        int seconds = time / 1000 % 60;

        return (hours < 10 ? "0" + hours : "" + hours)
                + ":" + (minutes < 10 ? "0" + minutes : "" + minutes)
                + ":" + (seconds < 10 ? "0" + seconds : "" + seconds);
    }

    private void hidePlayControl() {
        tv_cancel.setVisibility(View.GONE);
        tv_recycle.setVisibility(View.GONE);
        rl_play_control.setVisibility(View.GONE);

        // Resetting here makes the six-second countdown start over the next time the bar is shown.
        playControlShowTime = 0;
    }

    private void showPlayControl() {
        tv_recycle.setVisibility(View.VISIBLE);
        tv_cancel.setVisibility(View.VISIBLE);
        rl_play_control.setVisibility(View.VISIBLE);

        playControlShowTime = 0;
    }

    /**
     * 每秒刷新播放进度，控制栏显示超过5秒后隐藏
     */
    private void getProgress() {

        if (mTimer == null) {
            mTimer = new Timer();
        }

        // Delay 0 and period 1000 ms run the first tick at once on the Timer's own thread, which
        // is why the text update and hiding go through mHandler.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Same lock as onDestroy, so the player cannot be released between the null check
                // and getCurrentPosition.
                synchronized (MinePlayHerizontalActivity.this) {
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        int time = mMediaPlayer.getCurrentPosition();
                        sb_time_line.setProgress(time);

                        Message msg = new Message();
                        msg.what = videoPlayTime;
                        msg.arg1 = time;
                        mHandler.sendMessage(msg);
                    }
                }

                if (rl_play_control.getVisibility() == View.VISIBLE) {
                    playControlShowTime++;
                    // The counter passes 5 on the sixth visible tick, so the controls hide about
                    // six seconds after being shown; until the handler hides them, each tick posts
                    // another message.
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
     * surface回调
     */
    private class VideoSurfaceCallBack implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            Log.d(TAG, "VideoSurfaceCallBack surfaceCreated");
            // The surface is stored before the message is posted, so the handler always finds it
            // set.
            mSurface = surfaceHolder.getSurface();
            Message msg = new Message();
            msg.what = surfaceCreated;
            mHandler.sendMessage(msg);

        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

            Log.d(TAG, "VideoSurfaceCallBack surfaceChanged");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            Log.d(TAG, "VideoSurfaceCallBack surfaceDestroyed");
        }
    }

    /**
     * Built without a Looper argument in a field initializer, so it runs on the thread that
     * creates the activity, letting timer and surface events touch views.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case surfaceCreated:
                    isSurfaceCreate = true;
                    // If getData has already read the URL, playback starts now; otherwise the flag
                    // lets a later call go ahead.
                    if (isUrlGet) {
                        startMediaPlay(mSurface, mPlayUrl);
                    }
                    break;
                case playControlGone:
                    hidePlayControl();
                    break;
                case videoPlayTime:
                    updateVideoPlayTime(message.arg1);
                    break;

            }

            return false;
        }
    });

    /**
     * 提示
     */
    private void showExitDialog() {
        Log.d(TAG, "showExitDialog");

        // Two-button dialog that cannot be dismissed by touching outside; the first button has no
        // action, the second finishes the activity.
        CommonHerizontalDialog mDialogTwo = new CommonHerizontalDialog(this, CommonHerizontalDialog.DialogType.TWO);
        mDialogTwo.isTitleShow(true)
                .title("退出播放")
                .content("视频正在播放,您确定退出？")
                .btnText("取消", "确定")
                .show();
        mDialogTwo.setCanceledOnTouchOutside(false);
        mDialogTwo.setOnBtnClickL(null, () -> MinePlayHerizontalActivity.this.finish());
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a back press opens the exit dialog; repeats while held and
        // all other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {

            showExitDialog();

            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
