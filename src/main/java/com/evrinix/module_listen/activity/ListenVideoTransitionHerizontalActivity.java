/*
 * Plays one transition video full screen and then hands off to the next lesson screen. onCreate
 * reads the course bean and a type key from the intent and asks ListenTransitionUtil for the video
 * URL. Once the SurfaceView's surface exists, a posted message starts MediaPlayer on it. The
 * string mPlayStatus is shared by the lifecycle callbacks and the prepare listener, so a pause
 * that arrives during asynchronous preparation still leaves the video paused when it becomes
 * ready. When playback completes, the same type picks the next activity and this one finishes;
 * onDestroy releases the player.
 */
package com.evrinix.module_listen.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ixvimex.commonsdk.base.BaseHorizontalActivity;
import com.ixvimex.commonsdk.base.utils.StringUtils;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.evrinix.module_listen.R;
import com.evrinix.module_listen.bean.ListenModuleProgressBean;
import com.evrinix.module_listen.util.ListenTransitionUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 *  卡通视频播放
 *  MediaPlayer
 */
public class ListenVideoTransitionHerizontalActivity extends BaseHorizontalActivity {

    private static final String TAG = "CartoonPlay";

    /**
     * Message codes for mHandler; surfaceCreated and videoPlayTime are the ones it dispatches.
     */
    private static final int surfaceCreated = 1;
    private static final int playControlGone = 2;
    private static final int videoPlayTime = 3;

    private MediaPlayer mMediaPlayer;
    private SurfaceView mCourseSurfaceView;
    private Surface mSurface;
    boolean isSurfaceCreate = false;
    /**
     * Playback state as a string: NO_STATUS before a source is set, PREPARE or PREPARE_PAUSE while
     * preparing, START or PAUSE once prepared, COMPLETE after a seek finishes, and NO_STATUS again
     * after release.
     */
    private String mPlayStatus = "NO_STATUS";
    private Timer mTimer;

    private String mPlayUrl;
    private String type = "";

