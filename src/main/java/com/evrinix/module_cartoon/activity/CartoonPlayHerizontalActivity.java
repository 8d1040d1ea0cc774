/*
 * Plays one cartoon video from a URL in the intent on a SurfaceView, and posts the play id to a
 * statistics service. Playback needs both the URL and the drawing surface: getData records the
 * URL, the surface callback posts a message to mHandler, and the handler calls startMediaPlay once
 * both are present. mPlayStatus follows the player through the lifecycle callbacks, which pause it
 * in onPause/onStop and resume it in onStart/onResume. After preparation, a one-second timer moves
 * the seek bar, updates the elapsed time and hides the controls once they have been visible long
 * enough. The timer task and onDestroy both lock the activity around their use of mMediaPlayer.
 */
package com.evrinix.module_cartoon.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.BaseHorizontalActivity;
import com.ixvimex.commonsdk.base.dialog.CommonDialog;
import com.ixvimex.commonsdk.base.retrofit.AbsDataOnlyPost;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriberForOnlyPost;
import com.ixvimex.commonsdk.base.utils.DeviceUtils;
import com.ixvimex.commonsdk.base.utils.StringUtils;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.evrinix.module_cartoon.R;
import com.evrinix.module_cartoon.bean.PlayStatus;
import com.evrinix.module_cartoon.net.CartoonService;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 *
 * 描述：播放
 */
@Route(path = "/cartoon/play")
public class CartoonPlayHerizontalActivity extends BaseHorizontalActivity implements View.OnClickListener {
    private static final String TAG = "CartoonPlayHerizontalActivity";
    /**
     * Message codes for mHandler: the surface is ready, hide the controls, and show the elapsed
     * time, with arg1 carrying the position in ms.
     */
    private static final int surfaceCreated = 1;
    private static final int playControlGone = 2;
    private static final int videoPlayTime = 3;

    private ImageButton btn_play;
    private ImageView ivCover;
    private RelativeLayout rl_play_control;
    private SurfaceView mCourseSurfaceView;
    private MediaPlayer mMediaPlayer;
    private SeekBar sb_time_line;
    private TextView tv_play_time;
    private TextView tv_has_play_time;
    private TextView tv_cancel;
    private TextView tv_recycle;
    private Timer mTimer;
    /**
     * Intent extra keys: URL carries the video address as a String and ID carries the play id as
     * an int, where -1 means absent.
     */
    public static final String URL = "/cartoon/play/url";
    public static final String ID = "/cartoon/play/id";
    private String mPlayUrl;
    private int playId;

    private Surface mSurface;
    /**
     * Each flag is set once, so whichever of URL and surface comes last can trigger
     * startMediaPlay; isUrlGet needs a non-empty URL and an id other than -1.
     */
    boolean isSurfaceCreate = false;
    boolean isUrlGet = false;
    /**
     * Position in ms that the prepared player seeks to after it starts; it is 0 at first, and the
     * error listener raises it so that a restart resumes there.
     */
    int seekTime = 0;
    /**
     * Counts timer ticks, about one per second, while the controls are visible; showing or hiding
     * the controls sets it back to 0.
     */
    private int playControlShowTime = 0;

