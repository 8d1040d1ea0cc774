/*
 * Plays a transition clip in landscape on a SurfaceView using a plain MediaPlayer. When the clip
 * completes, it passes the type and bean it was started with to WriteTransitionUtil.transtion and
 * finishes. The Intent's TYPE extra chooses the clip URL through WriteTransitionUtil.getURL, and
 * the DATA bean is carried forward unchanged. Playback begins only after the surface callback
 * stores the Surface and posts a message that mHandler turns into startMediaPlay. The lifecycle
 * methods then pause and resume through the mPlayStatus string, and onDestroy cancels the timer
 * and releases the player.
 */
package com.evrinix.module_write.readwrite.activity;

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

import com.ixvimex.commonsdk.base.BaseHorizontalActivity;
import com.ixvimex.commonsdk.base.utils.StringUtils;
import com.evrinix.module_write.R;
import com.evrinix.module_write.readwrite.bean.WriteProgressBean;
import com.evrinix.module_write.readwrite.util.WriteTransitionUtil;

import java.util.Timer;
import java.util.TimerTask;

public class WriteVideoTransitionHerizontalActivity extends BaseHorizontalActivity {

    private static final String TAG = "CartoonPlayHerizontalActivity";

    /**
     * Message codes that mHandler switches on in handleMessage.
     */
    private static final int surfaceCreated = 1;
    private static final int playControlGone = 2;
    private static final int videoPlayTime = 3;
    private Handler mHandler;
    private SurfaceView mCourseSurfaceView;
    private MediaPlayer mMediaPlayer;
    private String mPlayUrl;
    /**
     * Playback state as plain strings. The lifecycle methods switch between "START" and "PAUSE",
     * or between "PREPARING" and "PREPARING_PAUSE" while the clip prepares, and stopMediaPlay
     * returns it to "NO_STATUS".
     */
    private String mPlayStatus = "NO_STATUS";
    private Surface mSurface;
    /**
     * Set when the surface message reaches the handler.
     */
    boolean isSurfaceCreate = false;
    private Timer mTimer;
    /**
     * Stays empty if there is no Intent; getData overwrites it with whatever the TYPE extra holds.
     */
    private String type = "";
    WriteProgressBean data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_activity_transition_herizontal);
        // getData runs before setupView, so mPlayUrl is already set when the surface callback can
        // trigger playback.
        getData();
        setupView();
        mHandler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case videoPlayTime:
                        int currentTime = msg.arg1;
                        updateVideoPlayTime(currentTime);
                        break;
                    case surfaceCreated:
                        isSurfaceCreate = true;
                        startMediaPlay(mSurface, mPlayUrl);
                        break;
                    default:
                        break;
                }
                // Returning false lets the Handler's own handleMessage run as well.
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // If the activity was paused during preparation, going back to PREPARING lets the prepared
        // listener start playback itself.
        if (null != mMediaPlayer && mPlayStatus.equals("PAUSE")) {
            mMediaPlayer.start();
            mPlayStatus = "START";
        } else if (null != mMediaPlayer && mPlayStatus.equals("PREPARING_PAUSE")) {
            mPlayStatus = "PREPARING";
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        // Pausing during preparation only marks PREPARING_PAUSE, because the player cannot be
        // paused before it is prepared.
        if (null != mMediaPlayer && mPlayStatus.equals("START")) {
            mMediaPlayer.pause();
            mPlayStatus = "PAUSE";
        } else if (null != mMediaPlayer && mPlayStatus.equals("PREPARING")) {
            mPlayStatus = "PREPARING_PAUSE";
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
        // Restarts a player that onStop or onPause left in PAUSE.
        if (null != mMediaPlayer && mPlayStatus.equals("PAUSE")) {
            mMediaPlayer.start();
            mPlayStatus = "START";
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
        if (null != mMediaPlayer && mPlayStatus == "START") {
            mMediaPlayer.pause();
            mPlayStatus = "PAUSE";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // The timer is cancelled before the player is released.
        stopMediaPlay();
    }

    protected void startMediaPlay(Surface surface, final String playUrl) {
        Log.d("tagdd","startMediaPlay: "+mPlayUrl);
        // With no surface or URL, only the waiting dialog is dismissed; nothing plays and the
        // activity stays open.
        if (surface == null || StringUtils.isEmpty(playUrl)) {
            Log.d(TAG, "startMediaPlay surface == null || StringUtils.isEmpty(playUrl)");
            dismissWaitingDialog();
            return;
        }

        try {
            // The player is kept across calls, so a second surface message reuses it.
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            }
            // A player that is playing or already set up only gets the new surface attached.
            // MediaPlayer accepts setDataSource only in its idle state.
            if (mMediaPlayer.isPlaying() || !mPlayStatus.equals("NO_STATUS")) {
                Log.d(TAG, "startMediaPlay is Playing");
                mMediaPlayer.setSurface(surface);
            } else {
                Log.d(TAG, "startMediaPlay playUrl:" + playUrl);
                mMediaPlayer.setDataSource(mContext, Uri.parse(playUrl));
                Log.d(TAG, " setDataSource:" + playUrl);
                mMediaPlayer.setSurface(surface);
                Log.d(TAG, " surface:" + playUrl);
                mMediaPlayer.prepareAsync();
                mPlayStatus = "PREPARING";
                Log.d(TAG, "prepareAsync playUrl:" + playUrl);

                mMediaPlayer.setOnPreparedListener(mp -> {
                    Log.d("tagdd","setOnPreparedListener: "+mPlayUrl);
                    // Traces: paused while preparing gives PREPARING_PAUSE, then PREPARE_PAUSE,
                    // then PAUSE, and onResume later starts it. Otherwise PREPARING gives PREPARE,
                    // then START with playback.
                    if (mPlayStatus.equals("PREPARING_PAUSE")) {
                        mPlayStatus = "PREPARE_PAUSE";
                    } else {
                        mPlayStatus = "PREPARE";
                    }
                    Log.d(TAG, "MediaPlayer onPrepared");
                    Log.d(TAG, "MediaPlayer onPrepared duration:" + mMediaPlayer.getDuration());
                    // pause() is not valid on a player that was never started; PAUSE alone lets
                    // onResume start it.
                    if (mPlayStatus.equals("PREPARE_PAUSE")) {
                        mPlayStatus = "PAUSE";
                    } else if (mPlayStatus.equals("PREPARE")) {
                        mMediaPlayer.start();
                        mPlayStatus = "START";
                    }
                    // With looping off, the completion listener fires once at the end of the clip.
                    mMediaPlayer.setLooping(false);
                    dismissWaitingDialog();
                    getProgress();
                });

                mMediaPlayer.setOnSeekCompleteListener(mp -> {
                    Log.d(TAG, "MediaPlayer onPrepared  setOnSeekCompleteListener CurrentPosition:" + mp.getCurrentPosition());
                    mPlayStatus = "COMPLETE";
                });

                // The end of the clip leads straight to the next screen.
                mMediaPlayer.setOnCompletionListener(mp -> toEnd());
            }
        } catch (Exception e) {
            Log.d(TAG, "prepareAsync IOException:" + e.toString());
            e.printStackTrace();
            dismissWaitingDialog();
        }
    }

    private void toEnd() {
        WriteTransitionUtil.transtion(mContext, type, data);
        finish();
    }

    protected void stopMediaPlay() {
        Log.d(TAG, "stopMediaPlay");
        if (mMediaPlayer != null) {
            Log.d(TAG, "stopMediaPlay mMediaPlayer != null");
            // The status ends at NO_STATUS, so a later startMediaPlay would create a new player
            // and set its data source again.
            mMediaPlayer.stop();
            mPlayStatus = "STOP";
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mPlayStatus = "NO_STATUS";
        }
    }

    private void setupView() {
        mCourseSurfaceView = findViewById(R.id.sf_course_view);
        SurfaceHolder holder = mCourseSurfaceView.getHolder();
        holder.addCallback(new VideoSurfaceCallBack());

    }

    private void getData() {
        Intent intent = getIntent();
        if (intent != null) {
            // type is null if the extra is missing, and it is passed to getURL as is.
            type = intent.getStringExtra(WriteTransitionUtil.TYPE);
            mPlayUrl = WriteTransitionUtil.getURL(type);
            data = (WriteProgressBean) intent.getSerializableExtra(WriteTransitionUtil.DATA);
        }
    }

    private class VideoSurfaceCallBack implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.d(TAG, "VideoSurfaceCallBack surfaceCreated");
            // The Surface is stored in a field because the Message carries only the code; the
            // handler reads mSurface when it starts playback.
            mSurface = holder.getSurface();
            Message message = new Message();
            message.what = surfaceCreated;
            mHandler.sendMessage(message);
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

    private void updateVideoPlayTime(int currentTime) {

    }

    private String getMMss(int time) {
        // Converts milliseconds to HH:mm:ss, with hours wrapping at 24. For example, 3723000 ms
        // gives 1 hour, 62 % 60 = 2 minutes and 3723 % 60 = 3 seconds, so "01:02:03".
        int hours = time / 3600000 % 24;
        int minutes = time / 60000 % 60;
        int seconds = time / 1000 % 60;
        return (hours < 10 ? "0" + hours : "" + hours) + ":" + (minutes < 10 ? "0" + minutes : "" + minutes) + ":" + (seconds < 10 ? "0" + seconds : "" + seconds);
    }


    private void getProgress() {
        // One Timer is reused; the task is scheduled with no delay and then every 1000 ms.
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

        // Only the first back-key event, not repeats, finishes the activity, and it does so
        // without calling toEnd, so no next screen is opened.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

            showExitDialog();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
