/*
 * Plays a video from a URL passed in the launching Intent, drawing it onto a SurfaceView with a
 * MediaPlayer. Playback needs both the surface and a valid URL: the isSurfaceCreate and isUrlGet
 * flags let whichever arrives second call startMediaPlay. Once the player is prepared, a Timer
 * polls the position every second, moving the seek bar and posting messages to mHandler, which
 * updates the elapsed-time text and hides the controls after several idle ticks. Lifecycle
 * callbacks pause and resume through mPlayStatus. A valid launch also POSTs the song id once for
 * statistics, and back or cancel opens an exit confirmation.
 */
package com.evrinix.module_song.activity;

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
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.BaseHorizontalActivity;
import com.ixvimex.commonsdk.base.dialog.CommonDialog;
import com.ixvimex.commonsdk.base.retrofit.AbsDataOnlyPost;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriberForOnlyPost;
import com.ixvimex.commonsdk.base.utils.StringUtils;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.evrinix.module_song.R;
import com.evrinix.module_song.bean.PlayStatus;
import com.evrinix.module_song.net.SongService;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

@Route(path = "/song/play")
public class SongPlayHerizontalActivity extends BaseHorizontalActivity implements View.OnClickListener {

    private static final String TAG = "SongPlay";

    /**
     * Intent extra key for the song id; getData treats the default -1 as missing.
     */
    public static final String ID = "/song/play/id";
    private int songId;

    public static final String URL = "/song/play/url";
    private String mPlayUrl;

    private Surface mSurface;
    /**
     * isSurfaceCreate is set only in mHandler, on the main thread; isUrlGet is set only by getData
     * once both extras are valid.
     */
    boolean isSurfaceCreate = false;
    boolean isUrlGet = false;
    private SurfaceView mCourseSurfaceView;
    private MediaPlayer mMediaPlayer;
    /**
     * surfaceCreated, playControlGone and videoPlayTime are distinct message.what codes that
     * mHandler switches on.
     */
    private static final int surfaceCreated = 1;

    private RelativeLayout rl_play_control;
    private TextView tv_play_time;
    private TextView tv_has_play_time;
    private SeekBar sb_time_line;
    private ImageButton btn_play;
    private TextView tv_recycle;
    private TextView tv_cancel;
    private static final int playControlGone = 2;
    private Timer mTimer;
    private static final int videoPlayTime = 3;
    /**
     * Counts one-second timer ticks while the controls are visible; showPlayControl and
     * hidePlayControl both reset it to 0.
     */
    private int playControlShowTime = 0;

    /**
     * Mirrors the player's state for the lifecycle callbacks; NO_STATUS means there is no live
     * player.
     */
    private PlayStatus mPlayStatus = PlayStatus.NO_STATUS;

