/*
 * Plays one exam item's video on a SurfaceView through a MediaPlayer, shows its progress, and
 * posts an EventBus event when the video ends. The surface callback stores the Surface. Playback
 * begins only when handleEvent receives an EXAMPLAYMUSIC carrier whose position matches this
 * fragment's own. startMediaPlay prepares the player asynchronously, then starts it and a
 * one-second Timer poll, which feeds positions and a hide request to mHandler on the main thread.
 * The mPlayStatus string is shared by the lifecycle methods, the play button and the player
 * listeners. It decides which of them pause or restart playback.
 */
package com.evrinix.module_listen.exam.fragment;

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

import com.ixvimex.commonsdk.base.BaseFragment;
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier;
import com.ixvimex.commonsdk.base.eventbus.EventCode;
import com.ixvimex.commonsdk.base.utils.StringUtils;
import com.evrinix.module_listen.R;
import com.evrinix.module_listen.exam.bean.ListenAnsBean;
import com.evrinix.module_listen.exam.bean.ListenExamInfo;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ListenVideoFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "ListenVideoFragment";
    /**
     * Values of Message.what that mHandler switches on. They are sent from the surface callback
     * and the timer task.
     */
    private static final int surfaceCreated = 1;
    private static final int playControlGone = 2;
    private static final int videoPlayTime = 3;
    ListenExamInfo examInfo;
    int position;
    private Surface mSurface;
    private String mPlayUrl;
    private MediaPlayer mMediaPlayer;
    private SurfaceView mCourseSurfaceView;
    private RelativeLayout rl_play_control;
    private TextView tv_cancel,tv_play_time,tv_has_play_time;
    private ImageButton btn_play;
    private SeekBar sb_time_line;
    private Timer mTimer;
    /**
     * The timer adds one tick per second while the control bar is visible, and showing or hiding
     * the bar resets it to 0. The bar is hidden once the count goes above 5, so about six seconds
     * after it was last shown.
     */
    private int playControlShowTime = 0;
    /**
     * It holds one of NO_STATUS, START, PAUSE, PREPARE, PREPARE_PAUSE, STOP or COMPLETE. The
     * lifecycle methods act only on START and PAUSE.
     */
    private String mPlayStatus = "NO_STATUS";



    /**
     * Runs on the main thread for messages sent from the timer task and the surface callback.
     * surfaceCreated gives an existing player the new surface, playControlGone hides the control
     * bar, and videoPlayTime carries the position in ms in arg1.
     */
    private final Handler mHandler = new Handler(message -> {
        switch (message.what){
            case surfaceCreated:
                if (mMediaPlayer != null) {
                    mMediaPlayer.setSurface(mSurface);
                }
                break;
            case playControlGone:
                hidePlayControl();
                break;
            case videoPlayTime:
                updateVideoPlayTime(message.arg1);
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well. On a plain Handler
        // that method does nothing.
        return false;
    });

    /**
     * onCreate reads the bundle back. handleEvent compares position with the page index carried by
     * EXAMPLAYMUSIC.
     */
    public static ListenVideoFragment newInstance(ListenExamInfo examInfo,int position) {
        ListenVideoFragment fragment = new ListenVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("examInfo", examInfo);
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View rootView = inflater.inflate(R.layout.listen_fragment_preview_herizontal, null);
        setupView(rootView);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            // This requires examInfo to be present whenever arguments exist, because its title
            // content supplies the play URL on the next line.
            examInfo = (ListenExamInfo)getArguments().getSerializable("examInfo");
            mPlayUrl = examInfo.getTitleContent().getUrl();
            position = getArguments().getInt("position");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // Restarts only playback that was paused by onPause, onStop or the button. A released or
        // never-prepared player stays silent.
        if(mMediaPlayer != null && mPlayStatus.equals("PAUSE")){
            mMediaPlayer.start();
            mPlayStatus = "START";
        }
        // onPause cancelled the poll timer, so it is rebuilt here for a player that is playing
        // again.
        if(mMediaPlayer != null && mTimer == null && mPlayStatus.equals("START")){
            getProgress();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //播放控制相关
        if(mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
        // Pauses the player if it is playing. The player is kept, so onResume can
        // start it again.
        if(mMediaPlayer != null && mPlayStatus.equals("START")){
            mMediaPlayer.pause();
            mPlayStatus = "PAUSE";
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
        // onStart runs before onResume. After a stop, this branch restarts playback, and onResume
        // then only rebuilds the timer.
        if(mMediaPlayer != null && mPlayStatus.equals("PAUSE")){
            mMediaPlayer.start();
            mPlayStatus = "START";
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
        // onPause has normally already set PAUSE, so this branch acts only if the status is still
        // START.
        if(mMediaPlayer != null && mPlayStatus.equals("START")){
            mMediaPlayer.pause();
            mPlayStatus = "PAUSE";
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // The timer is cancelled first so that no further poll runs against a player that is being
        // released.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // stopMediaPlay releases only a player that is playing. The block below releases a paused
        // or merely prepared player.
        stopMediaPlay();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    protected void startMediaPlay(Surface surface, String playUrl) {
        Log.d(TAG, "startMediaPlay");
        // Without a created surface or a URL nothing happens, so an EXAMPLAYMUSIC that arrives
        // before surfaceCreated plays nothing.
        if(surface == null || StringUtils.isEmpty(playUrl)){
            Log.d(TAG, "startMediaPlay surface == null || StringUtils.isEmpty(playUrl)");
            return;
        }
        try {
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            }
            // A player that is already playing is only moved to the given surface instead of being
            // restarted from the beginning.
            if(mMediaPlayer.isPlaying()){
                Log.d(TAG, "startMediaPlay is Playing");
                mMediaPlayer.setSurface(surface);
                return;
            }

            Log.d(TAG, "startMediaPlay playUrl:"+playUrl);
            // reset returns the player to the idle state, so setDataSource is valid even if this
            // player was used before.
            mMediaPlayer.reset();
            mPlayStatus = "NO_STATUS";
            mMediaPlayer.setDataSource(getContext(), Uri.parse(playUrl));
            mMediaPlayer.setSurface(surface);
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(mp -> {
                // If the status became PAUSE while preparing, the player is left paused. Any other
                // status starts playback.
                if(mPlayStatus == "PAUSE"){
                    mPlayStatus = "PREPARE_PAUSE";
                }else {
                    mPlayStatus = "PREPARE";
                }
                Log.d(TAG, "MediaPlayer onPrepared");
                int duration = mMediaPlayer.getDuration();
                Log.d(TAG, "MediaPlayer onPrepared duration:"+duration);
                // The seek bar max is the duration in milliseconds, so the bar shares its units
                // with getCurrentPosition and seekTo. For example, 95000 is shown as 00:01:35.
                sb_time_line.setMax(duration);
                tv_play_time.setText(getMMss(duration));
                if(mPlayStatus == "PREPARE_PAUSE"){
                    mMediaPlayer.pause();
                    mPlayStatus = "PAUSE";
                }else if(mPlayStatus == "PREPARE"){
                    mMediaPlayer.start();
                    mPlayStatus = "START";
                }
                mMediaPlayer.setLooping(false);
                // The polling timer starts after the first prepare. It reuses mTimer if one
                // exists.
                getProgress();
            });

            // When the video finishes, an answer marked right with question id NONE is posted
            // under EXAMTONEXTPAGR. Subscribers of that event handle the move to the next page.
            mMediaPlayer.setOnCompletionListener(mp -> {
               Log.d(TAG, "MediaPlayer onPrepared  setOnSeekCompleteListener CurrentPosition:" + mp.getCurrentPosition());
                EventBusCarrier carrier = new EventBusCarrier();
                carrier.setEventType(EventCode.EXAMTONEXTPAGR);
                ListenAnsBean listenAnsBean = new ListenAnsBean();
                listenAnsBean.setRight(true);
                listenAnsBean.setQusId(ListenAnsBean.NONE);
                carrier.setObject(listenAnsBean);
                carrier.setObject(listenAnsBean);
                EventBus.getDefault().post(carrier);
            });

            mMediaPlayer.setOnSeekCompleteListener(mp -> {
                // After a seek, a player that is neither playing nor paused is marked COMPLETE.
                if(!mp.isPlaying() && !mPlayStatus.equals("PAUSE")){
                    mPlayStatus = "COMPLETE";
                }
            });
        } catch (Exception e) {
            // Exceptions from setDataSource or the player calls are printed and swallowed, leaving
            // the player in whatever state it reached.
            e.printStackTrace();
        }
    }

    protected void stopMediaPlay() {
        Log.d(TAG, "stopMediaPlay");
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            Log.d(TAG, "stopMediaPlay mMediaPlayer != null");
            mMediaPlayer.stop();
            mPlayStatus = "STOP";
            mMediaPlayer.reset();
            mMediaPlayer.release();
            // The field is nulled, so the next startMediaPlay builds a new MediaPlayer.
            mMediaPlayer = null;
            mPlayStatus = "NO_STATUS";
        }
    }

    private void setupView(View contentView) {
        tv_cancel = contentView.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        //视频播放控制
        rl_play_control = contentView.findViewById(R.id.rl_play_control);
        tv_play_time = contentView.findViewById(R.id.tv_play_time);
        tv_has_play_time = contentView.findViewById(R.id.tv_has_play_time);
        btn_play = contentView.findViewById(R.id.btn_play);
        btn_play.setOnClickListener(this);
        sb_time_line = contentView.findViewById(R.id.sb_time_line);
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
                //拖动位置
                int progress = seekBar.getProgress();
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    Log.d(TAG, "onStopTrackingTouch mMediaPlayer seekTo pos:"+progress);
                    mMediaPlayer.seekTo(progress);
                }
            }
        });
        mCourseSurfaceView = contentView.findViewById(R.id.sf_course_view);
        // A tap toggles the control bar. Returning false leaves the touch event unconsumed.
        mCourseSurfaceView.setOnTouchListener((v, event) -> {
            if(rl_play_control.getVisibility() == View.VISIBLE){
                hidePlayControl();
            }else {
                showPlayControl();
            }
            return false;
        });
        // The callback supplies mSurface, which startMediaPlay requires before it will do
        // anything.
        mCourseSurfaceView.getHolder().addCallback(new VideoSurfaceCallBack());
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(EventBusCarrier carrier) {
        // EXAMFORVIDEORELEASE stops and releases a playing player. EXAMPLAYMUSIC carries an
        // Integer page index.
        if (carrier.getEventType() == EventCode.EXAMFORVIDEORELEASE) {
            stopMediaPlay();
        }else if(carrier.getEventType() == EventCode.EXAMPLAYMUSIC) {
            Integer position = (Integer) carrier.getObject();
            playMedia(position);
        }
    }

    private void playMedia(Integer position) {
        // The Integer is unboxed and compared with this fragment's index, so only the matching
        // page starts its video.
        if(position == this.position){
            startMediaPlay(mSurface,mPlayUrl);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until a player exists.
        if (v.getId() == R.id.btn_play && mMediaPlayer != null) {
            playControl();
        }
    }

    private void playControl() {
        Log.d(TAG, "playControl");
        // A click pauses while the player is playing, and otherwise starts playback. The tag
        // records the last button action.
        String playStatus = (String)btn_play.getTag();
        Log.d(TAG, "playControl playStatus:"+playStatus);
        // The action follows the player's state, not the tag. A playing player shows the pause
        // image and pauses; otherwise the play image is shown and playback starts.
        if(mMediaPlayer.isPlaying()){
            btn_play.setImageResource(R.drawable.listen_video_pause);
            mMediaPlayer.pause();
            mPlayStatus = "PAUSE";
            btn_play.setTag("pause");
        }else {
            btn_play.setImageResource(R.drawable.listen_video_play);
            mMediaPlayer.start();
            mPlayStatus = "START";
            btn_play.setTag("play");
        }
    }

    private void updateVideoPlayTime(int currentPosition) {
        tv_has_play_time.setText(getMMss(currentPosition));
    }

    /**
     * Formats milliseconds as HH:mm:ss, and hours wrap at 24. For example, 3725000 gives hour 1,
     * minute 2 and second 5, which is "01:02:05".
     */
    private String getMMss(int time) {
        int hour  = time/1000/60/60%24; //时
        int minu = time/1000/60%60; //分
        int second= time/1000%60; //秒
        String sHour = hour<10?"0"+hour:hour+"";
        String sMinu = minu<10?"0"+minu:minu+"";
        String sSecond = second<10?"0"+second:second+"";
        return sHour+":"+sMinu+":"+sSecond;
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
     * Creates the Timer if needed, then schedules a new task on it that runs at once and then
     * every 1000 ms.
     */
    private void getProgress()
    {
        if (mTimer == null)
        {
            mTimer = new Timer();
        }
        TimerTask time = new TimerTask()
        {
            public void run() {
                //判断mMediaPlayer 是否为空 以及是否正在播放
                MediaPlayer player = mMediaPlayer;
                try {
                    if(player != null  && player.isPlaying() )
                    {
                        int currentPosition = player.getCurrentPosition();
                        sb_time_line.setProgress(currentPosition);
                        Message message = new Message();
                        message.what = videoPlayTime;
                        // The position in ms goes to mHandler, which formats it into
                        // tv_has_play_time on the main thread.
                        message.arg1 = currentPosition;
                        mHandler.sendMessage(message);
                    }
                } catch (IllegalStateException e) {
                    // The player was released on the main thread; skip this poll.
                }
                // This check runs on every tick, whether or not the player is playing, so the bar
                // still auto-hides while paused.
                if(rl_play_control.getVisibility() == View.VISIBLE){
                    playControlShowTime++;
                    if(playControlShowTime > 5){
                        Message message = new Message();
                        message.what = playControlGone;
                        mHandler.sendMessage(message);
                    }
                }
            }
        };
        mTimer.schedule(time, 0, 1000);
    }

    /**
     * Tracks the SurfaceView's surface. Only creation changes state.
     */
    private class VideoSurfaceCallBack implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.d(TAG, "VideoSurfaceCallBack surfaceCreated");
            // The surface is stored for later startMediaPlay calls, and the message gives it to a
            // player that already exists, on the main thread.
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
}
