/*
 * Plays one exam item's video from its URL on a SurfaceView, with a play/pause button, a seek bar
 * and a control bar that hides after a few idle seconds. The arguments give the URL, a seek-bar
 * flag and the page index; creating the surface posts a message that starts page 0 at once, while
 * other pages start when an EventBus event carries their index. startMediaPlay prepares the player
 * asynchronously and, once it is prepared, either starts it or leaves it paused, depending on
 * mPlayStatus. The lifecycle callbacks, listeners and button all read and write mPlayStatus. A
 * one-second Timer samples the position for the seek bar and time label, and counts down the
 * control bar.
 */
package com.evrinix.module_write.readwrite.fragment;

import android.annotation.SuppressLint;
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
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.ixvimex.commonsdk.base.BaseFragment;
import com.ixvimex.commonsdk.base.bean.AnsBean;
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier;
import com.ixvimex.commonsdk.base.eventbus.EventCode;
import com.ixvimex.commonsdk.base.utils.StringUtils;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.evrinix.module_write.R;
import com.evrinix.module_write.readwrite.activity.WriteChantFollowUpWithVideoRecordingAct;
import com.evrinix.module_write.readwrite.bean.ExamBean;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WriteChantVideoFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "WriteChantVideoFragment";

    /**
     * Message codes for mHandler: a sampled play position, a request to hide the control bar, and
     * a created surface.
     */
    private static final int videoPlayTime = 3;
    private static final int playControlGone = 2;
    private static final int surfaceCreated = 1;
    /**
     * Increased by the timer thread while the control bar is visible and reset to zero on show or
     * hide. The bar hides on the sixth tick after a reset, about five to six seconds later.
     */
    private int playControlShowTime = 0;

    /**
     * Holds the playback state as one of the strings set in this class, such as START, PAUSE,
     * PREPARE, PREPARE_PAUSE, STOP and NO_STATUS. It carries a pause requested during preparation
     * over to the prepared callback.
     */
    private String mPlayStatus = "NO_STATUS";

    private TextView tv_play_time;
    private TextView tv_has_play_time;
    private ImageButton btn_play;
    private SeekBar sb_time_line;
    private RelativeLayout rl_play_control;
    private SurfaceView mCourseSurfaceView;


    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    private String mPlayUrl;

    private Timer mTimer;


    /**
     * Stores the bean under "examInfo" and the page index under "position", the keys onCreate
     * reads back. The bean must be Serializable for the Bundle to accept it.
     */
    public static WriteChantVideoFragment newInstance(ExamBean examBean, int position) {
        WriteChantVideoFragment fragment = new WriteChantVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("examInfo", examBean);
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View layout = inflater.inflate(R.layout.write_chant_fragment_video_herizontal, null);
        setupView(layout);
        return layout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            examBean = (ExamBean) getArguments().getSerializable("examInfo");
            if (examBean != null && examBean.getTitleContent() != null) {
                mPlayUrl = examBean.getTitleContent().getUrl();
                // This flag is read here, in onCreate, which runs before onCreateView, so it is
                // already set when setupView decides whether to add the touch listener.
                mShowSeekbar = examBean.getNeedShowSeekbar();
                position = getArguments().getInt("position");
                playMedia(0);
            } else {
                ToastUtils.show("数据获取失败");
            }
        }
    }

    ExamBean examBean;


    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");

        // Resumes a player that onPause or onStop left paused. It also restarts the progress timer
        // that onPause cancelled, and getProgress does nothing if a timer already exists.
        if (mMediaPlayer != null && mPlayStatus.equals("PAUSE")) {
            mMediaPlayer.start();
            mPlayStatus = "START";
        }
        if (mMediaPlayer != null) {
            getProgress();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // pause() is valid only once started; a player still preparing is just marked PAUSE, so
        // onPrepared keeps it paused.
        if (mMediaPlayer != null) {

            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
            mPlayStatus = "PAUSE";
        }

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // This runs after the pause above, so isPlaying is false and stopMediaPlay keeps the
        // paused player. It releases a player only while it is still playing.
        stopMediaPlay();

        if (getActivity() instanceof WriteChantFollowUpWithVideoRecordingAct) {
            EventBus.getDefault().unregister(this);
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

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");

        // Only a started player is paused here; a player that is preparing or already paused keeps
        // its status.
        if (mMediaPlayer != null && mPlayStatus == "START") {
            mMediaPlayer.pause();
            mPlayStatus = "PAUSE";
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // Cancelling the timer before the release stops the background task from sampling a player
        // that is about to go. The release below also covers a paused or preparing player, which
        // stopMediaPlay leaves alone.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        stopMediaPlay();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

    }

    int position;


    /**
     * Returns without doing anything until both a surface and a URL exist, so it can be called
     * early and again later. A player that is already playing is only moved to the new surface and
     * not restarted. Exceptions from setDataSource or prepareAsync are printed, and the player is
     * left reset.
     */
    protected void startMediaPlay(Surface surface, final String playUrl) {

        Log.d(TAG, "startMediaPlay");
        if (surface == null || StringUtils.isEmpty(playUrl)) {
            Log.d(TAG, "startMediaPlay surface == null || StringUtils.isEmpty(playUrl)");
            return;
        }
        Log.d(TAG, "both ok for surface playurl");
        try {
            if (mMediaPlayer == null) {
                //实例化一个MediaPlayer对象
                mMediaPlayer = new MediaPlayer();
            }
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.setSurface(surface);
                return;
            }
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            //重置，继续准备其他视频
            mMediaPlayer.reset();
            //设置播放路径
            mMediaPlayer.setDataSource(activity, Uri.parse(playUrl));
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(mp -> {

                // The prepared callback can arrive after the fragment has gone, so it returns
                // before touching any views.
                if (isDetached() || isRemoving() || getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                if (mMediaPlayer != null) {

                    mMediaPlayer.setSurface(surface);
                    // Example: if onPause ran during preparation, PAUSE becomes PREPARE_PAUSE and
                    // then PAUSE again, and the player is not started; otherwise PREPARE leads to
                    // start() and START.
                    if (mPlayStatus == "PAUSE") {
                        mPlayStatus = "PREPARE_PAUSE";
                    } else {
                        mPlayStatus = "PREPARE";
                    }

                    Log.d(TAG, "MediaPlayer onPrepared");

                    int duration = mMediaPlayer.getDuration();
                    Log.d(TAG, "MediaPlayer onPrepared duration:" + duration);
                    // The seek bar range is the duration in milliseconds, so the timer's
                    // getCurrentPosition values and the seekTo argument need no conversion.
                    sb_time_line.setMax(duration);
                    tv_play_time.setText(getMMss(duration));

                    // A prepared player that never started is not paused again: PAUSE alone lets
                    // onResume start it.
                    if (mPlayStatus.equals("PREPARE_PAUSE")) {
                        mPlayStatus = "PAUSE";
                    } else if (mPlayStatus.equals("PREPARE")) {
                        mMediaPlayer.start();
                        mPlayStatus = "START";
                    }
                    mMediaPlayer.setLooping(false);
                    getProgress();
                }

            });

            // At the end of the video it posts CHANTVIDEOEND with an answer that is marked right
            // and whose question id is NONE.
            mMediaPlayer.setOnCompletionListener(mp -> {
                // 发消息
                EventBusCarrier eventBusCarrier = new EventBusCarrier();
                eventBusCarrier.setEventType(EventCode.CHANTVIDEOEND);

                AnsBean ansBean = new AnsBean();
                ansBean.setRight(true);
                ansBean.setQusId(AnsBean.NONE);
                eventBusCarrier.setObject(ansBean);
                eventBusCarrier.setObject(ansBean);

                EventBus.getDefault().post(eventBusCarrier);
            });

            mMediaPlayer.setOnSeekCompleteListener(mp -> mPlayStatus = "COMPLETE");


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Acts only on a playing player: it stops, resets and releases it and clears the field, so the
     * next startMediaPlay builds a new MediaPlayer.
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


    boolean mShowSeekbar;

    private void setupView(View layout) {
        rl_play_control = layout.findViewById(R.id.rl_play_control);
        tv_play_time = layout.findViewById(R.id.tv_play_time);
        tv_has_play_time = layout.findViewById(R.id.tv_has_play_time);
        btn_play = layout.findViewById(R.id.btn_play);
        btn_play.setOnClickListener(this);
        sb_time_line = layout.findViewById(R.id.sb_time_line);
        sb_time_line.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.d(TAG, "onStopTrackingTouch");
                // Progress is in milliseconds because the range was set to the duration. The seek
                // applies only while playing, so a drag on a paused or preparing player is not
                // sent to the player.
                int progress = seekBar.getProgress();

                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    Log.d(TAG, "onStopTrackingTouch mMediaPlayer seekTo pos:" + progress);
                    mMediaPlayer.seekTo(progress);
                }

            }
        });

        mCourseSurfaceView = layout.findViewById(R.id.sf_course_view);
        // When the flag is false, no touch listener is added and tapping the video never shows or
        // hides the controls. The listener returns false so the touch is not consumed.
        if (mShowSeekbar) {
            mCourseSurfaceView.setOnTouchListener((view, motionEvent) -> {
                if (rl_play_control.getVisibility() == View.VISIBLE) {
                    hidePlayControl();
                } else {
                    showPlayControl();
                }
                return false;
            });
        }
        mCourseSurfaceView.getHolder().addCallback(new VideoSurfaceCallBack());

    }

    /**
     * The surface is stored right away, but starting playback is deferred through mHandler, where
     * the page index decides what happens.
     */
    private class VideoSurfaceCallBack implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.d(TAG, "VideoSurfaceCallBack surfaceCreated");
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

    /**
     * Runs on the main thread. The release event stops the timer and any playing video. The play
     * event must carry an Integer page index; a null object fails when playMedia unboxes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(EventBusCarrier eventBusCarrier) {
        if (eventBusCarrier.getEventType() == EventCode.EXAMFORVIDEORELEASE) {

            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            stopMediaPlay();

        } else if (eventBusCarrier.getEventType() == EventCode.EXAMPLAYMUSIC) {
            Integer integer = (Integer) eventBusCarrier.getObject();
            playMedia(integer);
        }
    }

    /**
     * Starts only the page whose index matches; for example, index 2 starts the fragment at
     * position 2 and every other fragment ignores it.
     */
    private void playMedia(Integer integer) {
        int currentIndex = integer;
        if (currentIndex == position) {
            startMediaPlay(mSurface, mPlayUrl);
        }
    }

    /**
     * Built without an explicit Looper, so it runs on the looper of the thread that constructs the
     * fragment. Messages sent from the timer thread are handled there.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case videoPlayTime:
                    updateVideoPlayTime(message.arg1);
                    break;
                case playControlGone:
                    hidePlayControl();
                    break;
                case surfaceCreated:

                    // Only the first page starts by itself when its surface appears. Other pages
                    // wait for event type 4 with their index, but an existing player is moved to
                    // the new surface.
                    if (position == 0) {
                        startMediaPlay(mSurface, mPlayUrl);
                    } else if (mMediaPlayer != null) {
                        mMediaPlayer.setSurface(mSurface);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    private void updateVideoPlayTime(int currentPosition) {
        tv_has_play_time.setText(getMMss(currentPosition));
    }

    /**
     * Converts milliseconds to zero-padded HH:MM:SS. Example: 3725000 gives 1 hour, 62 % 60 = 2
     * minutes and 3725 % 60 = 5 seconds, so "01:02:05". Hours wrap after 24.
     */
    private String getMMss(int duration) {
        final int hour = (duration / (1000 * 60 * 60)) % 24;
        final int minute = (duration / (1000 * 60)) % 60;
        final int second = (duration / 1000) % 60;
        return (hour < 10 ? "0" + hour : "" + hour) + ":" + (minute < 10 ? "0" + minute : "" + minute) + ":" + (second < 10 ? "0" + second : "" + second);
    }

    private void hidePlayControl() {
        rl_play_control.setVisibility(View.GONE);
        playControlShowTime = 0;
    }

    private void showPlayControl() {
        rl_play_control.setVisibility(View.VISIBLE);
        playControlShowTime = 0;
    }

    /**
     * Keeps at most one timer: it returns if one exists. It ticks every 1000 ms from time zero on
     * the Timer's own thread, and the time label is updated through mHandler. The timer keeps
     * ticking while the video is paused but samples only while it plays.
     */
    private void getProgress() {
        if (mTimer != null) {
            return;
        }
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The main thread may release the player meanwhile: read the field once and treat
                // a released player as stopped.
                MediaPlayer player = mMediaPlayer;
                try {
                    if (player != null && player.isPlaying()) {
                        int currentPosition = player.getCurrentPosition();
                        sb_time_line.setProgress(currentPosition);
                        Message message = new Message();
                        message.what = videoPlayTime;
                        message.arg1 = currentPosition;
                        mHandler.sendMessage(message);
                    }
                } catch (IllegalStateException e) {
                    Log.d(TAG, "timer player state:" + e);
                }
                // Once the count passes 5, each tick sends a hide message until hidePlayControl
                // resets the count and hides the bar, which stops the counting.
                if (rl_play_control.getVisibility() == View.VISIBLE) {
                    playControlShowTime++;
                    if (playControlShowTime > 5) {
                        Message message = new Message();
                        message.what = playControlGone;
                        mHandler.sendMessage(message);
                    }
                }
            }
        }, 0, 1000);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_play) {
            playControl();
        }
    }

    private void playControl() {
        Log.d(TAG, "playControl");
        // There is no player before playback has been started, or after it has been released, so a
        // tap does nothing then.
        if (mMediaPlayer == null) {
            return;
        }
        // A tap pauses a playing video and starts any other. The tag records the last tap.
        String playStatus = (String) btn_play.getTag();
        Log.d(TAG, "playControl playStatus:" + playStatus);
        if (mMediaPlayer.isPlaying()) {
            btn_play.setImageResource(R.drawable.write_video_pause);
            mMediaPlayer.pause();
            mPlayStatus = "PAUSE";
            btn_play.setTag("pause");
        } else {
            btn_play.setImageResource(R.drawable.write_video_play);
            mMediaPlayer.start();
            mPlayStatus = "START";
            btn_play.setTag("play");
        }
    }
}
