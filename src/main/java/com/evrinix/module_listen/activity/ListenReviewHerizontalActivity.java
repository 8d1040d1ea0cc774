/*
 * Plays a course's review video on a SurfaceView, with a play/pause button, a seek bar, a loop
 * toggle and a control bar that hides itself. onCreate reads the course from the launching Intent,
 * sends the end-review request through ReviewPresenter and wires the views. The surface callback
 * posts a message to mHandler, which starts the player once both a surface and a URL exist. The
 * string mPlayStatus is shared by the lifecycle callbacks, the prepared listener and the play
 * button, and decides whether playback starts or stays paused. After preparation, a one-second
 * Timer feeds the position to the seek bar and time label and counts how long the controls have
 * been shown.
 */
package com.evrinix.module_listen.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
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
import com.ixvimex.commonsdk.base.bean.ListenModuleProgressBean;
import com.ixvimex.commonsdk.base.retrofit.AbsDataOnlyPost;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriberForOnlyPost;
import com.ixvimex.commonsdk.base.utils.StringUtils;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.evrinix.module_listen.R;
import com.evrinix.module_listen.net.ListenService;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ListenReviewHerizontalActivity extends BaseHorizontalActivity implements View.OnClickListener {
    private static final String TAG = "ListenReviewActivity";
    private SurfaceView mCourseSurfaceView;
    private RelativeLayout rl_play_control;

    private TextView tv_play_time;
    private TextView tv_has_play_time;
    private TextView tv_cancel;
    private TextView tv_recycle;

    private ImageButton btn_play;
    private SeekBar sb_time_line;
    private Timer mTimer;
    private MediaPlayer mMediaPlayer;
    /**
     * Message codes handled by mHandler: surfaceCreated starts playback, playControlGone hides the
     * controls, and videoPlayTime carries a position in milliseconds in arg1.
     */
    private final static int surfaceCreated=1;
    private final static int playControlGone=2;
    private final static int videoPlayTime=3;
    /**
     * Set by mHandler on the surfaceCreated message; getData starts playback itself only when this
     * is already true.
     */
    boolean isSurfaceCreate=false;
    /**
     * Seconds the controls have been visible, counted by the timer task and reset to 0 whenever
     * they are shown or hidden; once it passes 5, the task asks mHandler to hide them.
     */
    private int playControlShowTime=0;
    private ListenModuleProgressBean mCourse;
    private Surface mSurface;
    private String mCourseLessonId;
    private String mPlayUrl;
    /**
     * The status strings used are NO_STATUS, START, PAUSE, PAUSE_PREPARING, PREPARE,
     * PREPARE_PAUSE, USER_PAUSE and STOP.
     */
    private  String mPlayStatus="NO_STATUS";
    /**
     * Held by stopMediaPlay and the timer task, so the timer thread does not query the player
     * while it is being stopped, released and set to null.
     */
    private final Object mPlayerLock = new Object();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listen_activity_review_herizontal);
        Log.d(TAG,"onCreate");
        init();
        // getData runs before setupView, and at this point no surface message has arrived, so its
        // own startMediaPlay call is skipped.
        getData();
        setupView();
        // The dialog stays up until preparation finishes, or until startMediaPlay returns early or
        // fails.
        showWaitingDialog("正在加载内容...");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG,"onResume");
        // This acts on PAUSE and PAUSE_PREPARING, and onPause on START and NO_STATUS. Because each
        // switches the state, the pairs onStart/onResume and onPause/onStop never start or pause twice.
        if(mMediaPlayer!=null&& mPlayStatus.equals("PAUSE")){
            mMediaPlayer.start();
            mPlayStatus="START";
        }else if(mMediaPlayer!=null&& mPlayStatus.equals("PAUSE_PREPARING")){
            mPlayStatus="NO_STATUS";
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG,"onPause");
        if(mMediaPlayer!=null&& mPlayStatus.equals("START")){
            mMediaPlayer.pause();
            mPlayStatus="PAUSE";
        }else if(mMediaPlayer!=null&& mPlayStatus.equals("NO_STATUS")){
            mPlayStatus="PAUSE_PREPARING";
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG,"onStart");
        // Resumes only a player paused by onPause or onStop; a USER_PAUSE stays paused.
        if(mMediaPlayer!=null&& mPlayStatus.equals("PAUSE")){
            mMediaPlayer.start();
            mPlayStatus="START";
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG,"onStop");
        // Unlike onPause, this has no PAUSE_PREPARING case for a player that is still preparing.
        if(mMediaPlayer!=null&& mPlayStatus.equals("START")){
            mMediaPlayer.pause();
            mPlayStatus="PAUSE";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG,"onDestroy");
        // The timer is cancelled first so no further ticks are scheduled; a tick already running
        // checks mMediaPlayer under the lock and skips a null player.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        stopMediaPlay();
    }

    protected void startMediaPlay(final Surface surface , String playUrl) {
        Log.d(TAG,"startMediaPlay");
        // Returns without touching the player when either input is missing; mHandler calls this
        // again when the surface is created.
        if(surface == null || StringUtils.isEmpty(playUrl)){
            Log.d(TAG,"startMediaPlay surface == null || StringUtils.isEmpty(playUrl)");
            dismissWaitingDialog();
            return ;
        }

        try {
            // One MediaPlayer is reused across calls until stopMediaPlay releases it and sets the
            // field to null.
            if(mMediaPlayer==null) {
                mMediaPlayer = new MediaPlayer();
            }

            // A player that is already playing, or paused by the user, only gets the new surface.
            // Otherwise it is reset and prepared again from playUrl.
            if(mMediaPlayer.isPlaying() || mPlayStatus.equals("USER_PAUSE")){
                Log.d(TAG,"startMediaPlay is Playing");
                mMediaPlayer.setSurface(surface);
            }else{
                Log.d(TAG,"startMediaPlay playUrl:"+playUrl);
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(this, Uri.parse(playUrl));
                mMediaPlayer.setSurface(surface);
                mMediaPlayer.prepareAsync();
                // Preparation is asynchronous. If the state became PAUSE or PAUSE_PREPARING while
                // preparing, the player stays paused once ready; any other state starts playback.
                mMediaPlayer.setOnPreparedListener(mp -> {
                    if(mPlayStatus.equals("PAUSE") || mPlayStatus.equals("PAUSE_PREPARING")){
                        mPlayStatus="PREPARE_PAUSE";
                    }else {
                        mPlayStatus="PREPARE";
                    }
                    Log.d(TAG,"MediaPlayer onPrepared");
                    // The duration is in milliseconds: for example, 125000 sets the seek bar max
                    // to 125000 and the label to 00:02:05.
                    int duration = mMediaPlayer.getDuration();
                    Log.d(TAG,"MediaPlayer onPrepared duration:"+duration);
                    sb_time_line.setMax(duration);
                    tv_play_time.setText(getMMss(duration));
                    if(mPlayStatus.equals("PREPARE_PAUSE")){
                        // A prepared player is not playing yet, and pause() is not allowed before
                        // start(); the status alone keeps it paused until onStart or onResume.
                        mPlayStatus="PAUSE";
                    }else if(mPlayStatus.equals("PREPARE")){
                        mMediaPlayer.start();
                        mPlayStatus="START";
                    }
                    mMediaPlayer.setLooping(false);
                    dismissWaitingDialog();
                    // The progress timer starts only after preparation, so the seek bar max is
                    // already set to the duration.
                    getProgress();
                    if(!StringUtils.isEmpty(mCourseLessonId)){
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
            dismissWaitingDialog();
            ToastUtils.show("视频加载失败，请返回后重试！");
        }

    }

    protected  void stopMediaPlay(){
        Log.d(TAG,"stopMediaPlay");
        // After the release, the field is set to null so every other null check skips the player,
        // and the status goes back to NO_STATUS.
        synchronized (mPlayerLock) {
            if(mMediaPlayer!=null){
                Log.d(TAG,"stopMediaPlay mMediaPlayer != null");
                mMediaPlayer.stop();
                mPlayStatus="STOP";
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer=null;
                mPlayStatus="NO_STATUS";
            }
        }
    }

    private void setupView() {
        Log.d("ReviewHerizo","setupView");
        tv_cancel=findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        tv_recycle=findViewById(R.id.tv_recycle);
        tv_recycle.setOnClickListener(this);
        rl_play_control=findViewById(R.id.rl_play_control);
        tv_play_time=findViewById(R.id.tv_play_time);
        tv_has_play_time=findViewById(R.id.tv_has_play_time);
        btn_play=findViewById(R.id.btn_play);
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
                Log.d(TAG,"onStopTrackingTouch");
                // Progress is in milliseconds because setMax received the duration; the seek is
                // applied when the finger lifts, and only while the player is playing.
                int pos=seekBar.getProgress();
                if(mMediaPlayer!=null && mMediaPlayer.isPlaying()){
                    Log.d(TAG,"onStopTrackingTouch mMediaPlayer seekTo pos:"+pos);
                    mMediaPlayer.seekTo(pos);
                }
            }
        });

        mCourseSurfaceView = findViewById(R.id.sf_course_view);
        // Each touch toggles the controls; returning false does not consume the event.
        mCourseSurfaceView.setOnTouchListener((v, event) -> {
            if(rl_play_control.getVisibility()==View.VISIBLE){
                hidePlayControl();
            }else{
                showPlayControl();
            }
            return false;
        });
        // The callback's surfaceCreated is what triggers playback, through mHandler.
        mCourseSurfaceView.getHolder().addCallback(new VideoSurfaceCallBack());
    }

    //获取上界面传过来的数据
    private void getData() {
        Intent intent = getIntent();
        if (intent == null) {
            ToastUtils.show("数据异常，请返回后重试！");
            return;
        }
        // From API level 33 the typed getParcelableExtra overload is used; older versions use the
        // untyped call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            this.mCourse = intent.getParcelableExtra("/listen/course/data", ListenModuleProgressBean.class);
        } else {
            this.mCourse = intent.getParcelableExtra("/listen/course/data");
        }
        if (mCourse == null) {
            ToastUtils.show("课程数据异常，请返回重试！");
            return;
        }
        // Each early return leaves mPlayUrl null, so a later startMediaPlay stops at its empty-URL
        // check.
        if (StringUtils.isEmpty(mCourse.reviewUrl)) {
            ToastUtils.show("视频数据异常，请返回重试！");
            return;
        }
        Log.d(TAG, "getLessonData mCourse.reviewUrl:" + mCourse.reviewUrl);
        mPlayUrl = mCourse.reviewUrl;
        if(isSurfaceCreate) {
            startMediaPlay(mSurface, mPlayUrl);
        }
        mCourseLessonId=String.valueOf(mCourse.courseLessonId);
        // The end-review request is sent as soon as the course loads, before any playback.
        new ReviewPresenter().sendEnd(mCourseLessonId);
    }

    private void init() {
    }



    /**
     * 播放/暂停切换
     */
    private void playControl() {
        Log.d(TAG,"playControl");
        // Whether the player is playing decides between pause and start. The tag "play" marks
        // the playing state.
        String playStatus= (String) btn_play.getTag();
        Log.d(TAG,"playControl playStatus:"+playStatus);
        // Does nothing before the first startMediaPlay or after stopMediaPlay.
        if(mMediaPlayer==null){
            return;
        }
        if(mMediaPlayer.isPlaying()){
            btn_play.setImageResource(R.drawable.listen_video_pause);
            mMediaPlayer.pause();
            // USER_PAUSE stops startMediaPlay from resetting the player and stops onStart and
            // onResume from restarting it.
            mPlayStatus="USER_PAUSE";
            btn_play.setTag("pause");
        }else{
            btn_play.setImageResource(R.drawable.listen_video_play);
            mMediaPlayer.start();
            mPlayStatus="START";
            btn_play.setTag("play");
        }
    }
    private void updateVideoPlayTime(int progress){
        tv_has_play_time.setText(getMMss(progress));
    }

    private String getMMss(int progress){
        // Turns milliseconds into HH:mm:ss, padding each part to two digits, and hours wrap at 24:
        // 3725000 ms gives 1 hour, 2 minutes and 5 seconds, which is "01:02:05".
        int hour=(progress/1000/60/60)%24;
        int minute=(progress/1000/60)%60;
        int second=(progress/1000%60);

        String hourStr;
        if(hour<10){
            hourStr="0"+hour;
        }else{
            hourStr=String.valueOf(hour);
        }
        String minuteStr;
        if(minute<10){
            minuteStr="0"+minute;
        }else{
            minuteStr=String.valueOf(minute);
        }
        String secondStr;
        if(second<10){
            secondStr="0"+second;
        }else{
            secondStr=String.valueOf(second);
        }
        return hourStr+":"+minuteStr+":"+secondStr;
    }



    private void hidePlayControl(){
        tv_cancel.setVisibility(View.GONE);
        tv_recycle.setVisibility(View.GONE);
        rl_play_control.setVisibility(View.GONE);
        // Resetting the count means each new showing gets the full delay before it hides.
        playControlShowTime=0;
    }

    private void showPlayControl(){
        tv_recycle.setVisibility(View.VISIBLE);
        tv_cancel.setVisibility(View.VISIBLE);
        rl_play_control.setVisibility(View.VISIBLE);
        playControlShowTime=0;
    }

    private void getProgress() {
        if(mTimer==null) {
            mTimer = new Timer();
        }
        // Runs on the Timer thread every 1000 ms, starting at once; the text updates are posted to
        // mHandler, which is built on the activity's thread.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (mPlayerLock) {
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        int progress=mMediaPlayer.getCurrentPosition();
                        sb_time_line.setProgress(progress);
                        Message msg=new Message();
                        msg.what=videoPlayTime;
                        msg.arg1=progress;
                        mHandler.sendMessage(msg);
                    }
                }
                // The visibility count runs whether or not the player is playing; on the sixth
                // visible tick a hide message is posted, and hidePlayControl then resets the
                // count.
                if(rl_play_control.getVisibility()==View.VISIBLE){
                    playControlShowTime++;
                    if(playControlShowTime>5){
                        Message msg =new Message();
                        msg.what=playControlGone;
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }, 0, 1000);
    }

    private void showExitDialog() {
        // Sets result code 22 and finishes, without showing any dialog.
        setResult(22);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reacts only to the first back-key event, not to repeats; super.onKeyDown still runs
        // afterwards.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            showExitDialog();
        }
        return super.onKeyDown(keyCode, event);
    }

    private class VideoSurfaceCallBack implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.d(TAG,"VideoSurfaceCallBack surfaceCreated");
            // The surface is stored before the message is sent, so the handler has it when it
            // starts playback; surfaceDestroyed does nothing with the player.
            mSurface = holder.getSurface();
            Message msg =new Message();
            msg.what=surfaceCreated;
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

    /**
     * Gson turns this into a body with one field, for example {"courseLessonId":"42"}.
     */
    class Info {
        public Info(String cId) {
            courseLessonId =cId;
        }

        String courseLessonId;
    }
    private void setCircle() {
        if (mMediaPlayer == null) {
            return;
        }
        // Turning looping on also starts a player that is not playing; turning it off leaves
        // playback as it is, and each branch swaps the button background.
        if (!mMediaPlayer.isLooping()) {
            mMediaPlayer.setLooping(true);
            if (!mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
            }
            ToastUtils.show("循环已打开");
            tv_recycle.setBackgroundResource(R.mipmap.video_uncircle);
        } else {
            mMediaPlayer.setLooping(false);
            ToastUtils.show("循环已关闭");
            tv_recycle.setBackgroundResource(R.mipmap.video_circle);
        }
    }
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Returning false lets the Handler's own handleMessage run after this callback.
            switch (msg.what) {
                case surfaceCreated:
                    isSurfaceCreate = true;
                    startMediaPlay(mSurface, mPlayUrl);
                    break;
                case videoPlayTime:
                    updateVideoPlayTime(msg.arg1);
                    break;
                case playControlGone:
                    hidePlayControl();
                    break;
            }
            return false;
        }
    });


    class ReviewPresenter extends AbsPresenter {
        /**
         * Posts the lesson id as JSON to ListenService.endReview; the callbacks here do nothing
         * except log an error.
         */
        private void sendEnd(String cId) {
            Info mInfo = new Info(cId);
            String postBody = new Gson().toJson(mInfo);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), postBody);

            addSubscription(ListenService.getService().endReview(body), new NetSubscriberForOnlyPost<AbsDataOnlyPost>() {

                @Override
                public void onMyNext(AbsDataOnlyPost bean) {

                }

                @Override
                public void onMyError() {
                    Log.d("tagdd", "onMyError");
                }

                @Override
                public void onEnd() {

                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // Routes each click by view id: cancel exits, the play button toggles playback and the
        // recycle view toggles looping.
        if(view.getId()==R.id.tv_cancel){
            showExitDialog();
        }else if(view.getId()==R.id.btn_play){
            playControl();
        }else if(view.getId() == R.id.tv_recycle) {
            //循环
            setCircle();
        }
    }
}
