/*
 * Plays a course video in landscape on a SurfaceView from a URL carried by the launching Intent,
 * with play/pause, looping, seeking, auto-hiding controls, an end panel and an optional camera
 * preview. Playback begins only once both the URL has been read and the video surface exists;
 * whichever comes second calls startMediaPlay. The string mPlayStatus is shared by the lifecycle
 * callbacks, the prepared and completion listeners and the buttons, so each can tell a lifecycle
 * pause from a user pause or an unfinished prepare. After preparation, a one-second Timer drives
 * the seek bar, time label and control auto-hide through mHandler, and the lesson id is posted to
 * the server.
 */
package com.evrinix.module_listen.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.BaseHorizontalActivity;
import com.ixvimex.commonsdk.base.bean.ListenModuleProgressBean;
import com.ixvimex.commonsdk.base.config.CommonPrefs;
import com.ixvimex.commonsdk.base.retrofit.AbsDataOnlyPost;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriberForOnlyPost;
import com.ixvimex.commonsdk.base.utils.StringUtils;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.evrinix.module_listen.R;
import com.evrinix.module_listen.net.ListenService;
import com.evrinix.module_listen.util.ListenFollowTeacherUtil;
import com.evrinix.module_listen.widget.CameraSurfaceView;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Implements OnClickListener so one onClick method serves the cancel, play and loop buttons
 * registered in setupView.
 */