    /**
     * Created as a field of the activity, so it binds to the main looper and runs each case on the
     * UI thread. Returning false also passes the message to the base Handler's handleMessage.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case surfaceCreated:
                    isSurfaceCreate = true;
                    // If the URL is not read yet, playback stays deferred; getData starts it once
                    // the URL is valid.
                    if (isUrlGet){
                        startMediaPlay(mSurface, mPlayUrl);
                    }
                    break;
                case playControlGone:
                    hidePlayControl();
                    break;
                case videoPlayTime:
                    updateVideoPlayTime(message.arg1);
                    break;
            }

            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.song_activity_play_herizontal);
        // getData runs before setupView registers the surface callback, so the surface cannot
        // exist yet and playback is always started later from mHandler.
        getData();
        setupView();
        // The waiting dialog appears only for a valid URL; onPrepared or the failure paths of
        // startMediaPlay dismiss it.
        if (isUrlGet){
            showWaitingDialog("正在加载动画...");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG,"onResume");
        // onStart repeats this check; whichever runs second finds START and does nothing. onPause
        // and onStop pair the same way.
        if (mMediaPlayer != null){
            if (mPlayStatus == PlayStatus.PAUSE){
                mMediaPlayer.start();
                mPlayStatus = PlayStatus.START;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG,"onPause");
        if (mMediaPlayer != null){
            if (mPlayStatus == PlayStatus.START){
                mMediaPlayer.pause();
                mPlayStatus = PlayStatus.PAUSE;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG,"onStart");
        if (mMediaPlayer != null){
            if (mPlayStatus == PlayStatus.PAUSE){
                mMediaPlayer.start();
                mPlayStatus = PlayStatus.START;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG,"onStop");
        if (mMediaPlayer != null){
            if (mPlayStatus == PlayStatus.START){
                mMediaPlayer.pause();
                mPlayStatus = PlayStatus.PAUSE;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG,"onDestroy");
        // Cancelling stops further ticks; stopMediaPlay then releases the player under the same
        // lock the timer task takes.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        stopMediaPlay();
    }

    protected void startMediaPlay(Surface surface, String playUrl){
        Log.d(TAG,"startMediaPlay");
        // With no surface or URL no player is created; only the dialog is dismissed.
        if (surface == null || StringUtils.isEmpty(playUrl)){
            Log.d(TAG,"startMediaPlay surface == null || StringUtils.isEmpty(playUrl)");
            dismissWaitingDialog();
            return;
        }

        try{
            if (mMediaPlayer == null){
                mMediaPlayer = new MediaPlayer();
            }

            // An already playing player is only pointed at the new surface. Otherwise it is reset
            // and prepared again from the URL.
            if (mMediaPlayer.isPlaying()){
                Log.d(TAG,"startMediaPlay is Playing");
                mMediaPlayer.setSurface(surface);
            }else{
                Log.d(TAG,"startMediaPlay playUrl:" + playUrl);
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(this, Uri.parse(playUrl));
                mMediaPlayer.setSurface(surface);
                mMediaPlayer.prepareAsync();
                //设置发送异步消息准备接口
                mMediaPlayer.setOnPreparedListener(( mediaPlayer) -> {
                    // A PAUSE recorded before preparation finished becomes PREPARE_PAUSE, and the
                    // player stays paused below. Any other status becomes PREPARE and starts
                    // playback.
                    if (mPlayStatus == PlayStatus.PAUSE){
                        mPlayStatus = PlayStatus.PREPARE_PAUSE;
                    }else{
                        mPlayStatus = PlayStatus.PREPARE;
                    }
                    Log.d(TAG,"MediaPlayer onPrepared");
                    int duration = mMediaPlayer.getDuration();
                    Log.d(TAG,"MediaPlayer onPrepared duration:" + duration);
                    // The seek bar's max is the duration in milliseconds, so its progress values
                    // are player positions in ms.
                    sb_time_line.setMax(duration);
                    tv_play_time.setText(getMMss(duration));

                    if (mPlayStatus == PlayStatus.PREPARE_PAUSE){
                        mMediaPlayer.pause();
                        mPlayStatus = PlayStatus.PAUSE;
                    }else if (mPlayStatus == PlayStatus.PREPARE){
                        mMediaPlayer.start();
                        mPlayStatus = PlayStatus.START;
                    }
                    // Looping is cleared on every preparation; only setCircle turns it on.
                    mMediaPlayer.setLooping(false);

                    dismissWaitingDialog();
                    // Starts the one-second poll; later calls return early because mTimer already
                    // exists.
                    getProgress();
                });

                mMediaPlayer.setOnSeekCompleteListener(mediaPlayer -> {
                    Log.d(TAG,"MediaPlayer onPrepared  setOnSeekCompleteListener CurrentPosition:"+ mediaPlayer.getCurrentPosition());
                });
            }

        }catch (Exception e){
            // Any failure while setting up is only logged; the dialog is closed so the screen is
            // not left waiting.
            e.printStackTrace();
            dismissWaitingDialog();
        }

    }

    protected void stopMediaPlay(){
        Log.d(TAG,"stopMediaPlay");
        // Locks the activity, the same monitor the timer task holds, so the player cannot be
        // released between the task's null check and its getCurrentPosition call.
        synchronized (this) {
            if (mMediaPlayer != null){
                Log.d(TAG,"stopMediaPlay mMediaPlayer != null");
                try {
                    // stop may throw if the player never reached a started or prepared state;
                    // catching it lets reset and release still run.
                    mMediaPlayer.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                mPlayStatus = PlayStatus.STOP;
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;
                // Ends at NO_STATUS with a null player, so the lifecycle callbacks skip it
                // afterwards.
                mPlayStatus = PlayStatus.NO_STATUS;
            }
        }
    }

    private void setupView() {
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);

        tv_recycle = findViewById(R.id.tv_recycle);
        tv_recycle.setOnClickListener(this);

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

            // Seeks only while playing. A drag while paused moves the bar but not the player, and
            // the timer leaves the bar alone until playback resumes.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.d(TAG,"onStopTrackingTouch");
                int pos= seekBar.getProgress();
                if (mMediaPlayer != null) {
                    if(mMediaPlayer.isPlaying()){
                        Log.d(TAG,"onStopTrackingTouch mMediaPlayer seekTo pos:"+ pos);
                        mMediaPlayer.seekTo(pos);
                    }
                }
            }
        });

        mCourseSurfaceView =findViewById(R.id.sf_course_view);
        // Every touch event delivered toggles the control bars; returning false leaves the event
        // unconsumed.
        mCourseSurfaceView.setOnTouchListener((v, event) -> {
            if (rl_play_control.getVisibility() == View.VISIBLE){
                hidePlayControl();
            }else{
                showPlayControl();
            }
            return false;
        });
        // surfaceCreated arrives after this registration, once the view is attached.
        mCourseSurfaceView.getHolder().addCallback(new VideoSurfaceCallBack());

    }

    /**
     * On a null Intent, an empty URL or a missing id, a toast is shown and isUrlGet stays false,
     * so no playback, waiting dialog or statistics call follows.
     */
    private void getData(){
        Intent intent = getIntent();
        if (intent == null){
            ToastUtils.show("播放数据获取失败，请返回重试");
            return;
        }

        mPlayUrl = intent.getStringExtra(URL);
        songId = intent.getIntExtra(ID,-1);
        if (StringUtils.isEmpty(mPlayUrl) || songId == -1){
            ToastUtils.show("播放地址获取失败，请返回重试");
            return;
        }

        Log.d(TAG,"getData mPlayUrl:" + mPlayUrl + "  id: " +songId);
        isUrlGet = true;
        // This branch runs only if the surface already exists when the data is read.
        if (isSurfaceCreate){
            startMediaPlay(mSurface, mPlayUrl);
        }
        // Sent once for each launch with valid data.
        new MyPresenter().gotoStatis();
    }

