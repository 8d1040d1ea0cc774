/*
 * Drives the follow-the-teacher screen: it sizes the play area and video surface, plays the
 * teacher video in a MediaPlayer, overlays a camera preview once playback is prepared, and binds a
 * screen-recording service whose file path is forwarded to the view. Surface creation posts a
 * message to mHandler, whose surfaceCreated case calls startMediaPlay; the prepared listener then
 * starts or pauses the player, rebuilds the overlays and starts a one-second Timer that posts the
 * play position back through the same Handler. The string mPlayStatus carries player state between
 * these callbacks and the lifecycle methods. setData, setRlPlayArea and setmCourseSurfaceView need
 * to have run before preparation finishes, because playback reads mPlayUrl and initCameraView uses
 * both views.
 */
package com.evrinix.module_listen.presenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.bean.ListenModuleProgressBean;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.ixvimex.commonsdk.base.utils.StringUtils;
import com.evrinix.module_listen.R;
import com.evrinix.module_listen.activity.ListenFollowTeacherActivity;
import com.evrinix.module_listen.bean.ListenMyShowInfo;
import com.evrinix.module_listen.net.ListenService;
import com.evrinix.module_listen.screen_shot.CommonUtil;
import com.evrinix.module_listen.screen_shot.ScreenRecordService;
import com.evrinix.module_listen.screen_shot.ScreenUtil;
import com.evrinix.module_listen.view.FollowTeacherView;
import com.evrinix.module_listen.widget.CameraSurfaceView;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * description：跟老师做presenter
 */
public class FollowTeacherPresenter extends AbsPresenter<FollowTeacherView> {
    private static final String TAG = "FollowTeacherPresenter";
    // mediaPlayer 播放状态
    private String mPlayStatus = "NO_STATUS";

    ListenFollowTeacherActivity activity;
    private CameraSurfaceView mCameraSurfaceView;
    private View followTeacher;
    /**
     * Set by the activity; the completion listener acts only while this is true and clears it, so
     * one playback end stops the recording at most once.
     */
    private boolean isInRecording = false;
    private RelativeLayout rl_play_erea;
    private SurfaceView mCourseSurfaceView;
    SurfaceHolder surfaceHolder;
    /**
     * Captured in surfaceCreated and read later by the Handler's surfaceCreated case when it
     * starts playback.
     */
    private Surface mSurface;
    // MediaPlayer实体
    private MediaPlayer mMediaPlayer;
    /**
     * Message codes for mHandler; playControlGone is accepted but does nothing.
     */
    private static final int surfaceCreated = 1;//播放器创建
    private static final int playControlGone = 2;//播放器隐藏控制按钮
    private static final int videoPlayTime = 3;//更新播放时间
    /**
     * Created by getProgress, and cancelled and nulled in onPause and onDestroy so the next
     * getProgress builds a fresh timer.
     */
    private Timer mTimer;
    /**
     * Empty until setData runs; startMediaPlay does nothing with an empty URL.
     */
    private String mPlayUrl = "";
    private ListenModuleProgressBean data;
    /**
     * Set only by startScreenRecordService; onDestroy unbinds only when it is non-null.
     */
    private ServiceConnection mServiceConnection;

    public FollowTeacherPresenter(ListenFollowTeacherActivity activity, FollowTeacherView mvpView) {
        this.mvpView = mvpView;
        this.activity = activity;
    }

    public void setInRecording(boolean inRecording) {
        isInRecording = inRecording;
    }

    //设置跟读视频url
    public void setData(ListenModuleProgressBean data) {
        // data must be non-null; its teacherFollowUrl is the URL played the next time the surface
        // is created.
        this.data = data;
        this.mPlayUrl = data.teacherFollowUrl;
    }

    //高宽比最大为4:3
    public void setRlPlayArea(RelativeLayout rl_play_erea) {
        this.rl_play_erea = rl_play_erea;
        int screenWidth = CommonUtil.getScreenWidth();
        int screenHeight = CommonUtil.getFullActivityHeight(activity);
        // Caps height at 4:3 of the width. Example: 1080x2340 gives 2340/1080 ≈ 2.17 > 1.333333,
        // so height becomes (int)(1080 × 1.333333) = 1439; a screen already at or under 4:3 keeps
        // its full height.
        if (screenHeight / (1.0 * screenWidth) > 1.333333) {
            screenHeight = (int) (screenWidth * 1.333333);
        }
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
        layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.rl_play_erea.setLayoutParams(layoutParams2);
    }