    ListenModuleProgressBean mCourse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listen_activity_transition_herizontal);
        // getData runs before setupView so mPlayUrl is filled before any surface callback can use
        // it; a failed check in getData only shows a toast, and setupView still runs.
        getData();
        setupView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // Restarts only a player that this activity paused itself; a player still preparing just
        // goes back to PREPARE so the prepared listener will start it.
        if (mMediaPlayer != null && mPlayStatus == "PAUSE") {
            mMediaPlayer.start();
            mPlayStatus = "START";
        } else if (mMediaPlayer != null && mPlayStatus == "PREPARE_PAUSE") {
            mPlayStatus = "PREPARE";
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        // pause() is not allowed while MediaPlayer is preparing, so only the status is marked; the
        // prepared listener reads PREPARE_PAUSE and does not start.
        if (mMediaPlayer != null && mPlayStatus == "START") {
            mMediaPlayer.pause();
            mPlayStatus = "PAUSE";
        } else if (mMediaPlayer != null && mPlayStatus == "PREPARE") {
            mPlayStatus = "PREPARE_PAUSE";
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
        // onStart runs before onResume, so whichever sees PAUSE first restarts the player and the
        // other then finds START and does nothing.
        if (mMediaPlayer != null && mPlayStatus.equals("PAUSE")) {
            mMediaPlayer.start();
            mPlayStatus = "START";
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
        // Usually onPause has already paused the player and set PAUSE, so this branch acts only if
        // the status is still START here.
        if (mMediaPlayer != null && mPlayStatus.equals("START")) {
            mMediaPlayer.pause();
            mPlayStatus = "PAUSE";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // Timer.cancel ends the timer's thread; nulling the field lets getProgress create a new
        // one if needed.
        if(mTimer!=null) {
            mTimer.cancel();
            mTimer = null;

        }
        stopMediaPlay();
    }


    /**
     * Created during field initialisation on the main thread, so its messages are handled there,
     * on the same thread as startMediaPlay, the lifecycle callbacks and every read of mPlayStatus.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case surfaceCreated:
                    isSurfaceCreate = true;
                    startMediaPlay(mSurface, mPlayUrl);
                    break;
                case videoPlayTime:
                    updateVideoPlayTime(msg.arg1);
                    break;
            }
            // Returning false lets the Handler's own handleMessage run too; it is not overridden
            // here.
            return false;
        }
    });

    /**
     * Needs a surface and a non-empty URL; otherwise it only closes the waiting dialog. If the
     * player is already running or preparing, only the surface is swapped and the source is not
     * set again.
     */
    protected void startMediaPlay(Surface surface, String playUrl) {
        Log.d("tagdd", "startMediaPlay: " + mPlayUrl);
        if (surface == null || StringUtils.isEmpty(playUrl)) {
            Log.d(TAG, "startMediaPlay surface == null || StringUtils.isEmpty(playUrl)");
            dismissWaitingDialog();
            return;
        }
        try {
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            }
            // A later surfaceCreated, as when the window comes back with a new surface, lands
            // here: any status other than NO_STATUS means the source is already set, so only the
            // new surface is attached.
            if (mMediaPlayer.isPlaying() || mPlayStatus != "NO_STATUS") {
                Log.d(TAG, "startMediaPlay is Playing");
                mMediaPlayer.setSurface(surface);
                return;
            }
            Log.d(TAG, "startMediaPlay playUrl:" + playUrl);
            // setDataSource is legal only on an idle player, which is why the status check above
            // must come first.
            mMediaPlayer.setDataSource(this, Uri.parse(playUrl));
            Log.d(TAG, " setDataSource:" + playUrl);
            mMediaPlayer.setSurface(surface);
            Log.d(TAG, " surface:" + playUrl);
            // PREPARE is set before prepareAsync so an onPause during preparation turns it into
            // PREPARE_PAUSE instead of calling pause().
            mPlayStatus = "PREPARE";
            mMediaPlayer.prepareAsync();
            Log.d(TAG, "prepareAsync playUrl:" + playUrl);
            mMediaPlayer.setOnPreparedListener(mp -> {
                Log.d("tagdd", "setOnPreparedListener: " + mPlayUrl);
                // PAUSE and PREPARE_PAUSE are folded into one value meaning a pause arrived before
                // the player was ready.
                if (mPlayStatus == "PAUSE" || mPlayStatus == "PREPARE_PAUSE") {
                    mPlayStatus = "PREPARE_PAUSE";
                } else {
                    mPlayStatus = "PREPARE";
                }
                Log.d(TAG, "MediaPlayer onPrepared");
                Log.d(TAG, "MediaPlayer onPrepared duration:" + mMediaPlayer.getDuration());
                if (mPlayStatus == "PREPARE_PAUSE") {
                    // A prepared player is not playing yet, and pause() is not allowed before
                    // start(); the status alone keeps it paused until onStart or onResume.
                    mPlayStatus = "PAUSE";
                } else if (mPlayStatus == "PREPARE") {
                    mMediaPlayer.start();
                    mPlayStatus = "START";
                }
                // With looping off, the completion listener fires after one play-through and leads
                // to toEnd.
                mMediaPlayer.setLooping(false);
                dismissWaitingDialog();
                getProgress();
            });

            mMediaPlayer.setOnSeekCompleteListener(mp -> {
                int current = mp.getCurrentPosition();
                Log.d(TAG, "MediaPlayer onPrepared  setOnSeekCompleteListener CurrentPosition:" + current);
                // COMPLETE matches none of the lifecycle checks, so after a seek finishes onPause
                // and onResume no longer pause or restart the player.
                mPlayStatus = "COMPLETE";
            });
            mMediaPlayer.setOnCompletionListener(mp -> {
                toEnd();
            });
        } catch (Exception e) {
            Log.d(TAG, "prepareAsync IOException:" + e.toString());
            e.printStackTrace();
            dismissWaitingDialog();
            ToastUtils.show("视频播放失败，请返回重试！");
        }
    }

    private void toEnd() {
        // The type that chose the video also chooses the next screen; finish() closes this
        // activity whether or not a screen was started.
        ListenTransitionUtil.transtion(mContext, type, mCourse);
        finish();
    }

    protected void stopMediaPlay() {
        Log.d(TAG, "stopMediaPlay");
        if (mMediaPlayer != null) {
            Log.d(TAG, "stopMediaPlay mMediaPlayer != null");
            mMediaPlayer.stop();
            mPlayStatus = "STOP";
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null; //不能再使用，必须重新new一个

            // Back to NO_STATUS so a later startMediaPlay sets a data source on the new player
            // instead of only swapping the surface.
            mPlayStatus = "NO_STATUS";
        }
    }

    private void setupView() {

        mCourseSurfaceView = (SurfaceView) findViewById(R.id.sf_course_view);
        // Playback starts from the surface callback, not here, because the surface does not exist
        // until the view has been attached and laid out.
        mCourseSurfaceView.getHolder().addCallback(new VideoSurfaceCallBack());
    }

    private void getData() {
        Intent intent = getIntent();
        if (intent == null) {
            ToastUtils.show("数据异常，请返回重试");
            return;
        }
        // The typed getParcelableExtra exists from Android 13; older versions only have the
        // untyped call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mCourse = intent.getParcelableExtra("/listen/course/data", ListenModuleProgressBean.class);
        } else {
            mCourse = intent.getParcelableExtra("/listen/course/data");
        }
        if (mCourse == null) {
            ToastUtils.show("课程数据异常，请返回重试！");
            return;
        }
        type = intent.getStringExtra(ListenTransitionUtil.TYPE);
        if (StringUtils.isEmpty(type)) {
            ToastUtils.show("类型数据异常，请返回重试！");
            return;
        }

        // The URL depends only on type; the course bean is kept so toEnd can pass it to the next
        // screen.
        mPlayUrl = ListenTransitionUtil.getURL(type);
        if (StringUtils.isBlank(mPlayUrl)) {
            ToastUtils.show("播放地址异常，请返回重试！");
            return;
        }

    }

    private class VideoSurfaceCallBack implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.d(TAG, "VideoSurfaceCallBack surfaceCreated");
            // The surface is stored before the message is posted, so the handler reads the current
            // one; starting playback is left to the handler.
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
            Log.d(TAG, "VideoSurfaceCallBack surfaceDestroyed");
        }
    }

    private void updateVideoPlayTime(int videoPlayTime) {
    }

    private String getMMss(int playTime) {
        String currMMss = "";
        // Example: 3,723,000 ms gives hours 1, minutes 2, seconds 3, so "01:02:03"; hours wrap at
        // 24, so 25 hours shows as "01".
        int hours = (playTime / (1000 * 60 * 60)) % 24;
        int minutes = (playTime / (1000 * 60)) % 60;
        int seconds = (playTime / 1000) % 60;

        String currHours = (hours < 10 ? "0" : "") + hours;
        String currMinutes = (minutes < 10 ? "0" : "") + minutes;
        String currSeconds = (seconds < 10 ? "0" + seconds : "" + seconds);

        currMMss = currHours + ":" + currMinutes + ":" + currSeconds;
        return currMMss;
    }

    private void getProgress() {
        if (mTimer == null) {
            mTimer = new Timer();
        }
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0, 1000);

    }


    private void showExitDialog() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event acts; held-key repeats, with a repeat count above zero, go to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showExitDialog();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