    class MyPresenter extends AbsPresenter {
        /**
         * Gson turns Info into a JSON body, e.g. songId 42 gives {"id":42}. The reply is ignored
         * and errors are only logged.
         */
        public void gotoStatis() {

            Info info = new Info(songId);
            String jsonStr = new Gson().toJson(info);
            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8;"), jsonStr);
            addSubscription(SongService.getService().songStatis(body), new NetSubscriberForOnlyPost<AbsDataOnlyPost>() {
                @Override
                public void onMyError() {
                    Log.d("tagdd","onMyError");
                }

                @Override
                public void onMyNext(AbsDataOnlyPost dataBean) {

                }

                @Override
                public void onEnd() {

                }
            });
        }

        public class Info {
            int id;

            public Info(int id){
                this.id = id;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel){
            showExitDialog();
        }else if (v.getId() == R.id.btn_play){
            playControl();
        }else if (v.getId() == R.id.tv_recycle){
            setCircle();
        }
    }

    private void setCircle(){
        if (mMediaPlayer == null){
            return;
        }

        // Turning looping on also resumes a stopped or paused player and switches the button to
        // its playing state. The recycle icon shows the uncircle image while looping is on.
        if (!mMediaPlayer.isLooping()){
            mMediaPlayer.setLooping(true);
            if (!mMediaPlayer.isPlaying()){
                mMediaPlayer.start();
                mPlayStatus = PlayStatus.START;
                btn_play.setImageResource(R.mipmap.song_video_play);
                btn_play.setTag("play");
            }
            ToastUtils.show("循环已打开");
            tv_recycle.setBackgroundResource(R.mipmap.song_video_uncircle);
        }else {
            mMediaPlayer.setLooping(false);
            ToastUtils.show("循环已关闭");
            tv_recycle.setBackgroundResource(R.mipmap.song_video_circle);
        }
    }