    /**
     * Seeks only while playing, so a paused, preparing or absent player ignores the request;
     * progress goes straight to seekTo, which takes milliseconds.
     */
    public void seekPlayer(int progress) {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.seekTo(progress);
            }
        }
    }

    //player surfaceview 设置
    public void setmCourseSurfaceView(SurfaceView surfaceView) {
        mCourseSurfaceView = surfaceView;
        surfaceHolder = mCourseSurfaceView.getHolder();
        // This callback is what starts playback: surfaceCreated posts to mHandler, which calls
        // startMediaPlay.
        surfaceHolder.addCallback(new VideoSurfaceCallBack());
        // Same 4:3 sizing as setRlPlayArea, so the video surface and the overlay area get
        // identical centred bounds.
        int screenWidth = CommonUtil.getScreenWidth();
        int screenHeight = CommonUtil.getFullActivityHeight(activity);
        if (screenHeight / (1.0 * screenWidth) > 1.333333) {
            screenHeight = (int) (screenWidth * 1.333333);
        }
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
        layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.mCourseSurfaceView.setLayoutParams(layoutParams2);
    }

    public void startScreenRecordService() {
        Log.d("tagdd", "service startScreenRecordService");
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Log.d("tagdd", "service connected");
                // The binder is cast to the service's own binder type; the service it returns is
                // handed to ScreenUtil, which the recording calls use afterwards.
                ScreenRecordService.RecordBinder binder = (ScreenRecordService.RecordBinder) service;
                ScreenUtil.setScreenService(binder.getRecordService());
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.d("tagdd", "service onServiceDisconnected" + name);
            }
        };
        //将服务与activity进行绑定，参数（Intent、ServiceConnection实例、模式）
        Intent screenRecord = new Intent(activity, ScreenRecordService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; the connection is kept so
        // onDestroy can unbind it.
        activity.bindService(screenRecord, mServiceConnection, Context.BIND_AUTO_CREATE);
        // Registered here and removed in onDestroy.
        ScreenUtil.addRecordListener(recordListener);
    }

    /**
     * Only onRecording does anything, passing the current recording file path to the view; the
     * other callbacks are empty.
     */
    private ScreenUtil.RecordListener recordListener = new ScreenUtil.RecordListener() {
        @Override
        public void onStartRecord() {
        }

        @Override
        public void onStopRecord(String filePath) {
        }

        @Override
        public void onPauseRecord() {
        }

        @Override
        public void onResumeRecord() {
        }

        @Override
        public void onRecording(String filePath) {
            mvpView.onRecording(filePath);
        }
    };

    /**
     * True until the first preparation finishes; that preparation starts the player and then
     * pauses it at once, and later preparations keep whatever state the status chooses.
     */
    private boolean first = true;

    /**
     * Reuses or creates the player. If it is already playing only the output surface is swapped;
     * otherwise it is reset, given playUrl and prepared asynchronously, and the listeners take
     * over when preparation ends. Nothing happens when surface is null or the URL empty, and any
     * exception thrown here is printed and swallowed.
     */
    protected void startMediaPlay(Surface surface, String playUrl) {
        Log.d(TAG, "startMediaPlay");
        // This check only logs; the guard that skips playback is the condition below.
        if (StringUtils.isEmpty(playUrl)) {
            Log.d(TAG, " StringUtils.isEmpty(playUrl)");
        }
        if (surface != null && StringUtils.isEmpty(playUrl) == false) {
            try {
                if (mMediaPlayer == null) {
                    mMediaPlayer = new MediaPlayer();
                }
                if (mMediaPlayer.isPlaying()) {
                    Log.d(TAG, "startMediaPlay is Playing");
                    mMediaPlayer.setSurface(surface);
                } else {
                    Log.d(TAG, "setDataSource startMediaPlay playUrl:" + playUrl);
                    // reset returns the player to the idle state so setDataSource is allowed even
                    // if it already held a source.
                    mMediaPlayer.reset();
                    mMediaPlayer.setDataSource(activity, Uri.parse(playUrl));

                    Log.d(TAG, "setDataSource startMediaPlay playUrl:" + playUrl);
                    //将SurfaceView传入到MediaPlayer中
                    mMediaPlayer.setSurface(surface);
                    // Preparation runs in the background; onPrepared arrives later through the
                    // listener registered next.
                    mMediaPlayer.prepareAsync();
                    //设置监听器
                    //准备成功
                    mMediaPlayer.setOnPreparedListener(mediaPlayer -> {
                        // 准备完成后，根据是否是暂停状态，设置准备完成后的状态，开始和暂停这两种状态是直接执行的
                        if (mPlayStatus.equals("PAUSE")) {
                            mPlayStatus = "PREPARE_PAUSE";
                        } else {
                            mPlayStatus = "PREPARE";
                        }
                        Log.d(TAG, "MediaPlayer onPrepared");
                        if (mPlayStatus.equals("PREPARE_PAUSE")) {
                            mMediaPlayer.pause();
                            mPlayStatus = "PAUSE";
                        } else if (mPlayStatus.equals("PREPARE")) {
                            mMediaPlayer.start();
                            mPlayStatus = "START";
                        }
                        mMediaPlayer.setLooping(false);
                        // Runs on every preparation, so the overlay views are rebuilt each time
                        // and another polling task is scheduled.
                        initCameraView();
                        getProgress();
                        this.mvpView.onMediaPerparedComplete();

                        // Applies after the start above, so the first preparation leaves the
                        // player paused.
                        if (first) {
                            mMediaPlayer.pause();
                            first = false;
                        }
                    });
                    //播完时
                    mMediaPlayer.setOnCompletionListener(mediaPlayer -> {
                        // Completion while not recording is ignored.
                        if (!isInRecording) {
                            return;
                        }
                        // Flag is cleared before stopping, so a later completion does nothing
                        // until recording is set again.
                        isInRecording = false;
                        ScreenUtil.stopScreenRecord(activity);
                        mvpView.onVideoComplete(ScreenUtil.getScreenRecordFilePath());
                    });
                    // After any seek the status reads COMPLETE, which matches none of the checks
                    // in onStart, onResume or onStop, so those leave the player as it is.
                    mMediaPlayer.setOnSeekCompleteListener(mediaPlayer -> mPlayStatus = "COMPLETE");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "startMediaPlay surface == null || StringUtils.isEmpty(playUrl)");
        }
    }

    /**
     * Stops, resets and releases the player and drops the reference, so the next startMediaPlay
     * creates a new one; the status ends at NO_STATUS.
     */
    protected void stopMediaPlay() {
        Log.d(TAG, "stopMediaPlay");
        if (null != mMediaPlayer) {
            Log.d(TAG, "stopMediaPlay mMediaPlayer != null");
            mMediaPlayer.stop();
            mPlayStatus = "STOP";
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mPlayStatus = "NO_STATUS";
        }
    }

    //获取进度，每一秒执行一次，发送Message
    private void getProgress() {
        // An existing timer is reused, and each call adds another task that runs immediately and
        // then every 1000 ms.
        if (null == mTimer) {
            mTimer = new Timer();
        }
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Copied to a local so the null check and the calls use one reference even if the
                // main thread nulls the field meanwhile.
                MediaPlayer player = mMediaPlayer;
                if (null != player) {
                    try {
                        if (player.isPlaying()) {
                            int currentPosition = player.getCurrentPosition();
                            Message message = new Message();
                            message.what = videoPlayTime;
                            message.arg1 = currentPosition;
                            // Runs on the timer thread; the message takes the position in
                            // milliseconds to mHandler's thread.
                            mHandler.sendMessage(message);
                        }
                    } catch (IllegalStateException e) {
                        // The player was released on the main thread; skip this poll.
                    }
                }
            }
        }, 0, 1000);
    }

    /**
     * Created without an explicit looper, so it runs on the thread that built the presenter; all
     * player start requests and time updates pass through it.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case surfaceCreated:
                    // Uses the surface and URL as they are when the message is handled, not when
                    // it was posted.
                    startMediaPlay(mSurface, mPlayUrl);
                    break;
                case playControlGone:
                    break;
                case videoPlayTime:
                    updateVideoPlayTime(message.arg1);
                    break;
                default:
                    break;
            }
            // Returning false lets Handler also call its own handleMessage, which does nothing by
            // default.
            return false;
        }
    });

    private void updateVideoPlayTime(int currentPosition) {
    }

    public void onResume() {
        Log.d(TAG, "onResume");
        // Resumes only a player that onStop paused; any other status is left alone.
        if (null != mMediaPlayer && mPlayStatus.equals("PAUSE")) {
            mMediaPlayer.start();
            mPlayStatus = "START";
        }
    }

    /**
     * Stops polling and fully releases the player; playback starts again only when a new
     * surfaceCreated reaches mHandler.
     */
    public void onPause() {
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
        stopMediaPlay();
    }

    public void onStart() {
        Log.d(TAG, "onStart");
        if (null != mMediaPlayer && mPlayStatus.equals("PAUSE")) {
            mMediaPlayer.start();
            mPlayStatus = "START";
        }
    }

    public void onStop() {
        Log.d(TAG, "onStop");
        // Only a started player is paused, and the PAUSE status is what lets onStart or onResume
        // restart it.
        if (null != mMediaPlayer && mPlayStatus.equals("START")) {
            mMediaPlayer.pause();
            mPlayStatus = "PAUSE";
        }
    }

    /**
     * Cancels polling, stops any recording, unregisters the listener, unbinds the service and
     * releases the player.
     */
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
        //停止录屏
        ScreenUtil.stopScreenRecord(activity);
        ScreenUtil.removeRecordListener(recordListener);
        if (null != mServiceConnection) {
            activity.unbindService(mServiceConnection);
            // Nulling the connection makes a repeated onDestroy skip the unbind.
            mServiceConnection = null;
        }
        stopMediaPlay();
    }

    private class VideoSurfaceCallBack implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.d(TAG, "VideoSurfaceCallBack surfaceCreated");
            // The surface is stored and playback is requested through mHandler rather than started
            // from this callback.
            mSurface = holder.getSurface();
            Message message = new Message();
            message.what = surfaceCreated;
            mHandler.sendMessage(message);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int i, int i1, int i2) {
            Log.d(TAG, "VideoSurfaceCallBack surfaceChanged");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.d(TAG, "VideoSurfaceCallBack surfaceDestroyed");
        }
    }

    //初始化录屏相机view
    private void initCameraView() {
        // Camera overlay takes half the video width and 34.08% of its height. Example: a 1080x1439
        // surface gives 540 wide and (int)(1439 × 0.3408) = 490 high.
        int superWidth = mCourseSurfaceView.getWidth();
        int superHeight = mCourseSurfaceView.getHeight();
        int cameraWidth = superWidth / 2;
        int cameraHeight = (int) (superHeight * 0.3408);
        // Clears views from earlier preparations, since this runs on every onPrepared.
        rl_play_erea.removeAllViews();
        View textureLayout = LayoutInflater.from(activity).inflate(R.layout.listen_item_camera_view, rl_play_erea, false);
        mCameraSurfaceView = (CameraSurfaceView) textureLayout.findViewById(R.id.sf_student_view);
        mCameraSurfaceView.setDefaultCamera(false);

        // These put the camera surface above the video surface so the preview is not hidden under
        // it.
        mCameraSurfaceView.setZOrderOnTop(true);
        mCameraSurfaceView.setZOrderMediaOverlay(true);
        mCameraSurfaceView.setCameraStateListener(new CameraSurfaceView.CameraStateListener() {
            @Override
            public void onCameraStateChange(CameraSurfaceView.CameraState status) {
            }
        });
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(cameraWidth, cameraHeight);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Aligned to the right edge and inserted at index 0 of the play area.
        rl_play_erea.addView(textureLayout, 0, layoutParams1);

        // Recording indicator, same size as the camera overlay; with no layout rules it sits at
        // the top-left and stays hidden until setRecVisbility(true).
        followTeacher = LayoutInflater.from(activity).inflate(R.layout.listen_item_follow_teacher_recording_view, rl_play_erea, false);
        followTeacher.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(cameraWidth, cameraHeight);
        rl_play_erea.addView(followTeacher, 0, layoutParams2);
    }

    /**
     * Depends on initCameraView having run, since followTeacher is only created there.
     */
    public void setRecVisbility(boolean flag) {
        if (flag) {
            followTeacher.setVisibility(View.VISIBLE);
        } else {
            followTeacher.setVisibility(View.GONE);
        }
    }

    /**
     * Gson turns its fields into the request JSON, e.g.
     * {"courseLessonId":"…","followVideoUrl":"…"}.
     */
    public class Info {
        String courseLessonId;
        String followVideoUrl;

        public Info(String courseLessonId, String followVideoUrl) {
            this.courseLessonId = courseLessonId;
            this.followVideoUrl = followVideoUrl;
        }

    }

    /**
     * 上报跟读视频
     */
    public void startTeacherFollow(String courseLessonId, String followVideoUrl) {
        // Reports the recorded follow video; the server reply is ignored and errors are only
        // printed.
        Info info = new Info(courseLessonId, followVideoUrl);
        String json = new Gson().toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json);
        addSubscription(ListenService.getService().startTeacherFollow(body), new NetSubscriber<AbsData<ListenMyShowInfo>>() {
            @Override
            public void onMyError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onMyNext(AbsData<ListenMyShowInfo> myShowInfoAbsData) {
            }

            @Override
            public void onEnd() {
            }
        });
    }


    /**
     * Starts a paused player without changing mPlayStatus.
     */
    public void restart() {
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
        }
    }

    /**
     * Releases the player, timer, recording and service before closing the activity.
     */
    public void finish() {
        onDestroy();
        activity.finish();
    }
}
