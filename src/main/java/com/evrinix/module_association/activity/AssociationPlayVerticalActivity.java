/*
 * Plays one video from a URL passed in the launching intent on a SurfaceView. The screen has a
 * play/pause button, a seek bar, elapsed and total time, a loop toggle and an exit confirmation.
 * Playback starts only once the URL has been read in onCreate and the surface-created message has
 * been handled; whichever of the two happens second calls startMediaPlay. After preparation, a
 * one-second Timer pushes the position to the seek bar, posts the elapsed time to the Handler and
 * hides the controls after several visible ticks. The lifecycle callbacks pause and resume the
 * player through mPlayStatus, and onDestroy cancels the timer and releases the player.
 */
package com.evrinix.module_association.activity;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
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

import androidx.lifecycle.Lifecycle;

import com.ixvimex.commonsdk.R;
import com.ixvimex.commonsdk.base.BaseHorizontalActivity;
import com.ixvimex.commonsdk.base.dialog.CommonHerizontalDialog;
import com.ixvimex.commonsdk.base.player.CommonPlayerPlayStatus;
import com.ixvimex.commonsdk.base.utils.DeviceUtils;
import com.ixvimex.commonsdk.base.utils.StringUtils;
import com.ixvimex.commonsdk.base.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频播放
 */
public class AssociationPlayVerticalActivity extends BaseHorizontalActivity implements View.OnClickListener {

    private static final String TAG = "AssociationPlay";

    /**
     * Key of the string extra that getData reads the video address from.
     */
    public static final String URL = "/association/play/playurl";

    /**
     * Message codes handled by mHandler: 1 starts playback once the surface exists, 2 hides the
     * controls, and 3 writes the elapsed time, whose milliseconds travel in arg1.
     */
    private static final int surfaceCreated = 1;

    private static final int playControlGone = 2;

    private static final int videoPlayTime = 3;

    private TextView tv_cancel;

    private TextView tv_recycle;

    private ImageButton btn_play;//播放暂停按钮

    private TextView tv_play_time;//播放总时长

    private TextView tv_has_play_time;//播放时间

    private SeekBar sb_time_line;//播放时间条

    private RelativeLayout rl_play_control;//播放控制

    private SurfaceView mCourseSurfaceView;//自定义SurfaceView

    /**
     * Set on the main thread when the surface-created message is handled; together with isUrlGet
     * it decides which of the two paths starts playback.
     */
    boolean isSurfaceCreate = false;

    boolean isUrlGet = false;

    /**
     * Counts one-second timer ticks while the control area is visible; showing or hiding the
     * controls resets it to 0, and the timer hides the controls once it passes 5.
     */
    private int playControlShowTime = 0;

    private MediaPlayer mMediaPlayer;

    private String mPlayUrl;  //播放的视频地址

    /**
     * Taken from the holder in surfaceCreated and handed to the player when playback starts.
     */
    private Surface mSurface;

    /**
     * Tracks the player's state for the lifecycle callbacks and the prepared listener; outside
     * onPrepared only PAUSE and START are tested.
     */
    private CommonPlayerPlayStatus mPlayStatus = CommonPlayerPlayStatus.NO_STATUS;