    /**
     * Lifecycle callbacks only touch a player that is in START or PAUSE, and the prepared listener
     * reads PAUSE to decide whether to hold playback.
     */
    private PlayStatus mPlayStatus = PlayStatus.NO_STATUS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cartoon_activity_player_herizontal);
        getData();
        setupView();
        // The waiting dialog is shown only when getData found a usable URL; it is dismissed on
        // preparation, on error, on the early return in startMediaPlay and on an exception there.
        if (isUrlGet) {
            showWaitingDialog("正在加载动画...");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        if (mMediaPlayer != null) {
            // Only a player that was paused is restarted. Because onStart runs before onResume,
            // the first one restarts it and the second then finds START and does nothing.
            if (mPlayStatus == PlayStatus.PAUSE) {
               mMediaPlayer.start();
               mPlayStatus = PlayStatus.START;
            }

        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        if (mMediaPlayer != null) {
            // Paired with onStop: whichever runs first pauses the player and sets PAUSE, so the
            // other finds PAUSE and leaves it alone.
            if (mPlayStatus == PlayStatus.START) {
                mMediaPlayer.pause();
                mPlayStatus = PlayStatus.PAUSE;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
        if (mMediaPlayer != null) {
            if (mPlayStatus == PlayStatus.PAUSE) {
                mMediaPlayer.start();
                mPlayStatus = PlayStatus.START;
            }
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
        if (mMediaPlayer != null) {
            if (mPlayStatus == PlayStatus.START) {
                mMediaPlayer.pause();
                mPlayStatus = PlayStatus.PAUSE;
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        if (mTimer != null) {
            // The timer is cancelled first. A run that is already in progress is kept away from
            // the player by the lock below, not by the cancel.
            mTimer.cancel();
            mTimer = null;
        }
        synchronized (this) {
            stopMediaPlay();
        }
    }

    protected void startMediaPlay() {
        Log.d(TAG, "startMediaPlay");
        // Either input may arrive first. An early call returns here, and the later one retries;
        // one that comes after the screen is destroyed starts nothing.
        if (isDestroyed() || mSurface == null || StringUtils.isEmpty(mPlayUrl)) {
            Log.d(TAG, "startMediaPlay surface == null || StringUtils.isEmpty(playUrl)");
            dismissWaitingDialog();
            return;
        }
        try {
            // The player is created once and reused; resetMediaplater resets the same instance and
            // then calls back here.
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();

            }
            // A repeated call while the video is playing only rebinds the surface and does not
            // restart it.
            if (mMediaPlayer.isPlaying()) {
                Log.d(TAG, "startMediaPlay is Playing");
                mMediaPlayer.setSurface(mSurface);
                return;
            }
            Log.d(TAG, "startMediaPlay playUrl:" + mPlayUrl);
            // reset puts the player in the idle state, which setDataSource needs whether the
            // instance is new or reused.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(CartoonPlayHerizontalActivity.this, Uri.parse(mPlayUrl));
            mMediaPlayer.setSurface(mSurface);
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(mp -> {
                showLogo();
                // If preparation finishes while the player is marked paused or the activity is not
                // resumed, for example after onPause, the status becomes PREPARE_PAUSE and the
                // video stays paused; otherwise PREPARE lets it start.
                if (mPlayStatus == PlayStatus.PAUSE || !getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    mPlayStatus = PlayStatus.PREPARE_PAUSE;
                } else {
                    mPlayStatus = PlayStatus.PREPARE;
                }
                Log.d(TAG, "MediaPlayer onPrepared");
                int totalDuration = mMediaPlayer.getDuration();
                Log.d(TAG, "MediaPlayer onPrepared duration:" + totalDuration);

                // The seek bar max is the duration in ms, so its progress and the player positions
                // use the same unit; a duration of 90500 ms shows as 00:01:30.
                sb_time_line.setMax(totalDuration);
                tv_play_time.setText(getMMss(totalDuration));
                if (mPlayStatus == PlayStatus.PREPARE_PAUSE) {
                    mMediaPlayer.pause();
                    mPlayStatus = PlayStatus.PAUSE;
                } else if (mPlayStatus == PlayStatus.PREPARE) {
                    mMediaPlayer.start();
                    // Seeks to seekTime after starting: 0 on the first play, or the saved failure
                    // position after a restart.
                    mMediaPlayer.seekTo(seekTime);
                    mPlayStatus = PlayStatus.START;
                }
                mMediaPlayer.setLooping(false);
                dismissWaitingDialog();
                // Starts the progress timer; later preparations find mTimer already set, so no
                // second task is scheduled.
                getProgress();

            });
            mMediaPlayer.setOnSeekCompleteListener(mp -> {
                int currentPos = mp.getCurrentPosition();
                Log.d(TAG, "MediaPlayer onPrepared  setOnSeekCompleteListener CurrentPosition:" + currentPos);

            });

            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // A position past the last restart point is saved so the rebuilt player resumes
                    // there; a failure with no progress since, such as a bad URL or no network,
                    // stops with a message. Returning false means MediaPlayer also reports
                    // completion to a completion listener, and none is set here.
                    mPlayStatus = PlayStatus.PLAY_ERROR;
                    dismissWaitingDialog();
                    int position = mMediaPlayer.getCurrentPosition();
                    // For example, a failure at 42000 ms with seekTime 0 saves 42000 and restarts;
                    // a second failure at or before 42000 gives up with a toast.
                    if (position <= seekTime) {
                        ToastUtils.show("播放失败，请返回重试");
                        return false;
                    }
                    seekTime = position;
                    // The player is rebuilt only when it is not playing at the moment of the
                    // error.
                    if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
                        resetMediaplater();
                    }
                    return false;
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
            dismissWaitingDialog();
        }

    }
    /**
     * Skips pause when the player is in PLAY_ERROR, resets it and calls startMediaPlay, which
     * reuses the same instance and seeks to the saved seekTime once prepared.
     */
    private void resetMediaplater() {
        if (mMediaPlayer != null) {
            if (mPlayStatus != PlayStatus.PLAY_ERROR) {
                mMediaPlayer.pause();
            }
            mMediaPlayer.reset();
        }
        startMediaPlay();
    }

    /**
     * Sizes the cover image from the screen size: its width is 332/3840 of the screen width, so
     * 166 px on a screen 1920 px wide, and the right margin, height and top margin are fixed
     * fractions of the width or height.
     */
    private void showLogo() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivCover.getLayoutParams();
        int width = DeviceUtils.getScreenWidth(mContext);
        int height = DeviceUtils.getScreenHeight(mContext);
        params.width = (int) ((332f / 3840f) * width);
        params.rightMargin = (int) (0.0043010754f * width);
        params.height = (int) (0.043010753f * height);
        params.topMargin = (int) (0.021505376f * height);
        ivCover.setVisibility(View.VISIBLE);
    }

    /**
     * stop can throw IllegalStateException in some player states; catching it lets reset and
     * release still run, after which the field is null and the status is NO_STATUS again.
     */
    protected void stopMediaPlay() {
        Log.d(TAG, "stopMediaPlay");
        if (mMediaPlayer != null) {
            Log.d(TAG, "stopMediaPlay mMediaPlayer != null");
            try {
                mMediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mPlayStatus = PlayStatus.STOP;
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mPlayStatus = PlayStatus.NO_STATUS;
        }
    }

    private void setupView() {
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        tv_recycle = findViewById(R.id.tv_recycle);
        tv_recycle.setOnClickListener(this);
        ivCover = findViewById(R.id.iv_cover);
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

            // A drag is applied only while the video is playing. When paused, the player keeps its
            // position, and the timer moves the bar back to the real position once playback runs
            // again.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.d(TAG, "onStopTrackingTouch");
                int pos = seekBar.getProgress();
                if (mMediaPlayer != null) {
                    if (mMediaPlayer.isPlaying()) {
                        Log.d(TAG, "onStopTrackingTouch mMediaPlayer seekTo pos:" + pos);
                        mMediaPlayer.seekTo(pos);
                    }
                }
            }
        });
        mCourseSurfaceView = findViewById(R.id.sf_course_view);
        // Each touch shows or hides the controls; returning false leaves the touch event
        // unconsumed.
        mCourseSurfaceView.setOnTouchListener((v, event) -> {
            if (rl_play_control.getVisibility() == View.VISIBLE) {
                hidePlayControl();
            } else {
                showPlayControl();
            }
            return false;
        });
        // This callback is what later sends the surfaceCreated message to mHandler.
        mCourseSurfaceView.getHolder().addCallback(new VideoSurfaceCallBack());

    }


    /**
     * Both a non-empty URL and an id other than -1 are needed before playback is marked possible
     * and the statistics request is sent; if either is missing, only a toast is shown and isUrlGet
     * stays false, so no video will start.
     */
    private void getData() {
        Intent intent = this.getIntent();
        if (intent != null) {
            mPlayUrl = intent.getStringExtra(URL);

            playId = intent.getIntExtra(ID,-1);
            if (!StringUtils.isEmpty(mPlayUrl) && playId!=-1) {
                isUrlGet = true;
               if (isSurfaceCreate) {
                    startMediaPlay();
                }
                // The statistics request is sent once per launch, whether or not playback later
                // succeeds.
                new MyPresenter().gotoStatis();

            } else {
                ToastUtils.show("获取播放链接失败，请返回重试");
                return;
            }
    }
    else{
            ToastUtils.show("数据异常，请返回重试");
            return;
        }
        }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            showExitDialog();

        } else if (v.getId() == R.id.btn_play) {
            playControl();
        } else if (v.getId() == R.id.tv_recycle) {
            setCircle();
        }
    }

    private void setCircle() {
        if (mMediaPlayer == null) {
            return;
        }
        // Turning looping on also starts the player if it is not playing and marks the button as
        // playing; turning it off leaves playback as it is.
        if (!mMediaPlayer.isLooping()) {
            mMediaPlayer.setLooping(true);
            if (!mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
                mPlayStatus = PlayStatus.START;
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
        if (mMediaPlayer == null) {
            return;
        }
        Log.d(TAG, "playControl");
        // The button tag decides the toggle, not mPlayStatus: "play" pauses, while a null or
        // "pause" tag starts. The tag is null until a press or setCircle sets it, so the first
        // press calls start.
        String tag = (String) btn_play.getTag();

        Log.d(TAG, "playControl playStatus:" + tag);
        if (tag != null && tag.equals("play")) {

            btn_play.setImageResource(R.drawable.common_video_pause);
            mMediaPlayer.pause();
            mPlayStatus = PlayStatus.PAUSE;
            btn_play.setTag("pause");
        } else {
            btn_play.setImageResource(R.drawable.common_video_play);
            mMediaPlayer.start();
            mPlayStatus = PlayStatus.START;
            btn_play.setTag("play");
        }
    }

    /**
     * Built with no Looper argument, so it uses the looper of the thread that creates the
     * activity. This lets the surface callback and the timer thread pass work to it.
     */
    private final Handler mHandler = new Handler(msg -> {
        switch (msg.what) {
            case surfaceCreated:
                isSurfaceCreate = true;
                if (isUrlGet) {
                    startMediaPlay();
                }
                break;
            case playControlGone:
                hidePlayControl();
                break;
            case videoPlayTime:
                updateVideoPlayTime(msg.arg1);
                break;

            default:
                break;
        }
        return false;
    });

    private void updateVideoPlayTime(int pos) {
        tv_has_play_time.setText(getMMss(pos));
    }

    /**
     * Converts ms to HH:MM:SS with two-digit fields, and the hours wrap at 24; for example,
     * 3723000 ms gives 01:02:03.
     */
    private String getMMss(int pos) {
        int h = pos / 1000 / 60 / 60 % 24;
        int m = pos / 1000 / 60 % 60;
        int s = pos / 1000 % 60;
        return (h < 10 ? "0" + h : "" + h) + ":" + (m < 10 ? "0" + m : "" + m) + ":" + (s < 10 ? "0" + s : "" + s);
    }

    // 隐藏播放的控制界面
    private void hidePlayControl() {

        tv_cancel.setVisibility(View.GONE);
        tv_recycle.setVisibility(View.GONE);
        rl_play_control.setVisibility(View.GONE);
        playControlShowTime = 0;
    }

    // 显示播放的控制界面
    private void showPlayControl() {
        tv_recycle.setVisibility(View.VISIBLE);
        tv_cancel.setVisibility(View.VISIBLE);
        rl_play_control.setVisibility(View.VISIBLE);
        playControlShowTime = 0;
    }

    private void getProgress() {
        if (mTimer != null) {
            return;
        }
        mTimer = new Timer();
        // Runs immediately and then every 1000 ms. Only the first call to getProgress schedules
        // the task.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                synchronized (CartoonPlayHerizontalActivity.this) {
                    if (null != mMediaPlayer && mMediaPlayer.isPlaying()) {
                        int pos = mMediaPlayer.getCurrentPosition();
                        sb_time_line.setProgress(pos);
                        Message msg = new Message();
                        msg.what = videoPlayTime;
                        msg.arg1 = pos;
                        mHandler.sendMessage(msg);
                    }
                }
                // Runs outside the lock and whether or not the video is playing. The controls hide
                // when the count passes 5, which is about five to six seconds after they were
                // shown.
                if (rl_play_control.getVisibility() == View.VISIBLE) {
                    playControlShowTime++;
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
     * 展示退出的dialog
     */
    private void showExitDialog() {
        Log.d(TAG, "showExitDialog");
        // The dialog does not close on an outside touch. The first button has no listener and the
        // second finishes the activity, and onDestroy then releases the player.
        CommonDialog mCanceledDialog = new CommonDialog(this, CommonDialog.DialogType.TWO);

        mCanceledDialog.isTitleShow(true).title("退出播放").content("视频正在播放,您确定退出？").btnText("取消", "确定").show();
        mCanceledDialog.setCanceledOnTouchOutside(false);
        mCanceledDialog.setOnBtnClickL(null, () -> {
            // 确定
            finish();
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press with no repeats opens the exit dialog, and returning false without calling
        // super skips the default back handling; repeated key events fall through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showExitDialog();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }



    /**
     * 描述： SurfaceView的监听事件，当创建SurfaceView的时候去获取surface对象
     */
    private class VideoSurfaceCallBack implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.d(TAG, "VideoSurfaceCallBack surfaceCreated");
            // Keeps the surface and hands the start off to mHandler, which sets isSurfaceCreate
            // and starts playback if the URL is already known.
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



    /**
     * 统计接口
     */
    class MyPresenter extends AbsPresenter{
        /**
         * Turns playId into a string, serializes Info with Gson as a JSON body such as
         * {"id":"15"}, and passes the call to addSubscription; the response is ignored and errors
         * are only logged.
         */
        public void gotoStatis(){
            Info info = new Info((playId)+"");
            String json = new Gson().toJson(info);

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"),json);
            addSubscription(CartoonService.getService().cartoonStatis(requestBody), new NetSubscriberForOnlyPost<AbsDataOnlyPost>() {
                @Override
                public void onMyNext(AbsDataOnlyPost data) {

                }

                @Override
                public void onMyError() {
                    Log.d("tagdd","onMyError");
                }

                @Override
                public void onEnd() {

                }

            });

        }


        public class Info{
            String id;
            public Info(String id) {
                this.id = id;
            }
        }
    }
}