    private void playControl(){
         Log.d(TAG, "playControl");
        String playStatus = (String)btn_play.getTag();
        Log.d(TAG, "playControl playStatus:" + playStatus);
        // The tag is read only for logging; the branch is chosen by isPlaying, so the icon shows
        // pause once paused and play once started.
        if (mMediaPlayer == null){
            return;
        }
        if (mMediaPlayer.isPlaying()){
            btn_play.setImageResource(R.mipmap.song_video_pause);
            mMediaPlayer.pause();
            mPlayStatus = PlayStatus.PAUSE;
            btn_play.setTag("pause");
        }else{
            btn_play.setImageResource(R.mipmap.song_video_play);
            mMediaPlayer.start();
            mPlayStatus = PlayStatus.START;
            btn_play.setTag("play");
        }
    }

    private void updateVideoPlayTime(int time){
        tv_has_play_time.setText(getMMss(time));
    }

    /**
     * Splits milliseconds into zero-padded hours, minutes and seconds. Example: 3725000 ms is 3725
     * s, so h=1, m=2, s=5, giving "01:02:05". Hours wrap modulo 24, and -1 gives "00:00:00"
     * because -1/1000 is 0 in integer division.
     */
    private String getMMss(int msec){
        int h, m, s;
        h = msec / 1000 / 3600 % 24;
        m = msec / 1000 / 60 % 60;
        s = msec / 1000 % 60;
        String strH = "";
        String strM = "";
        String strS = "";


        strH = (h < 10 ? "0" :"") + h;
        strM = (m < 10 ? "0" :"") + m;
        strS = (s < 10 ? "0" : "") + s;

        return strH + ":" + strM + ":" + strS;
    }

    private class VideoSurfaceCallBack implements SurfaceHolder.Callback{

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.d(TAG,"VideoSurfaceCallBack surfaceCreated");
            // The surface is stored before the message is sent, so the handler reads a non-null
            // mSurface when it starts playback.
            mSurface = holder.getSurface();
            Message msg = new Message();
            msg.what = surfaceCreated;
            mHandler.sendMessage(msg);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.d(TAG,"VideoSurfaceCallBack surfaceChanged");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.d(TAG,"VideoSurfaceCallBack surfaceDestroyed");
        }
    }

    private void hidePlayControl(){
        tv_cancel.setVisibility(View.GONE);
        tv_recycle.setVisibility(View.GONE);
        rl_play_control.setVisibility(View.GONE);
        playControlShowTime = 0;
    }

    private void showPlayControl(){
        tv_recycle.setVisibility(View.VISIBLE);
        tv_cancel.setVisibility(View.VISIBLE);
        rl_play_control.setVisibility(View.VISIBLE);
        playControlShowTime = 0;
    }

    private void getProgress() {
        if (mTimer != null){
            return;
        }
        mTimer = new Timer();

        // Ticks every 1000 ms on the Timer's own thread, starting at once. Text views are updated
        // through mHandler so they change on the main thread. Only the first call to getProgress
        // schedules the task.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Holds the same lock as stopMediaPlay while reading the player.
                synchronized (SongPlayHerizontalActivity.this) {
                    if (mMediaPlayer != null) {
                        if (mMediaPlayer.isPlaying()){
                            int CurrentPosition = mMediaPlayer.getCurrentPosition();
                            sb_time_line.setProgress(CurrentPosition);
                            Message msg = new Message();
                            msg.what = videoPlayTime;
                            msg.arg1 = CurrentPosition;
                            mHandler.sendMessage(msg);
                        }
                    }
                }

                // Visibility is read on the timer thread. Once the counter passes 5, about 6 s
                // after the controls were shown, a hide message is posted each tick until the
                // handler hides the controls and resets the counter.
                if (rl_play_control.getVisibility() == View.VISIBLE){
                    playControlShowTime++;
                    if (playControlShowTime > 5){
                        Message msg = new Message();
                        msg.what = playControlGone;
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }, 0, 1000);
    }

    private void showExitDialog(){
        Log.d(TAG, "showExitDialog");
        CommonDialog normalDialog = new CommonDialog(this, CommonDialog.DialogType.TWO);
        normalDialog
                .isTitleShow(true)
                .title("退出播放")
                .content("视频正在播放,您确定退出？")
                .btnText("取消", "确定")
                .show();
        // The dialog cannot be dismissed by touching outside it. The second button calls finish,
        // which leads to onDestroy stopping the timer and releasing the player.
        normalDialog.setCanceledOnTouchOutside(false);
        normalDialog.setOnBtnClickL(
                null,
                () -> finish());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press opens the dialog and skips super, so the activity does not close by
        // default. Repeated key events from a held key go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showExitDialog();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }
}
