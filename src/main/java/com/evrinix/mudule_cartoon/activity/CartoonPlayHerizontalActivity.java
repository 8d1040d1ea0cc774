/*
 * Plays one cartoon video full screen in landscape and posts a play-count request for its id. The
 * raw URL from the intent is resolved through CartoonVideoEncrptionUtils. Playback needs both the
 * resolved URL and the surface: the resolver callback sets isUrlGet, the surface callback sets
 * isSurfaceCreate through mHandler, and whichever arrives second calls startMediaPlay. Once the
 * player is prepared, a one-second Timer feeds the position to the seek bar and time label and
 * hides idle controls. mPlayStatus carries the player state across lifecycle callbacks, the play
 * button, errors and release.
 */
package com.evrinix.mudule_cartoon.activity;

import android.content.Intent;
import android.graphics.Color;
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
import com.ixvimex.commonsdk.base.dialog.CommonHerizontalDialog;
import com.ixvimex.commonsdk.base.retrofit.AbsDataOnlyPost;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriberForOnlyPost;
import com.ixvimex.commonsdk.base.utils.AppLog;
import com.ixvimex.commonsdk.base.utils.DeviceUtils;
import com.ixvimex.commonsdk.base.utils.StringUtils;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.evrinix.mudule_cartoon.R;
import com.evrinix.mudule_cartoon.bean.PlayStatus;
import com.evrinix.mudule_cartoon.net.CartoonService;
import com.evrinix.mudule_cartoon.net.CartoonVideoEncrptionInfo;
import com.evrinix.mudule_cartoon.net.CartoonVideoEncrptionUtils;
import com.evrinix.mudule_cartoon.net.CartoonVideoEncrptiontListener;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CartoonPlayHerizontalActivity extends BaseHorizontalActivity implements View.OnClickListener {

    public static final String ID="/cartoon/play/id";
    public static final String URL="/cartoon/play/url";


    private static final String TAG = "CartoonPlayHerizontalActivity";

    private SurfaceView mCourseSurfaceView;
    private MediaPlayer mMediaPlayer;

    //控制条
    private RelativeLayout rl_play_control;
    //文件总时长
    private TextView tv_play_time;
    //已播放时长
    private TextView tv_has_play_time;
    //播放按钮
    private ImageButton btn_play;
    //时间进度线
    private SeekBar sb_time_line;
    //退出
    private TextView tv_cancel;
    //回环
    private TextView tv_recycle;
    //logo
    private ImageView ivCover;

    //Surface创建完成
    private static final int surfaceCreated = 1;
    //控制条隐藏
    private static final int playControlGone = 2;
    //播放时间刷新
    private static final int videoPlayTime = 3;

    private Timer mTimer;
    /**
     * Millisecond position that playback seeks to after each prepare. It starts at 0 and is moved
     * forward only by onError.
     */
    int seekTime = 0;
    /**
     * Number of one-second timer ticks the controls have stayed visible. Showing or hiding them
     * resets it to 0.
     */
    private int playControlShowTime = 0;
    //Surface
    private Surface mSurface;
    //url
    private String mPlayUrl;


    //播放器状态
    private PlayStatus mPlayStatus = PlayStatus.NO_STATUS;

    /**
     * Both flags must be true before startMediaPlay runs. They are checked together in the handler
     * and in the URL callback.
     */
    boolean isSurfaceCreate = false;
    boolean isUrlGet = false;
    /**
     * Set to -99 when the intent carries no id, and sent as-is in the play-count request.
     */
    private int playId;


    /**
     * Built on the activity's creating thread, which is the main thread, so messages posted from
     * the Timer thread update views on the main thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case surfaceCreated:
                    isSurfaceCreate = true;
                    if(isSurfaceCreate&&isUrlGet){
                        startMediaPlay();
                    }
                    break;
                case playControlGone:
                    hidePlayControl();
                    break;
                case videoPlayTime:
                    // arg1 carries the current position in milliseconds, read on the timer thread.
                    updateVideoPlayTime(msg.arg1);
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cartoon_activity_player_herizontal);
        getData();
        setupView();
        showWaittingDialog("正在加载动画...");
    }

    @Override
    protected void onResume() {
        super.onResume();

        AppLog.d(TAG, "onResume");
        // Resumes for any PAUSE status, whether it was set by onPause/onStop or by the play
        // button.
        if (mMediaPlayer != null && mPlayStatus == PlayStatus.PAUSE) {
            mMediaPlayer.start();
            mPlayStatus = PlayStatus.START;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLog.d(TAG, "onPause");
        // Once onPause sets PAUSE, the matching check in onStop finds no START and does nothing,
        // and onStart/onResume pair up the same way.
        if (mMediaPlayer != null && mPlayStatus == PlayStatus.START) {
            mMediaPlayer.pause();
            mPlayStatus = PlayStatus.PAUSE;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppLog.d(TAG, "onStart");
        if (mMediaPlayer != null && mPlayStatus == PlayStatus.PAUSE) {
            mMediaPlayer.start();
            mPlayStatus = PlayStatus.START;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLog.d(TAG, "onStop");
        if (mMediaPlayer != null && mPlayStatus == PlayStatus.START) {
            mMediaPlayer.pause();
            mPlayStatus = PlayStatus.PAUSE;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLog.d(TAG, "onDestroy");
        // The timer is cancelled before the player is released, which stops the periodic task from
        // reading a player that no longer exists.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        stopMediaPlay();
    }

    protected void startMediaPlay() {

        AppLog.d(TAG, "startMediaPlay");
        // Without a surface or URL, or once the screen is destroyed, there is nothing to play, so
        // the loading dialog is closed and nothing else happens.
        if (isDestroyed() || mSurface == null || StringUtils.isEmpty(mPlayUrl)) {
            AppLog.d(TAG, "startMediaPlay surface == null || StringUtils.isEmpty(playUrl)");
            cancelWaittingDialog();
            return;
        }

        try {
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            }

            // A player that is still running only gets the new surface. Resetting it would restart
            // the video from the beginning.
            if (mMediaPlayer.isPlaying()) {
                AppLog.d(TAG, "startMediaPlay is Playing");
                mMediaPlayer.setSurface(mSurface);
                return;
            }
            AppLog.d(TAG, "startMediaPlay playUrl:" + mPlayUrl);
            // reset returns the player to the idle state, where setDataSource is accepted again
            // after an earlier source or error.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(this, Uri.parse(mPlayUrl));
            mMediaPlayer.setSurface(mSurface);
            mMediaPlayer.prepareAsync();

            //准备完毕
            mMediaPlayer.setOnPreparedListener(mp -> {
                showLogo();
                // If the screen was paused during the async prepare, or is not yet resumed, the
                // video is prepared but left paused. This avoids starting audio behind another
                // screen.
                if (mPlayStatus == PlayStatus.PAUSE || !getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    mPlayStatus = PlayStatus.PREPARE_PAUSE;
                } else {
                    mPlayStatus = PlayStatus.PREPARE;
                }

                AppLog.d(TAG, "MediaPlayer onPrepared");
                int duration = mMediaPlayer.getDuration();
                AppLog.d(TAG, "MediaPlayer onPrepared duration:" + duration);
                // The seek bar range is the duration in milliseconds, so positions from
                // getCurrentPosition can be set as progress without conversion.
                sb_time_line.setMax(duration);
                tv_play_time.setText(getMMss(duration));
                if (mPlayStatus == PlayStatus.PREPARE_PAUSE) {
                    mMediaPlayer.pause();
                    mPlayStatus = PlayStatus.PAUSE;
                } else if (mPlayStatus == PlayStatus.PREPARE) {
                    mMediaPlayer.start();
                    // After an error restart, seekTime holds the failure position. For example,
                    // seekTime 42000 resumes at 42 s; on the first prepare it is 0.
                    mMediaPlayer.seekTo(seekTime);
                    mPlayStatus = PlayStatus.START;
                }
                mMediaPlayer.setLooping(false);
                cancelWaittingDialog();
                getProgress();
            });

            //进度完毕
            mMediaPlayer.setOnSeekCompleteListener(mp -> {
                AppLog.d(TAG, "MediaPlayer onPrepared  setOnSeekCompleteListener CurrentPosition:" + mp.getCurrentPosition());
            });

            //播放出错
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mPlayStatus = PlayStatus.PLAY_ERROR;
                    cancelWaittingDialog();
                    // A failure past the last restart point saves it so resetMediaplater can resume
                    // from it. One with no progress since, such as a bad URL or no network, stops.
                    int position = mMediaPlayer.getCurrentPosition();
                    if (position <= seekTime) {
                        ToastUtils.show(mContext, "播放失败，请返回重试");
                        return false;
                    }
                    seekTime = position;
                    if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
                        resetMediaplater();
                    }
                    return false;
                }
            });

        } catch (Exception e) {
            // A failure here, for example from setDataSource, only closes the loading dialog.
            // Nothing retries.
            e.printStackTrace();
            cancelWaittingDialog();
        }
    }

    /**
     * Pausing and resetting first is needed because startMediaPlay returns early while the player
     * reports playing, and it rebuilds from reset otherwise.
     */
    private void resetMediaplater() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
            mMediaPlayer.reset();
        }
        startMediaPlay();
    }

    private void showLogo() {
        // Sizes and places the cover image as fixed fractions of the screen's width and height,
        // then makes it visible once the video is prepared.
        RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) ivCover.getLayoutParams();
        int width = DeviceUtils.getScreenWidth(mContext);
        int height = DeviceUtils.getScreenHeight(mContext);
        params.width=(int)(0.08645833f* width);
        params.rightMargin=(int)(width* 0.0043010754f);

        params.height=(int)(0.043010753f * height);
        params.topMargin=(int)(height* 0.021505376f);
        ivCover.setVisibility(View.VISIBLE);
    }

    protected void stopMediaPlay() {
        AppLog.d(TAG, "stopMediaPlay");
        if (mMediaPlayer != null) {
            AppLog.d(TAG, "stopMediaPlay mMediaPlayer != null");
            mMediaPlayer.stop();
            // Status ends at NO_STATUS with the player nulled, so the lifecycle checks and later
            // startMediaPlay calls begin from a fresh player.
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

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                AppLog.d(TAG, "onStopTrackingTouch");
                int pos = seekBar.getProgress();
                // A drag made while paused changes only the bar; the player keeps its position
                // until the next drag during playback.
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    AppLog.d(TAG, "onStopTrackingTouch mMediaPlayer seekTo pos:" + pos);
                    mMediaPlayer.seekTo(pos);
                }
            }
        });


        mCourseSurfaceView = findViewById(R.id.sf_course_view);
        // Each touch toggles the controls. Returning false leaves the event unconsumed.
        mCourseSurfaceView.setOnTouchListener((v, event) -> {
            if (rl_play_control.getVisibility() == View.VISIBLE) {
                hidePlayControl();
            } else {
                showPlayControl();
            }
            return false;
        });
        mCourseSurfaceView.getHolder().addCallback(new VideoSurfaceCallBack());
    }


    private void getData() {
        Intent intent = getIntent();
        if (null != intent) {
            // This raw URL is replaced below by the resolved one. Until the callback runs,
            // isUrlGet stays false, so it is never played directly.
            mPlayUrl = intent.getStringExtra(URL);
            playId = intent.getIntExtra(ID,-99);

            new CartoonVideoEncrptionUtils(new CartoonVideoEncrptiontListener() {
                @Override
                public void onResultUrl(int type, CartoonVideoEncrptionInfo resultUrl) {
                    mPlayUrl=resultUrl.getUrl();
                    isUrlGet = true;
                    if(isUrlGet&&isSurfaceCreate){
                        startMediaPlay();
                    }

                }
            }).completeUrl(10,mPlayUrl);
            // The play-count request is sent once per creation, whether or not playback later
            // succeeds.
            new MyPresenter().gotoStatis();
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

    /***
     * 是否循环
     */
    private void setCircle() {
        if (mMediaPlayer == null) {
            return;
        }
        // Turning looping on also starts a stopped player. The button background is swapped to the
        // drawable for the opposite action.
        if (!mMediaPlayer.isLooping()) {
            mMediaPlayer.setLooping(true);
            if (!mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
            }
            ToastUtils.show(mContext, "循环已打开");
            tv_recycle.setBackgroundResource(R.drawable.common_video_uncircle);
        } else {
            mMediaPlayer.setLooping(false);
            ToastUtils.show(mContext, "循环已关闭");
            tv_recycle.setBackgroundResource(R.drawable.common_video_circle);
        }
    }

    /***
     * 播放或暂停
     */
    private void playControl() {
        if (mMediaPlayer != null) {
            AppLog.d(TAG, "playControl");
            // The tag holds "play" while playing and "pause" while paused. A null tag, as before
            // the first tap, takes the start branch.
            String playStatus = (String) btn_play.getTag();
            AppLog.d(TAG, "playControl playStatus:" + playStatus);
            if (playStatus != null && playStatus.equals("play")) {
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
    }

    private void updateVideoPlayTime(int pos) {
        tv_has_play_time.setText(getMMss(pos));
    }

    /**
     * Splits milliseconds into zero-padded hours, minutes and seconds, with hours wrapping at 24.
     * Example: 3725000 ms gives h=1, m=62%60=2, s=3725%60=5, so "01:02:05".
     */
    private String getMMss(int duration) {
        int h = (duration / (1000 * 60 * 60)) % 24;
        int m = (duration / (1000 * 60)) % 60;
        int s = (duration / 1000) % 60;
        String hm = (h < 10 ? "0" + h : h + "") + ":"
                + (m < 10 ? "0" + m : m + "") + ":";
        hm += (s < 10 ? "0" + s : s + "");
        return hm;
    }


    //隐藏控制条
    private void hidePlayControl() {
        tv_cancel.setVisibility(View.GONE);
        tv_recycle.setVisibility(View.GONE);
        rl_play_control.setVisibility(View.GONE);
        playControlShowTime = 0;
    }

    //显示控制条
    private void showPlayControl() {
        tv_recycle.setVisibility(View.VISIBLE);
        tv_cancel.setVisibility(View.VISIBLE);
        rl_play_control.setVisibility(View.VISIBLE);
        playControlShowTime = 0;
    }

    /***
     * 获取播放进度
     */
    private void getProgress() {
        if (mTimer == null) {
            mTimer = new Timer();
        }
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    int pos = mMediaPlayer.getCurrentPosition();
                    // The seek bar is set straight from the timer thread. The time label goes
                    // through mHandler instead.
                    sb_time_line.setProgress(pos);
                    Message msg = new Message();
                    msg.what = videoPlayTime;
                    msg.arg1 = pos;
                    mHandler.sendMessage(msg);
                }
                // The counter goes up once per tick while the controls are visible. After six
                // ticks (more than 5) a playControlGone message hides them, and hiding resets the
                // counter to 0.
                if (rl_play_control.getVisibility() == View.VISIBLE) {
                    playControlShowTime = playControlShowTime + 1;
                    if (playControlShowTime > 5) {
                        Message msg = new Message();
                        msg.what = playControlGone;
                        mHandler.sendMessage(msg);
                    }
                }

            }
        }, 0, 1000);
    }

    private class VideoSurfaceCallBack implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            AppLog.d(TAG, "VideoSurfaceCallBack surfaceCreated");
            // The surface is stored before the message is posted, so startMediaPlay finds it when
            // the handler runs.
            mSurface = holder.getSurface();
            Message msg = new Message();
            msg.what = surfaceCreated;
            mHandler.sendMessage(msg);

        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            AppLog.d(TAG, "VideoSurfaceCallBack surfaceChanged");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            AppLog.d(TAG, "VideoSurfaceCallBack surfaceDestroyed");
        }
    }

    private void showExitDialog() {
        AppLog.d(TAG, "showExitDialog");
        CommonHerizontalDialog dialog = new CommonHerizontalDialog(this, CommonHerizontalDialog.DialogType.TWO);
        dialog.isTitleShow(true).title("退出播放").content("视频正在播放,您确定退出？")
                .btnText("取消", "确定")
                .btnTextColor(Color.parseColor("#333333"), getResources().getColor(R.color.white))
                .show();
        //设置点击弹窗外区域弹窗不消失
        dialog.setCanceledOnTouchOutside(false);
        //确定按钮退出播放
        dialog.setOnBtnClickL(null, () -> {
            finish();
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//监听返回键
        // Only the first press opens the exit dialog. Key-repeat events for a held button go on to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showExitDialog();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    class MyPresenter extends AbsPresenter {
        public MyPresenter(){
        }
        /**
         * Sends the id as JSON in the body. For example, playId 7 serializes through Gson to
         * {"id":"7"}, and a missing id gives {"id":"-99"}. The response is ignored, and errors are
         * only logged.
         */
        public void gotoStatis(){
            Info info=new Info(playId+"");
            Gson gson = new Gson();
            String num = gson.toJson(info);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), num);


            addSubscription(CartoonService.getService().cartoonStatis(requestBody),
                    new NetSubscriberForOnlyPost<AbsDataOnlyPost>() {

                        @Override public void onEnd() {
                        }

                        @Override
                        public void onMyError() {
                            Log.d("tagdd", "onMyError");
                        }

                        @Override
                        public void onMyNext(AbsDataOnlyPost entity) {
                        }
                    });
        }
        public class Info{
            String id;

            public Info(String id){
                this.id=id;
            }
        }
    }

}