public class ListenRevtellVideoHerizontalActivity extends BaseHorizontalActivity implements View.OnClickListener {
    private static final String TAG = "ListenRevtellVideo";
    private SurfaceView mCourseSurfaceView;
    private TextView tv_cancel;
    private TextView tv_recycle;
    private ImageButton btn_play;
    private TextView tv_play_time;
    private TextView tv_has_play_time;
    private SeekBar sb_time_line;
    private MediaPlayer mMediaPlayer;
    private CameraSurfaceView mCameraSurfaceView;
    /**
     * Set on the handler thread when the surfaceCreated message arrives; together with isUrlGet it
     * decides when playback may start.
     */
    boolean isSurfaceCreate = false;
    /**
     * Set by getData only after every check on the course data passes, so any failed check leaves
     * playback never started.
     */
    boolean isUrlGet = false;
    private String mPlayUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listen_activity_retell_herizontal);
        tvReview = findViewById(R.id.tv_review);
        tvNext = findViewById(R.id.tv_next);
        llEnd = findViewById(R.id.ll_end);
        rlPlayControl = findViewById(R.id.rl_play_control);
        Log.d(TAG, "onCreate");
        // getData runs before setupView registers the surface callback, so isSurfaceCreate is
        // still false here and playback is left to the surfaceCreated message.
        getData();
        setupView();
        // The dialog is dismissed by the prepared listener or by the early-return and exception
        // paths in startMediaPlay.
        showWaitingDialog("正在加载复述内容...");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // Only a lifecycle pause ("PAUSE") is resumed; "USER_PAUSE" from the play button stays
        // paused. onStart usually resumes first, after which the status is "START" and this does
        // nothing.
        if (mMediaPlayer != null && mPlayStatus.equals("PAUSE")) {
            mMediaPlayer.start();
            mPlayStatus = "START";
        } else if (mPlayStatus.equals("PREPARING_PAUSE")) {
            mPlayStatus = "NO_STATUS";
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        if (mMediaPlayer != null && mPlayStatus.equals("START")) {
            mMediaPlayer.pause();
            mPlayStatus = "PAUSE";
        } else if (mMediaPlayer != null && mPlayStatus.equals("NO_STATUS")) {
            mPlayStatus = "PREPARING_PAUSE";
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
        if (mMediaPlayer != null && mPlayStatus.equals("PAUSE")) {
            mMediaPlayer.start();
            mPlayStatus = "START";
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
        if (mMediaPlayer != null && mPlayStatus.equals("START")) {
            mMediaPlayer.pause();
            mPlayStatus = "PAUSE";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // The timer is cancelled before the player is released so no further ticks are scheduled
        // against it.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        stopMediaPlay();
    }

    /**
     * Message codes handled by mHandler: surface ready, hide controls, and update the elapsed-time
     * label with arg1 in milliseconds.
     */
    private static final int surfaceCreated = 1;
    private static final int playControlGone = 2;
    private static final int videoPlayTime = 3;

    /**
     * Built without an explicit Looper, so it uses the looper of the thread constructing the
     * activity; the timer and surface callbacks route their work through it.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case surfaceCreated:
                    isSurfaceCreate = true;
                    // Covers the case where the URL arrived first; the reverse order is handled at
                    // the end of getData.
                    if (isUrlGet) {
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
            return false;
        }
    });

    private Surface mSurface;

    /**
     * Holds one of "NO_STATUS", "PREPARING_PAUSE", "PREPARE", "PREPARE_PAUSE", "START", "PAUSE",
     * "USER_PAUSE", "COMPLETE" or "STOP", always compared with equals.
     */
    private String mPlayStatus = "NO_STATUS";

    LinearLayout llEnd;
    TextView tvReview;
    TextView tvNext;

    protected void startMediaPlay(Surface surface, String playUrl) {
        Log.d(TAG, "startMediaPlay url:" + playUrl);
        // Without a surface or URL nothing can play, so the loading dialog is closed instead of
        // left open.
        if (surface == null || StringUtils.isEmpty(playUrl)) {
            Log.d(TAG, "startMediaPlay surface == null || StringUtils.isEmpty(playUrl)");
            dismissWaitingDialog();
            return;
        }
        try {
            // The player is created lazily and reused across calls until stopMediaPlay releases
            // it.
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            }
            // A player that is already running, paused or completed only moves to the new
            // surface. Otherwise it is reset first, since setDataSource needs an idle player.
            if (mMediaPlayer.isPlaying() || !mPlayStatus.equals("NO_STATUS")) {
                Log.d(TAG, "startMediaPlay is Playing");
                mMediaPlayer.setSurface(surface);
                return;
            }
            Log.d(TAG, "startMediaPlay playUrl:" + playUrl);
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(this, Uri.parse(playUrl));
            mMediaPlayer.setSurface(surface);
            // Preparation is asynchronous; everything that needs the duration or video size waits
            // for the prepared listener.
            mMediaPlayer.prepareAsync();

            mMediaPlayer.setOnPreparedListener(mp -> {
                // A pause that arrived while preparing becomes "PREPARE_PAUSE", so the player is
                // prepared but not started.
                if (mPlayStatus.equals("PAUSE") || mPlayStatus.equals("PREPARING_PAUSE")) {
                    mPlayStatus = "PREPARE_PAUSE";
                } else {
                    mPlayStatus = "PREPARE";
                }
                Log.d(TAG, "MediaPlayer onPrepared");
                int duration = mMediaPlayer.getDuration();
                Log.d(TAG, "MediaPlayer onPrepared duration:" + duration);
                // The seek bar uses milliseconds, so progress values map directly to seekTo
                // positions.
                sb_time_line.setMax(duration);
                // Shows total length; for example a duration of 125000 ms shows "00:02:05".
                tv_play_time.setText(getMMss(duration));
                if (mPlayStatus.equals("PREPARE_PAUSE")) {
                    // A prepared player is not playing yet, and pause() is not allowed before
                    // start(); the status alone keeps it paused until onStart or onResume.
                    mPlayStatus = "PAUSE";
                } else if (mPlayStatus.equals("PREPARE")) {
                    mMediaPlayer.start();
                    mPlayStatus = "START";
                    btn_play.setImageResource(R.drawable.listen_video_play);
                    // The "play" tag is what playControl reads to decide that the next tap should
                    // pause.
                    btn_play.setTag("play");
                }
                mMediaPlayer.setLooping(false);
                dismissWaitingDialog();
                // Starts the one-second ticker only once the player has a duration for the seek
                // bar.
                getProgress();
                // Notifies the server once the video is ready, using the lesson id read in
                // getData.
                if (!StringUtils.isEmpty(mCourseLessonId))
                    new ReviewPresenter().sendEnd(mCourseLessonId);
                // Placed after preparation because it reads the player's video size and the
                // laid-out surface size.
                initCameraView();
            });
            mMediaPlayer.setOnCompletionListener(mp -> {
                Log.d(TAG, "mMediaPlayer setOnCompletionListener");
                if (!mp.isPlaying()) {
                    Log.d(TAG, "mMediaPlayer setOnCompletionListener !mp.isPlaying()");
                    // "COMPLETE" matches none of the lifecycle checks, so the end panel stays up
                    // and playback does not restart on resume.
                    mPlayStatus = "COMPLETE";
                    setCompleteView();
                }
            });
        } catch (Exception e) {
            // Any failure in reset, setDataSource, setSurface or prepareAsync lands here, closing
            // the dialog and showing a toast.
            e.printStackTrace();
            dismissWaitingDialog();
            ToastUtils.show("视频加载失败，请返回后重试！");
        }
    }

    private void setCompleteView() {
        // The end panel appears only with course data, since the "next" action needs it; its
        // listeners are set again on every completion.
        if (mCourse != null) {
            llEnd.setVisibility(View.VISIBLE);
            tvNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toNext();
                }
            });
            tvReview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toReview();
                }
            });
        }
    }

    private void toReview() {
        llEnd.setVisibility(View.INVISIBLE);
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
            // start() on a completed MediaPlayer replays from the beginning.
            mMediaPlayer.start();
            mPlayStatus = "START";
        }
    }

    private void toNext() {
        if (mCourse != null) {
            // Opens the follow-teacher screen with the same course; this screen finishes whether
            // or not course data exists.
            ListenFollowTeacherUtil.startListenFollowTeacherActivity(mContext, mCourse);
        } else {
            ToastUtils.show("数据异常，请重试！");
        }
        finish();
    }

    RelativeLayout rlPlayControl;

    private void initCameraView() {
        // The camera overlay depends on a user preference and is skipped entirely when it is off.
        if (!CommonPrefs.getInstance().isOpenClassCamera()){
            Log.w(TAG, "initCameraView isOpenClassCamera false");
            return;
        }
        Log.d(TAG, "initCameraView");
        // Video width and height are only logged; the layout below uses the surface view's size.
        int videoWidth = mMediaPlayer.getVideoWidth();
        int videoHeight = mMediaPlayer.getVideoHeight();
        Log.d(TAG, "initCameraView videoWidth:" + videoWidth + " videoHeight" + videoHeight);
        int width = mCourseSurfaceView.getWidth();
        int height = mCourseSurfaceView.getHeight();
        Log.d(TAG, "initCameraView width:" + width + " height" + height);

        // With a 1920x1080 surface, askWidth is 480 and askHeight 540, so the question area is
        // 1440x1080 on the left and the camera 480x540 at the bottom right.
        int askWidth = width/4;
        int askHeight = height/2 ;

        // Existing children of rlPlayControl are removed so the question area sits at index 0 and
        // the camera at index 1; they then show and hide along with the controls.
        rlPlayControl.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        View ask = inflater.inflate(R.layout.listen_item_question_area, rlPlayControl, false);
        RelativeLayout.LayoutParams askParams = new RelativeLayout.LayoutParams(width - askWidth, height);
        askParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rlPlayControl.addView(ask, 0, askParams);

        LayoutInflater inflater2 = LayoutInflater.from(this);
        View cameraContainer = inflater2.inflate(R.layout.listen_item_student_view, rlPlayControl, false);
        mCameraSurfaceView = cameraContainer.findViewById(R.id.sf_student_view);
        mCameraSurfaceView.setDefaultCamera(false);
        // Both views are SurfaceViews, so z-ordering is needed for the camera preview to draw
        // above the course video.
        mCameraSurfaceView.setZOrderOnTop(true);
        mCameraSurfaceView.setZOrderMediaOverlay(true);
        mCameraSurfaceView.setCameraStateListener(new CameraSurfaceView.CameraStateListener() {
            @Override
            public void onCameraStateChange(CameraSurfaceView.CameraState state) {
                Log.d(TAG, "camera status: " + state.toString());
            }
        });
        RelativeLayout.LayoutParams cameraParams = new RelativeLayout.LayoutParams(askWidth, askHeight);
        cameraParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        cameraParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlPlayControl.addView(cameraContainer, 1, cameraParams);
    }

    /**
     * Stops, resets and releases the player, then nulls it; the final "NO_STATUS" means a later
     * startMediaPlay would build and prepare a fresh player.
     */
    protected void stopMediaPlay() {
        Log.d(TAG, "stopMediaPlay");
        if (mMediaPlayer != null) {
            Log.d(TAG, "stopMediaPlay mMediaPlayer != null");
            mMediaPlayer.stop();
            mPlayStatus = "STOP";
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mPlayStatus = "NO_STATUS";
        }
    }


    /**
     * Wires the buttons, seek bar and surface; the surface callback is registered last, which sets
     * off the surfaceCreated message.
     */
    private void setupView() {
        Log.d("ReviewHerizo", "setupView");
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);

        tv_recycle = findViewById(R.id.tv_recycle);
        tv_recycle.setOnClickListener(this);

        tv_play_time = findViewById(R.id.tv_play_time);
        tv_has_play_time = findViewById(R.id.tv_has_play_time);
        btn_play = findViewById(R.id.btn_play);
        btn_play.setOnClickListener(this);

        sb_time_line = findViewById(R.id.sb_time_line);
        sb_time_line.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int pos, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.d(TAG, "onStopTrackingTouch");
                int pos = seekBar.getProgress();
                // Seeking applies only while playing; a drag while paused moves the bar but not
                // the player.
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    Log.d(TAG, "onStopTrackingTouch mMediaPlayer seekTo pos:" + pos);
                    mMediaPlayer.seekTo(pos);
                }
            }
        });

        mCourseSurfaceView = findViewById(R.id.sf_course_view);
        // Each touch toggles the control bar; returning false leaves the event unconsumed.
        mCourseSurfaceView.setOnTouchListener((v, event) -> {
            if (rlPlayControl.getVisibility() == View.VISIBLE) {
                hidePlayControl();
            } else {
                showPlayControl();
            }
            return false;
        });
        mCourseSurfaceView.getHolder().addCallback(new VideoSurfaceCallBack());
    }

    private ListenModuleProgressBean mCourse;
    private String mCourseLessonId;

    private void getData() {
        Intent intent = getIntent();
        // Every failed check shows a toast and returns with isUrlGet still false, so the video
        // never starts.
        if (intent == null) {
            ToastUtils.show("数据异常，请返回后重试！");
            return;
        }
        // From API 33 the typed getParcelableExtra overload is used; older versions fall back to
        // the untyped one.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU)
            mCourse = intent.getParcelableExtra("/listen/course/data", ListenModuleProgressBean.class);
        else
            mCourse = intent.getParcelableExtra("/listen/course/data");

        if (mCourse == null) {
            ToastUtils.show("课程数据异常，请返回后重试！");
            return;
        }
        if (StringUtils.isEmpty(mCourse.nineGridUrl)) {
            ToastUtils.show("视频数据异常，请返回后重试！");
            return;
        }
        Log.d(TAG, "getData mCourse.nineGridUrl:" + mCourse.nineGridUrl);
        mPlayUrl = mCourse.nineGridUrl;
        isUrlGet = true;
        // Starts at once only if the surface already exists; otherwise the surfaceCreated message
        // starts playback.
        if (isSurfaceCreate) {
            startMediaPlay(mSurface, mPlayUrl);
        }
        // Stored as a string for the JSON request body sent by ReviewPresenter.
        mCourseLessonId = String.valueOf(mCourse.courseLessonId);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_cancel) {
            showExitDialog();
        } else if (view.getId() == R.id.btn_play) {
            playControl();
        } else if (view.getId() == R.id.tv_recycle) {
            setCircle();
        }
    }

    /**
     * 设置循环播放
     */
    private void setCircle() {
        // Without a player there is nothing to loop, so taps before preparation are ignored.
        if (mMediaPlayer == null) {
            return;
        }
        // Turning looping on also starts a paused or completed player; the button background
        // switches to the icon for the opposite action.
        if (!mMediaPlayer.isLooping()) {
            mMediaPlayer.setLooping(true);
            if (!mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
                mPlayStatus = "START";
            }
            ToastUtils.show("循环已打开");
            tv_recycle.setBackgroundResource(R.mipmap.video_uncircle);
        } else {
            mMediaPlayer.setLooping(false);
            ToastUtils.show("循环已关闭");
            tv_recycle.setBackgroundResource(R.mipmap.video_circle);
        }

    }

    private void playControl() {
        Log.d(TAG, "playControl");
        // The tag "play" marks running playback. A null tag falls back to whether the player is
        // actually running. A pause from here is USER_PAUSE, which the lifecycle callbacks leave.
        String playStatus = (String) btn_play.getTag();
        Log.d(TAG, "playControl playStatus:" + playStatus);
        if (playStatus != null ? playStatus.equals("play") : mMediaPlayer.isPlaying()) {
            btn_play.setImageResource(R.drawable.listen_video_pause);
            mMediaPlayer.pause();
            mPlayStatus = "USER_PAUSE";
            btn_play.setTag("pause");
        } else {
            btn_play.setImageResource(R.drawable.listen_video_play);
            mMediaPlayer.start();
            mPlayStatus = "START";
            btn_play.setTag("play");
        }
    }

    /**
     * pos is in milliseconds, taken from getCurrentPosition in the ticker.
     */
    private void updateVideoPlayTime(int pos) {
        String str = getMMss(pos);
        tv_has_play_time.setText(str);
    }

    /**
     * Converts milliseconds to HH:MM:SS; for example 3725000 ms is 3725 s, giving "01:02:05".
     * Hours wrap at 24.
     */
    private String getMMss(int time) {
        int totalTime = time / 1000;
        //计算小时数
        int hour = (totalTime / 3600) % 24;
        //计算分钟数
        int min = (totalTime / 60) % 60;
        //计算秒数
        int sec = totalTime % 60;
        //将时间拼接并返回
        return (hour < 10 ? "0" + hour : "" + hour) +
                ":" + (min < 10 ? "0" + min : "" + min) +
                ":" + (sec < 10 ? "0" + sec : "" + sec);
    }

    //播放控制栏已显示的秒数，超过后自动隐藏
    private int playControlShowTime = 0;

    /**
     * Both hide and show reset the counter, so each display of the controls gets a fresh
     * countdown.
     */
    private void hidePlayControl() {
        tv_cancel.setVisibility(View.GONE);
        tv_recycle.setVisibility(View.GONE);
        rlPlayControl.setVisibility(View.GONE);
        playControlShowTime = 0;
    }

    private void showPlayControl() {
        tv_cancel.setVisibility(View.VISIBLE);
        tv_recycle.setVisibility(View.VISIBLE);
        rlPlayControl.setVisibility(View.VISIBLE);
        playControlShowTime = 0;
    }

    private void getProgress() {
        // The Timer is created once and kept in mTimer so onDestroy can cancel it.
        if (mTimer == null) {
            mTimer = new Timer();
        }
        // The task runs on the Timer thread and posts its work to mHandler, which belongs to the
        // thread that built the activity, so player, views and counter are only used there.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(() -> {
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        // The same millisecond position feeds the seek bar directly and the time
                        // label through a videoPlayTime message.
                        int pos = mMediaPlayer.getCurrentPosition();
                        sb_time_line.setProgress(pos);
                        Message msg = new Message();
                        msg.what = videoPlayTime;
                        msg.arg1 = pos;
                        mHandler.sendMessage(msg);
                    }

                    if (rlPlayControl.getVisibility() == View.VISIBLE) {
                        // Counts ticks while the controls are visible; on the sixth tick (count 6
                        // > 5) a hide message is sent, and hidePlayControl resets the count to 0.
                        playControlShowTime++;
                        if (playControlShowTime > 5) {
                            Message msg = new Message();
                            msg.what = playControlGone;
                            mHandler.sendMessage(msg);
                        }
                    }
                });
            }
        }, 0, 1000);

    }

    private Timer mTimer;

    /**
     * Exit needs no confirmation; it simply finishes the activity.
     */
    private void showExitDialog() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled here (repeat count 0); the event still goes on to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showExitDialog();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posts the lesson id to startNineGrid; success and end callbacks do nothing and errors are
     * only logged.
     */
    class ReviewPresenter extends AbsPresenter {
        //视频准备完成后通知九宫格接口
        private void sendEnd(String courseLessonId) {
            Info info = new Info(courseLessonId);
            String toJson = new Gson().toJson(info);
            // Gson turns Info into a JSON object with one courseLessonId field.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), toJson);
            addSubscription(ListenService.getService().startNineGrid(body), new NetSubscriberForOnlyPost<AbsDataOnlyPost>() {
                @Override
                public void onMyNext(AbsDataOnlyPost response) {
                }

                @Override
                public void onEnd() {
                }

                @Override
                public void onMyError() {
                    Log.d("tagdd", "onMyError");
                }
            });
        }
    }

    /**
     * Keeps the holder's surface and forwards readiness to mHandler, where startMediaPlay runs
     * once the URL is also known; destruction is only logged and mSurface keeps the old reference.
     */
    private class VideoSurfaceCallBack implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.d(TAG, "VideoSurfaceCallBack surfaceCreated");
            mSurface = holder.getSurface();
            Message msg = new Message();
            msg.what = surfaceCreated;
            Log.d("tagdd", "surface cre: --1");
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

    /**
     * Request body for sendEnd; its field name becomes the JSON key.
     */
    class Info {
        String courseLessonId;

        public Info(String courseLessonId) {
            this.courseLessonId = courseLessonId;
        }
    }
}
