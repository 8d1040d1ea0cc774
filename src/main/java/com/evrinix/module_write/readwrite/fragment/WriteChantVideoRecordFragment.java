/*
 * Plays one exam page's video on a SurfaceView and keeps a MediaPlayer in step with the fragment
 * lifecycle and with bus events. The page's URL and position come from arguments, and playback
 * starts once the surface exists: at once for page 0, or when a play event names this page's
 * position. startMediaPlay prepares asynchronously, and the prepared callback reads mPlayStatus,
 * which onPause, onResume, onStart and onStop also update, so a pause during preparation keeps the
 * video paused. When the video ends a video-end event is posted, and onDestroy or a release event
 * frees the player.
 */
package com.evrinix.module_write.readwrite.fragment;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvimex.commonsdk.base.BaseFragment;
import com.ixvimex.commonsdk.base.bean.AnsBean;
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier;
import com.ixvimex.commonsdk.base.eventbus.EventCode;
import com.ixvimex.commonsdk.base.utils.StringUtils;
import com.evrinix.module_write.R;
import com.evrinix.module_write.readwrite.bean.ExamBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 录音界面视频播放控制器
 *
 */


public class WriteChantVideoRecordFragment extends BaseFragment {

    private SurfaceView mCourseSurfaceView;
    /**
     * Created lazily by startMediaPlay and set back to null by stopMediaPlay; each lifecycle
     * method checks it for null before touching it.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * The last surface reported by surfaceCreated; while it is null, startMediaPlay returns
     * without doing anything.
     */
    private Surface mSurface;

    /**
     * Message codes for mHandler; surfaceCreated is sent by the surface callback, and the other
     * two select the play-control and play-time branches.
     */
    private static  final int surfaceCreated = 1;
    private static  final int playControlGone = 2;
    private static  final int videoPlayTime = 3;
    private static final String TAG = "WriteChantVideoRecordF";

    private int playControlShowTime = 0;

    private String mPlayUrl;
    ExamBean examBean;
    /**
     * Holds one of the WritePlayStatus strings and is compared with equals; it is the only link
     * between the lifecycle callbacks and the asynchronous prepared callback.
     */
    private String mPlayStatus = WritePlayStatus.NO_STATUS;
    /**
     * Page index of this fragment, matched against the integer carried by play events.
     */
    int position;

