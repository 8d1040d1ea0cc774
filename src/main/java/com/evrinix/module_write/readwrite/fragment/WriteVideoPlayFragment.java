/*
 * Plays a video from a URL with the platform MediaPlayer onto a SurfaceView and announces the end
 * with a CHANTVIDEOEND event. The owner supplies the page position and URL through setters. When
 * the surface appears, its callback stores the Surface and posts a message to mHandler, which
 * starts playback for position 0 or rebinds an existing player. An EXAMPLAYMUSIC event naming this
 * position starts playback, and an EXAMFORVIDEORELEASE event stops it. The string field
 * mPlayStatus is shared by the lifecycle callbacks and the prepared listener to decide whether to
 * start the video or keep it paused.
 */
package com.evrinix.module_write.readwrite.fragment;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.ixvimex.commonsdk.base.bean.AnsBean;
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier;
import com.ixvimex.commonsdk.base.eventbus.EventCode;
import com.ixvimex.commonsdk.base.utils.StringUtils;
import com.evrinix.module_write.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WriteVideoPlayFragment extends WriteBaseFragment implements View.OnClickListener {
    /**
     * Message codes for mHandler. The surface callback sends only surfaceCreated; the other two
     * codes lead to empty methods.
     */
    private static final int surfaceCreated = 0x01;
    private static final int playControlGone = 0x02;
    private static final int videoPlayTime = 0x03;
    private int position;
    private SurfaceView mCourseSurfaceView;
    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    /**
     * Holds NO_STATUS, PREPARE, PREPARE_PAUSE, START, PAUSE, STOP or COMPLETE; only START and
     * PAUSE are checked by the lifecycle methods.
     */
    private String mPlayStatus = "NO_STATUS";
    private String mPlayUrl;
    /**
     * Built without an explicit Looper, so the Handler uses the Looper of the thread that creates
     * the fragment.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case playControlGone:
                    hidePlayControl();
                    break;
                case surfaceCreated:
                    // Only the page at position 0 starts by itself once its surface exists. Other
                    // pages wait for an event of type 4, but an existing player is moved to the new
                    // surface.
                    if (position == 0) {
                        startMediaPlay(mSurface, mPlayUrl);
                    } else if (mMediaPlayer != null) {
                        mMediaPlayer.setSurface(mSurface);
                    }
                    break;
                case videoPlayTime:
                    updateVideoPlayTime(msg.arg1);
                    break;
            }
            return false;
        }
    });

    /**
     * Must be set before the surface is created, because the surfaceCreated message decides from
     * it whether playback starts by itself.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.write_chant_fragment_video_herizontal, null);
        setupView(view);
        return view;
    }

    /**
     * Kept only in this field, not in the arguments; startMediaPlay refuses to run while it is
     * empty.
     */
    public void setmPlayUrl(String mPlayUrl) {
        this.mPlayUrl = mPlayUrl;
    }

    /**
     * onResume and onStart both restart a player left in PAUSE and switch it to START, so
     * whichever runs first resumes it and the other then does nothing.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        if (mMediaPlayer != null && mPlayStatus.equals("PAUSE")) {
            mMediaPlayer.start();
            mPlayStatus = "START";
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // This sets PAUSE even while preparation is still running. onPrepared then keeps the video
        // paused instead of starting it. pause() itself is valid only once playback has started.
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
            mPlayStatus = "PAUSE";
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
        if (mMediaPlayer != null && mPlayStatus.equals("PAUSE")) {
            mMediaPlayer.start();
            mPlayStatus = "START";
        }
    }

    /**
     * Only a player in START is paused here; a player that is still preparing keeps its status.
     */
    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
        if (mMediaPlayer != null && mPlayStatus.equals("START")) {
            mMediaPlayer.pause();
            mPlayStatus = "PAUSE";
        }
    }


    /**
     * stopMediaPlay releases only a player that is playing, so a paused or preparing player is
     * released here instead.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        stopMediaPlay();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Returns quietly when the surface does not exist yet or the URL is empty; a later
     * surfaceCreated message or event can call it again.
     */
    protected void startMediaPlay(Surface surface, String playUrl) {
        Log.d(TAG, "startMediaPlay");
        if (surface == null || StringUtils.isEmpty(playUrl)) {
            Log.d(TAG, "startMediaPlay surface == null || StringUtils.isEmpty(playUrl)");
            return;
        }
        Log.d(TAG, "both ok for surface playurl");
        try {
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            }

            // A player that is already running only moves to the given surface, keeping its
            // position instead of restarting.
            if (mMediaPlayer.isPlaying()) {
                Log.d(TAG, "startMediaPlay is Playing");
                mMediaPlayer.setSurface(surface);
                return;
            }

            Log.d(TAG, "startMediaPlay playUrl:" + playUrl);
            Log.d(TAG, "Uri.parse(playUrl) playUrl:" + Uri.parse(playUrl));
            // reset returns a reused player to the idle state, so setDataSource can be called on
            // it again.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(getActivity(), Uri.parse(playUrl));
            mMediaPlayer.setVolume(0.1f, 0.1f);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Preparation runs asynchronously; the listeners set just below are called later by
            // the player.
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(mp -> {
                mMediaPlayer.setSurface(surface);
                // For example, if onPause ran during preparation, the status is PAUSE. It then
                // becomes PREPARE_PAUSE and back to PAUSE, so the video waits for onResume or
                // onStart. From any other status it becomes PREPARE and then START.
                if (mPlayStatus == "PAUSE") {
                    mPlayStatus = "PREPARE_PAUSE";
                } else {
                    mPlayStatus = "PREPARE";
                }
                Log.d(TAG, "MediaPlayer onPrepared");
                int duration = mMediaPlayer.getDuration();
                Log.d(TAG, "MediaPlayer onPrepared duration:" + duration);
                if (mPlayStatus.equals("PREPARE_PAUSE")) {
                    mPlayStatus = "PAUSE";
                } else if (mPlayStatus.equals("PREPARE")) {
                    mMediaPlayer.start();
                    mPlayStatus = "START";
                }

                mMediaPlayer.setLooping(false);
            });
            // At the natural end this posts CHANTVIDEOEND with right true and no question id;
            // mPlayStatus is left unchanged.
            mMediaPlayer.setOnCompletionListener(mp -> {
                Log.d(TAG, "MediaPlayer onPrepared  setOnSeekCompleteListener CurrentPosition:" + mp.getCurrentPosition());
                EventBusCarrier carrier = new EventBusCarrier();
                carrier.setEventType(EventCode.CHANTVIDEOEND);
                AnsBean ansBean = new AnsBean();
                ansBean.setRight(true);
                ansBean.setQusId(AnsBean.NONE);
                carrier.setObject(ansBean);
                carrier.setObject(ansBean);
                EventBus.getDefault().post(carrier);

            });
            // After any seek completes, the status is COMPLETE, which matches neither the START
            // nor the PAUSE checks in the lifecycle methods.
            mMediaPlayer.setOnSeekCompleteListener(mp -> {
                mPlayStatus = "COMPLETE";
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only while the player is playing: it stops, resets and releases the player and drops
     * it, so the next startMediaPlay creates a fresh MediaPlayer.
     */
    protected void stopMediaPlay() {
        Log.d(TAG, "stopMediaPlay");
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            Log.d(TAG, "stopMediaPlay mMediaPlayer != null");
            mMediaPlayer.stop();
            mPlayStatus = "STOP";
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mPlayStatus = "NO_STATUS";
        }
    }

    @Override
    public void onClick(View v) {
    }

    private void setupView(View view) {
        mCourseSurfaceView = view.findViewById(R.id.sf_course_view);
        mCourseSurfaceView.getHolder().addCallback(new VideoSurfaceCallBack());
    }

    /**
     * Passes surface creation on to mHandler; surface changes and destruction are only logged.
     */
    private class VideoSurfaceCallBack implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.d(TAG, "VideoSurfaceCallBack surfaceCreated");
            // Stored for startMediaPlay and for any playMedia calls that arrive later.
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

    private void hidePlayControl() {

    }

    private void showPlayControl() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(EventBusCarrier eventBusCarrier) {
        switch (eventBusCarrier.getEventType()) {
            case EventCode.EXAMFORVIDEORELEASE:
                stopMediaPlay();
                break;
            case EventCode.EXAMPLAYMUSIC:
                Integer integer = (Integer) eventBusCarrier.getObject();
                playMedia(integer);
                break;
        }
    }


    /**
     * Only the page whose position matches the payload starts. If mSurface is still null,
     * startMediaPlay returns without playing.
     */
    private void playMedia(Integer integer) {
        if (integer == position) {
            startMediaPlay(mSurface, mPlayUrl);
        }
    }

    private void updateVideoPlayTime(int time) {
    }

    /**
     * Converts milliseconds to zero-padded HH:mm:ss, with hours taken modulo 24. For example,
     * 3725000 ms is 3725 s, giving h = 1, m = 62 % 60 = 2 and s = 5, so the result is "01:02:05".
     */
    private String getMMss(int duration) {
        int h = duration / 1000 / 3600 % 24;
        int m = duration / 1000 / 60 % 60;
        int s = duration / 1000 % 60;
        String result = (h < 10 ? new StringBuilder().append("0").append(h) : new StringBuilder().append(h)).toString()
                + ":"
                + (m < 10 ? new StringBuilder().append("0").append(m) : new StringBuilder().append(m)).toString()
                + ":"
                + (s < 10 ? new StringBuilder().append("0").append(s) : new StringBuilder().append(s)).toString();
        return result;
    }

}