    //用来更新播放时间，播放进度
    private Timer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_player_herizontal);
        // getData runs before setupView registers the surface callback, so isSurfaceCreate is
        // still false here and playback is started later from the handler.
        getData();
        setupView();
        // The dialog stays up until onPrepared, or a failure in startMediaPlay, dismisses it.
        showWaitingDialog("正在加载...");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // onStart makes the same check, so whichever of the two runs first restarts the player and
        // the second one sees START and does nothing.
        if (mMediaPlayer != null && mPlayStatus == CommonPlayerPlayStatus.PAUSE) {

            mMediaPlayer.start();
            mPlayStatus = CommonPlayerPlayStatus.START;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        // onStop repeats this check, so only the first of onPause and onStop pauses the player;
        // the second finds PAUSE and skips.
        if (mMediaPlayer != null && mPlayStatus == CommonPlayerPlayStatus.START) {
            mMediaPlayer.pause();
            mPlayStatus = CommonPlayerPlayStatus.PAUSE;
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
        if (mMediaPlayer != null && mPlayStatus == CommonPlayerPlayStatus.PAUSE) {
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
        // Cancelling stops further progress ticks; stopMediaPlay then releases the player and
        // clears the reference that the lifecycle checks test.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        stopMediaPlay();
    }

    @Override
    protected boolean needRequestPermission() {
        return false;
    }

    protected void startMediaPlay(Surface surface, String url) {
        Log.d(TAG, "startMediaPlay");
        // A surface message that comes after the screen is destroyed starts nothing.
        if (isDestroyed() || surface == null || StringUtils.isEmpty(url)) {
            Log.d(TAG, "startMediaPlay surface == null || StringUtils.isEmpty(playUrl)");
            dismissWaitingDialog();
        }
        else {
            try {
                // Reads the video's width and height and resizes the SurfaceView before the player
                // is prepared.
                changeSize(url);
            } catch (RuntimeException e) {
                // Without the video's size the surface keeps its size from the layout.
                e.printStackTrace();
            }
            try {
                // The player is created lazily and kept across calls; only stopMediaPlay sets it
                // back to null.
                if (mMediaPlayer == null) {
                    mMediaPlayer = new MediaPlayer();
                }
                // If a video is already playing, only the output surface is switched and the
                // source stays as it is.
                if (mMediaPlayer.isPlaying()) {
                    Log.d(TAG, "startMediaPlay is Playing");
                    mMediaPlayer.setSurface(surface);
                }
                else {
                    Log.d(TAG, "startMediaPlay playUrl:" + url);
                    // reset puts a reused player back into its idle state so setDataSource is
                    // allowed again; prepareAsync then loads without blocking, and the result
                    // arrives in the listener below.
                    mMediaPlayer.reset();
                    mMediaPlayer.setDataSource(this, Uri.parse(url));
                    mMediaPlayer.setSurface(surface);
                    mMediaPlayer.prepareAsync();

                    mMediaPlayer.setOnPreparedListener(mp -> {
                        // A pause made while preparing, or an activity that is not yet resumed,
                        // becomes PREPARE_PAUSE, so the video is loaded but not started.
                        if (mPlayStatus == CommonPlayerPlayStatus.PAUSE || !getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                            mPlayStatus = CommonPlayerPlayStatus.PREPARE_PAUSE;
                        }
                        else {
                            mPlayStatus = CommonPlayerPlayStatus.PREPARE;
                        }
                        Log.d(TAG, "MediaPlayer onPrepared");
                        int videoDuration = mMediaPlayer.getDuration();
                        Log.d(TAG, "MediaPlayer onPrepared duration:" + videoDuration);
                        // The seek bar's max is the duration in milliseconds, the same unit
                        // getCurrentPosition returns, so the timer can set progress directly; for
                        // example, 95000 shows as 00:01:35.
                        sb_time_line.setMax(videoDuration);
                        tv_play_time.setText(getMMss(videoDuration));

                        if (mPlayStatus == CommonPlayerPlayStatus.PREPARE_PAUSE) {
                            mMediaPlayer.pause();
                            mPlayStatus = CommonPlayerPlayStatus.PAUSE;
                        }
                        else if (mPlayStatus == CommonPlayerPlayStatus.PREPARE) {
                            mMediaPlayer.start();
                            mPlayStatus = CommonPlayerPlayStatus.START;
                        }
                        mMediaPlayer.setLooping(false);
                        dismissWaitingDialog();
                        // The progress timer starts only after preparation, when the duration and
                        // the position are available.
                        getProgress();
                    });

                    mMediaPlayer.setOnSeekCompleteListener(mp -> {
                        Log.d(TAG, "MediaPlayer onPrepared "
                                + " setOnSeekCompleteListener CurrentPosition:" + mp.getCurrentPosition());
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                dismissWaitingDialog();
            }
        }
    }

    /**
     * Fits the surface to the screen while keeping the video's aspect ratio, then centers it. If
     * the screen is relatively taller than the video, the width fills the screen; otherwise the
     * height does. A 1920x1080 video on a 1080x1920 screen: 0.5625 is below 1.78, so the view is
     * 1080x607. A 640x480 video on a 1920x1080 screen: 0.5625 is not above 0.75, so the height is
     * 1080 and the width is 1080/0.75 = 1440.
     */
    private void changeSize(String mPlayUrl2) {
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        Map<String, String> headers = new HashMap<>();
        // A source the retriever cannot open throws here, and a missing width or height makes
        // parseFloat throw; startMediaPlay catches both as a RuntimeException.
        retr.setDataSource(mPlayUrl2, headers);

        //相当于获得视频文件的分辨率
        float videoWidth = Float.parseFloat(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        float videoHeight = Float.parseFloat(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

        double videoHeightWidth = videoHeight / videoWidth;
        int mSView_width = DeviceUtils.getScreenWidth(mContext);
        int mSView_Height = DeviceUtils.getScreenHeight(mContext);
        Log.d("tagdd", "url=" + mPlayUrl2 + ", width:" + videoWidth + ", height:" + videoHeight);

        int vieww;
        int viewh;
        if (mSView_Height * 1.0f / mSView_width > videoHeightWidth) {
            //按屏幕宽度等比缩放
            vieww = mSView_width;
            viewh = (int) (mSView_width * videoHeightWidth);
        }
        else {
            viewh = mSView_Height;
            vieww = (int) (mSView_Height / videoHeightWidth);
        }

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mCourseSurfaceView.getLayoutParams();
        lp.height = viewh;
        lp.width = vieww;
        // Centering keeps the bars left around the fitted video equal on both sides.
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mCourseSurfaceView.setLayoutParams(lp);
    }

    /**
     * 停止播放
     */
    protected void stopMediaPlay() {
        // Stop, reset and release run in that order; after release the reference is cleared and
        // the status returns to NO_STATUS, so later null checks treat playback as ended.
        Log.d(TAG, "stopMediaPlay");
        if (mMediaPlayer != null) {
            Log.d(TAG, "stopMediaPlay mMediaPlayer != null");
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

        btn_play = findViewById(R.id.btn_play);//播放暂停按钮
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
                //将视频定位到进度条所在的位置
                int pos = seekBar.getProgress();
                // Seeks apply only while the video is playing; a drag made while paused moves the
                // bar but not the playback position, and the bar keeps that spot until playback
                // resumes.
                if (mMediaPlayer != null && mMediaPlayer.isPlaying() == true) {
                    Log.d(TAG, "onStopTrackingTouch mMediaPlayer seekTo pos:" + pos);
                    mMediaPlayer.seekTo(pos);
                }
            }
        });

        mCourseSurfaceView = findViewById(R.id.sf_course_view);
        // Each touch toggles the control area, and both branches reset the auto-hide count;
        // returning false leaves the event unconsumed.
        mCourseSurfaceView.setOnTouchListener((v, event) -> {
            if (rl_play_control.getVisibility() == View.VISIBLE) {
                hidePlayControl();
            }
            else {
                showPlayControl();
            }
            return false;
        });
        // Registered after getData, so when surfaceCreated runs, isUrlGet is already set if an
        // intent was present.
        mCourseSurfaceView.getHolder().addCallback(new VideoSurfaceCallBack());
    }

    private class VideoSurfaceCallBack implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.d(TAG, "VideoSurfaceCallBack surfaceCreated");
            // The callback only stores the surface and posts a message; playback is started from
            // the handler.
            mSurface = holder.getSurface();
            Message msg = new Message();
            msg.what = surfaceCreated;
            mHandler.sendMessage(msg);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.d(TAG, "VideoSurfaceCallBack surfaceChanged");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // No player work is done when the surface goes away.
            Log.d(TAG, "VideoSurfaceCallBack surfaceDestroyed");
        }
    }

    private void getData() {
        Intent intent = getIntent();
        if (intent != null) {
            // isUrlGet is set even when the extra is absent and mPlayUrl stays null.
            mPlayUrl = intent.getStringExtra(URL);
            isUrlGet = true;
            // Covers the order in which the surface already exists; called from onCreate this
            // branch does not run, because the callback is not yet registered.
            if (isSurfaceCreate) {
                startMediaPlay(mSurface, mPlayUrl);
            }
        }
    }

    /**
     * 处理Surface创建、控制区隐藏和播放时间更新的消息
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {

                case surfaceCreated:
                    isSurfaceCreate = true;
                    if (isUrlGet) {
                        // The other half of the rendezvous: playback starts here when the URL was
                        // read first.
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

            // Returning false lets the Handler's own handleMessage run too, which does nothing for
            // a plain Handler.
            return false;
        }
    });


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            showExitDialog();
        }
        else if (v.getId() == R.id.btn_play) {
            playControl();
        }
        else if (v.getId() == R.id.tv_recycle) {
            setCircle();
        }
    }

    private void setCircle() {
        // The looping flag lives only in the player, so the toggle needs a player to exist.
        if(mMediaPlayer == null) return;

        if(!mMediaPlayer.isLooping()){
            // Turning looping on also starts a video that is not playing; turning it off leaves
            // playback as it is.
            mMediaPlayer.setLooping(true);
            if(!mMediaPlayer.isPlaying()){
                mMediaPlayer.start();
            }
            ToastUtils.show("循环已打开");
            tv_recycle.setBackgroundResource(R.drawable.common_video_uncircle);
        }else{
            mMediaPlayer.setLooping(false);
            ToastUtils.show("循环已关闭");
            tv_recycle.setBackgroundResource(R.drawable.common_video_circle);

        }
    }

    private void playControl() {
        if (mMediaPlayer == null) return;
        Log.d(TAG, "playControl");
        // The tag records the last action: "play" after a start, "pause" after a pause. With no
        // tag yet, as on the first press, the else branch starts the player.
        String playStatus = (String) btn_play.getTag();
        Log.d(TAG, "playControl playStatus:" + playStatus);
        if (playStatus != null && playStatus.equals("play")) {
            //设置为暂停图标
            btn_play.setImageResource(R.drawable.common_video_pause);
            mMediaPlayer.pause();
            mPlayStatus = CommonPlayerPlayStatus.PAUSE;
            btn_play.setTag("pause");
        }
        else {
            //设置为播放图标
            btn_play.setImageResource(R.drawable.common_video_play);
            mMediaPlayer.start();
            mPlayStatus = CommonPlayerPlayStatus.START;
            btn_play.setTag("play");
        }
    }

    private void updateVideoPlayTime(int pos) {
        tv_has_play_time.setText(getMMss(pos));
    }

    /**
     * Formats milliseconds as HH:mm:ss with two-digit fields. 3725000 gives 1 hour, 62 % 60 = 2
     * minutes and 3725 % 60 = 5 seconds, so "01:02:05". Hours wrap at 24, so 90000000 (25 hours)
     * gives "01:00:00".
     */
    private String getMMss(int milliseconds) {
        int hour = (milliseconds / (60 * 60 * 1000) % 24);
        int minute = (milliseconds / (60 * 1000) % 60);
        int second = (milliseconds / (1000) % 60);
        String sHour = hour < 10 ? ("0" + hour) : String.valueOf(hour);
        String sMinute = minute < 10 ? ("0" + minute) : String.valueOf(minute);
        String sSecond = second < 10 ? ("0" + second) : String.valueOf(second);
        return sHour + ":" + sMinute + ":" + sSecond;
    }

    private void hidePlayControl() {
        tv_cancel.setVisibility(View.GONE);
        tv_recycle.setVisibility(View.GONE);
        rl_play_control.setVisibility(View.GONE);
        // Reset so that the next show starts the auto-hide count from zero.
        playControlShowTime = 0;
    }

    private void showPlayControl() {
        //显示控制按钮
        tv_recycle.setVisibility(View.VISIBLE);
        tv_cancel.setVisibility(View.VISIBLE);
        rl_play_control.setVisibility(View.VISIBLE);
        playControlShowTime = 0;
    }

    /**
     * 每秒更新播放进度，控制区域显示超过5秒后自动隐藏
     */
    private void getProgress() {
        // The timer is created once and reused; each call schedules one more task on it, which
        // first runs at once and then every 1000 ms.
        if (mTimer == null) {
            mTimer = new Timer();
        }
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task runs on the timer's thread; the elapsed-time text goes through mHandler
                // so that the TextView is changed on the main thread.
                if (mMediaPlayer != null && mMediaPlayer.isPlaying() == true) {
                    int position = mMediaPlayer.getCurrentPosition();
                    sb_time_line.setProgress(position);
                    Message msg = new Message();
                    msg.what = videoPlayTime;
                    msg.arg1 = position;
                    mHandler.sendMessage(msg);
                }
                //显示播放控制区域，如果显示了5秒后自动消失
                if (rl_play_control.getVisibility() == View.VISIBLE) {
                    playControlShowTime++;
                    // With the counter reset to 0 on show, the sixth tick while the controls are
                    // visible (count 6) sends the hide message, about six seconds after they
                    // appear.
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
        Log.d(TAG, "showExitDialog");
        CommonHerizontalDialog commonDialog = new CommonHerizontalDialog(this, CommonHerizontalDialog.DialogType.TWO);
        commonDialog.isTitleShow(true)
                .title("退出播放")
                .content("视频正在播放，您确定退出？")
                .btnText("取消", "确定")
                .show();
        commonDialog.setCanceledOnTouchOutside(false);
        // The listeners follow the button order given in btnText: the first gets null, and the
        // second finishes the activity.
        commonDialog.setOnBtnClickL(null, this::finish);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back press opens the dialog, and super is skipped; repeated
        // events while the key is held go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showExitDialog();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