    /**
     * Packs the Serializable exam bean and the page position into arguments; onCreate reads them
     * back under the same keys.
     */
    public static WriteChantVideoRecordFragment newInstance(ExamBean examBean, int position) {
        WriteChantVideoRecordFragment fragment = new WriteChantVideoRecordFragment();
        Bundle args = new Bundle();
        args.putSerializable("examInfo", examBean);
        args.putInt("position",position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // setupView only registers the surface callback, so playback cannot begin until that
        // callback fires.
        View view = inflater.inflate(R.layout.write_chant_fragment_video_herizontal, null);
        setupView(view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            examBean = (ExamBean) getArguments().getSerializable("examInfo");
            mPlayUrl = examBean.getTitleContent().getUrl();
            position = getArguments().getInt("position");
            // No surface has been created yet at this point, so startMediaPlay returns at its
            // surface check; page 0 actually starts from the surfaceCreated message.
            playMedia(0);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG,"onResume");
        // Trace: a pause during preparation gives PREPARE_PAUSE; if onPrepared has since run it
        // turned that into PAUSE, and the first branch starts the player; if preparation is still
        // running, NO_STATUS lets onPrepared take its PREPARE branch and start by itself.
        if (mMediaPlayer != null && mPlayStatus.equals(WritePlayStatus.PAUSE))
        {
            mMediaPlayer.start();
            mPlayStatus = WritePlayStatus.START;
        }
        else if (mMediaPlayer != null && mPlayStatus.equals(WritePlayStatus.PREPARE_PAUSE))
        {
            mPlayStatus = WritePlayStatus.NO_STATUS;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses a started player and marks PAUSE; a player still preparing is marked
        // PREPARE_PAUSE, so a prepare that finishes later stays paused.
        if (mMediaPlayer != null)
        {
            if (mPlayStatus.equals(WritePlayStatus.START)) {
                mMediaPlayer.pause();
                mPlayStatus = WritePlayStatus.PAUSE;
            } else if (!mPlayStatus.equals(WritePlayStatus.PAUSE)) {
                mPlayStatus = WritePlayStatus.PREPARE_PAUSE;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG,"onStart");
        // onStart runs before onResume, so when the status is PAUSE only this branch starts the
        // player and onResume then finds START.
        if (mMediaPlayer != null && mPlayStatus.equals(WritePlayStatus.PAUSE))
        {
            mMediaPlayer.start();
            mPlayStatus = WritePlayStatus.START;
        }
    }

    @Override
    public void onStop(){
        super.onStop();
        Log.d(TAG,"onStop");
        // Only a started player is paused here; onPause has already run and handled the other
        // states.
        if (mMediaPlayer != null && mPlayStatus == WritePlayStatus.START)
        {
            mMediaPlayer.pause();
            mPlayStatus = WritePlayStatus.PAUSE;
        }
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Log.d(TAG,"onDestroy");
        // Frees the player whatever state it is in.
        stopMediaPlay();
    }

    /**
     * Needs both a surface and a URL. A playing player only gets the new surface; otherwise it is
     * reset and prepared again from the URL, so a repeat call restarts the video from the
     * beginning. Exceptions from setDataSource or the player are caught and printed, leaving
     * mPlayStatus unchanged.
     */
    protected void startMediaPlay(final Surface surface, String playUrl)
    {
        Log.d(TAG,"startMediaPlay");
        if (surface == null || StringUtils.isEmpty(playUrl))
        {
            Log.d(TAG,"startMediaPlay surface == null || StringUtils.isEmpty(playUrl)");
            return;
        }
        Log.d(TAG,"both ok for surface playurl");
        try {
            if (mMediaPlayer == null) mMediaPlayer = new MediaPlayer();

            // Keeps the current playback and only moves it to the given surface.
            if (mMediaPlayer.isPlaying())
            {
                Log.d(TAG,"startMediaPlay is Playing");
                mMediaPlayer.setSurface(surface);
                return;
            }

            Log.d(TAG,"startMediaPlay playUrl:"+playUrl);
            Log.d(TAG,"Uri.parse(playUrl) playUrl:"+Uri.parse(playUrl));
            // reset returns the player to the idle state that setDataSource requires, whether it
            // was new, prepared or paused.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(getActivity(), Uri.parse(playUrl));
            mMediaPlayer.prepareAsync();

            // If the fragment was paused during async preparation (status PAUSE or PREPARE_PAUSE), the video is
            // held paused; otherwise it starts straight away.
            mMediaPlayer.setOnPreparedListener((mediaPlayer) -> {
                mMediaPlayer.setSurface(surface);
                if(mPlayStatus.equals(WritePlayStatus.PAUSE) || mPlayStatus.equals(WritePlayStatus.PREPARE_PAUSE)){
                    mPlayStatus = WritePlayStatus.PREPARE_PAUSE;
                }else{
                    mPlayStatus = WritePlayStatus.PREPARE;
                }

                Log.d(TAG,"MediaPlayer onPrepared");
                Log.d(TAG,"MediaPlayer onPrepared duration:"+mMediaPlayer.getDuration());
                // pause() is not valid on a player that was never started; PAUSE alone lets
                // onResume start it.
                if(mPlayStatus.equals(WritePlayStatus.PREPARE_PAUSE)){
                    mPlayStatus = WritePlayStatus.PAUSE;
                }else if (mPlayStatus.equals(WritePlayStatus.PREPARE)) {
                    mMediaPlayer.start();
                    mPlayStatus = WritePlayStatus.START;
                }
                // Playback does not loop, so the completion listener fires once when the video
                // reaches its end.
                mMediaPlayer.setLooping(false);
            });

            // Reports the end of the video as a CHANTVIDEOEND event carrying an answer marked
            // right, with qusId set to AnsBean.NONE.
            mMediaPlayer.setOnCompletionListener((player) ->{
                Log.d(TAG,"MediaPlayer onPrepared  setOnSeekCompleteListener CurrentPosition:"+player.getCurrentPosition());
                EventBusCarrier carrier = new EventBusCarrier();
                carrier.setEventType(EventCode.CHANTVIDEOEND);
                AnsBean bean= new AnsBean();
                bean.setRight(true);
                bean.setQusId(AnsBean.NONE);
                carrier.setObject(bean);
                carrier.setObject(bean);
                EventBus.getDefault().post(carrier);
            });

            // A finished seek sets COMPLETE; onPause then treats that like an unstarted state and
            // sets PREPARE_PAUSE.
            mMediaPlayer.setOnSeekCompleteListener((player) ->{
                mPlayStatus = WritePlayStatus.COMPLETE;
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * While a player exists: stop, reset, release, then null the field and set NO_STATUS, so the
     * next startMediaPlay builds a new player. STOP holds only between these steps.
     */
    protected void stopMediaPlay()
    {
        Log.d(TAG,"stopMediaPlay");
        if (mMediaPlayer != null)
        {
            Log.d(TAG,"stopMediaPlay mMediaPlayer != null");
            mMediaPlayer.stop();
            mPlayStatus = WritePlayStatus.STOP;
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mPlayStatus = WritePlayStatus.NO_STATUS;
        }
    }


    /**
     * Hands the surface to mHandler instead of starting playback directly, so the start runs in a
     * later message on the handler's looper.
     */
    private class VideoSurfaceCallBack implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(@NonNull SurfaceHolder holder) {
            Log.d(TAG,"VideoSurfaceCallBack surfaceCreated");
            mSurface = holder.getSurface();
            Message message = new Message();
            message.what = surfaceCreated;
            mHandler.sendMessage(message);
        }

        @Override
        public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
            Log.d(TAG,"VideoSurfaceCallBack surfaceChanged");
        }

        @Override
        public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
            Log.d(TAG,"VideoSurfaceCallBack surfaceDestroyed");
        }
    }

    /**
     * The callback must be registered before the surface is created, or surfaceCreated is never
     * seen and mSurface stays null.
     */
    private void setupView(View view) {
        mCourseSurfaceView = view.findViewById(R.id.sf_course_view);
        mCourseSurfaceView.getHolder().addCallback(new VideoSurfaceCallBack());
    }


    /**
     * Runs on the main thread. A release event stops this page's player; a play event carries a
     * page position, and only the page with that position starts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(EventBusCarrier carrier) {
        if(carrier.getEventType() == EventCode.EXAMFORVIDEORELEASE) {
            stopMediaPlay();
        }else if(carrier.getEventType() == EventCode.EXAMPLAYMUSIC) {
            playMedia((Integer) carrier.getObject());
        }
    }

    /**
     * The Integer is unboxed to compare with the int field; on a match startMediaPlay restarts
     * from the URL, or only re-attaches the surface if the video is already playing.
     */
    private void playMedia(Integer position) {
        if(position == this.position) {
            startMediaPlay(mSurface, mPlayUrl);
        }
    }

    /**
     * Formats milliseconds as HH:MM:SS, with hours wrapping at 24; for 3,725,000 ms: hours 1,
     * minutes 2, seconds 5, giving 01:02:05.
     */
    private String getMMss(int mss) {
        int hours = (mss / (1000 * 60 * 60) % 24);
        int minutes = (mss / (1000 * 60) % 60);
        int seconds = (mss / 1000 % 60);

        return (hours < 10 ? "0" : "") + hours + ":" +
                (minutes < 10 ? "0" : "") + minutes + ":" +
                (seconds < 10 ? "0" + seconds : "" + seconds);
    }

    /**
     * Built while the fragment is constructed, so it uses the looper of the constructing thread;
     * returning false lets Handler's own handleMessage run afterwards, which adds nothing here.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            switch (message.what){
                case surfaceCreated:
                    // Only page 0 starts on its own; other pages wait for event 4 with their
                    // position, but an existing player is moved to the new surface.
                    if(position == 0){
                        startMediaPlay(mSurface, mPlayUrl);
                    }else if(mMediaPlayer != null){
                        mMediaPlayer.setSurface(mSurface);
                    }
                    break;
                case playControlGone:
                    hidePlayControl();
                    break;
                case videoPlayTime:
                    // arg1 carries the current play time.
                    updateVideoPlayTime(message.arg1);
                    break;
                default:
            }
            return false;
        }
    });

    /**
     * Both hidePlayControl and showPlayControl only reset the counter to 0.
     */
    private void hidePlayControl(){
        playControlShowTime = 0;
    }

    private void showPlayControl(){
        playControlShowTime = 0;
    }

    private void updateVideoPlayTime(int currentTime)
    {
    }

}
