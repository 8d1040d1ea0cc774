/*
 * Plays one video full screen from a URL passed in the launching intent, then sends the learner to
 * the next step named by the lesson's transition type. Once the surface exists, a handler message
 * starts the MediaPlayer. Its string status is moved between preparing, started and paused by the
 * prepare callback, the play button and the lifecycle methods. After preparing, a one-second timer
 * updates the seek bar and elapsed time and hides idle controls. On completion an end panel offers
 * restart or next, and a five-second countdown moves on by itself.
 */
package com.evrinix.module_write.readwrite.activity;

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

import com.ixvimex.commonbridge.base.CommonConstant;
import com.ixvimex.commonsdk.base.BaseHorizontalActivity;
import com.ixvimex.commonsdk.base.utils.AppLog;
import com.ixvimex.commonsdk.base.utils.CountDownUtils;
import com.ixvimex.commonsdk.base.utils.StringUtils;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.evrinix.module_write.R;
import com.evrinix.module_write.readwrite.bean.WriteProgressBean;
import com.evrinix.module_write.readwrite.util.WriteTransitionUtil;

import java.util.Timer;
import java.util.TimerTask;

public class WriteVideoPlayHerizontalActivity extends BaseHorizontalActivity {

    private static final String TAG = "CartoonPlayHerizontalActivity";
    /**
     * Intent extra keys read by getData: the video URL and the serialized WriteProgressBean.
     */
    public static final String URL = "mPlayUrl";
    public static final String DATA = "DATA";

    /**
     * Message codes for mHandler: surface ready, hide controls, and an elapsed-time update carried
     * in arg1.
     */
    private static final int surfaceCreated = 1;
    private static final int playControlGone = 2;
    private static final int videoPlayTime = 3;

    private TextView tv_cancel, tv_recycle, tv_play_time, tv_has_play_time;
    TextView tvGoCountDown;
    private RelativeLayout rl_play_control;
    private SurfaceView mCourseSurfaceView;

    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    private ImageButton btn_play;
    private SeekBar sb_time_line;
    /**
     * Timer ticks the controls have stayed visible; showing or hiding them resets it to 0.
     */
    private int playControlShowTime = 0;
    /**
     * Playback state as a string: NO_STATUS, PREPARING, PREPARING_PAUSE, PREPARE, PREPARE_PAUSE,
     * START, PAUSE, STOP or COMPLETE.
     */
    private String mPlayStatus = "NO_STATUS";
    private String mPlayUrl;
    private Timer mTimer;
    RelativeLayout rlEnd;
    ImageView ivNext, ivRestart;
    private CountDownUtils mCountDownUtils;
    WriteProgressBean data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_activity_video_play_herizontal);
        findView();
        getData();
        setupView();
        setClick();
        // The loading dialog stays up until the player prepares, reports an error, throws during
        // setup, or finds no surface or URL.
        showWaittingDialog("正在加载...");
    }

    private void findView() {
        ivNext = findViewById(R.id.iv_next);
        ivRestart = findViewById(R.id.iv_restart);
        rlEnd = findViewById(R.id.rl_end);
        tvGoCountDown = findViewById(R.id.tv_go_count_down);

    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLog.d(TAG, "onResume");
        // Resumes only a player this activity paused; a pending prepare goes back to PREPARING so
        // the prepare callback starts playback.
        if (mMediaPlayer != null) {
            if (mPlayStatus.equals("PAUSE")) {
                mMediaPlayer.start();
                mPlayStatus = "START";
            } else if (mPlayStatus.equals("PREPARING_PAUSE")) {
                mPlayStatus = "PREPARING";
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLog.d(TAG, "onPause");
        if (mMediaPlayer != null) {
            // Pauses only a running player and records PAUSE so onStart/onResume can restart it;
            // a player still preparing is marked so that it does not start once prepared.
            if (mPlayStatus.equals("START")) {
                mMediaPlayer.pause();
                mPlayStatus = "PAUSE";
            } else if (mPlayStatus.equals("PREPARING")) {
                mPlayStatus = "PREPARING_PAUSE";
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppLog.d(TAG, "onStart");
        // Same restart as onResume for PAUSE; a pending prepare is left for onResume.
        if (mMediaPlayer != null) {
            if (mPlayStatus.equals("PAUSE")) {
                mMediaPlayer.start();
                mPlayStatus = "START";
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLog.d(TAG, "onStop");
        // Pauses a running player once the activity is no longer visible, marking PAUSE so onStart
        // can restart it.
        if (mMediaPlayer != null) {
            if (mPlayStatus == "START") {
                mMediaPlayer.pause();
                mPlayStatus = "PAUSE";
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLog.d(TAG, "onDestroy");
        // Stops progress ticks before the player is released and nulled; a tick already running
        // copies the field and catches IllegalStateException.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mCountDownUtils.stop();
        stopMediaPlay();
    }

    protected void startMediaPlay(Surface surface, String playUrl) {
        Log.d("tagdd", "startMediaPlay: " + mPlayUrl);

        // Without a surface or URL nothing can play, so only the loading dialog is dismissed and
        // the player is left untouched.
        if (surface == null || StringUtils.isEmpty(playUrl)) {
            AppLog.d(TAG, "startMediaPlay surface == null || StringUtils.isEmpty(playUrl)");
            cancelWaittingDialog();
            return;
        }
        try {
            // Reuses a player kept across surface recreations; stopMediaPlay is the only place
            // that nulls it.
            if (mMediaPlayer == null) {

                mMediaPlayer = new MediaPlayer();

            }
            // When the surface is recreated after the player was prepared, only the new surface is
            // attached, because setDataSource is valid only on an idle player.
            if (mMediaPlayer.isPlaying() || !mPlayStatus.equals("NO_STATUS")) {
                AppLog.d(TAG, "startMediaPlay is Playing");
                mMediaPlayer.setSurface(surface);
                return;
            }
            AppLog.d(TAG, "startMediaPlay playUrl:" + playUrl);
            mMediaPlayer.setDataSource(this, Uri.parse(playUrl));
            AppLog.d(TAG, " setDataSource:" + playUrl);
            mMediaPlayer.setSurface(surface);
            AppLog.d(TAG, " surface:" + playUrl);
            mMediaPlayer.prepareAsync();
            // Set after prepareAsync; onPause may turn it into PREPARING_PAUSE before the prepare
            // callback runs.
            mPlayStatus = "PREPARING";
            AppLog.d(TAG, "prepareAsync playUrl:" + playUrl);
            mMediaPlayer.setOnPreparedListener(mp -> {
                Log.d("tagdd", "setOnPreparedListener: " + mPlayUrl);
                if (mPlayStatus.equals("PREPARING_PAUSE")) {
                    mPlayStatus = "PREPARE_PAUSE";
                } else {
                    mPlayStatus = "PREPARE";
                }
                AppLog.d(TAG, "MediaPlayer onPrepared");
                int duration = mMediaPlayer.getDuration();
                AppLog.d(TAG, "MediaPlayer onPrepared duration:" + duration);
                // The seek bar range is the duration in milliseconds, so timer progress and seekTo
                // use the same units.
                sb_time_line.setMax(duration);
                tv_play_time.setText(getMMss(duration));
                // pause() is not valid on a player that was never started; PAUSE alone lets
                // onResume start it.
                if (mPlayStatus.equals("PREPARE_PAUSE")) {
                    mPlayStatus = "PAUSE";
                } else if (mPlayStatus.equals("PREPARE")) {
                    mMediaPlayer.start();
                    mPlayStatus = "START";
                }
                mMediaPlayer.setLooping(false);
                cancelWaittingDialog();
                // Starts the once-a-second progress timer only after prepare, once duration and
                // position can be read.
                getProgress();
            });
            mMediaPlayer.setOnSeekCompleteListener(mp -> {
                // A seek on a playing player marks it as START again.
                AppLog.d(TAG, "MediaPlayer onPrepared  setOnSeekCompleteListener CurrentPosition:" + mp.getCurrentPosition());
                if (mp.isPlaying()) {
                    mPlayStatus = "START";
                }
            });
            // Completion fires only while looping is off; setCircle can turn looping on, and then
            // the end panel does not appear.
            mMediaPlayer.setOnCompletionListener(mp -> toEnd());
            mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
                AppLog.d(TAG, "MediaPlayer onError what:" + what + " extra:" + extra);
                cancelWaittingDialog();
                // false: the completion listener still runs, so the end panel shows as before.
                return false;
            });
        } catch (Exception e) {
            // A failure before the status changes leaves NO_STATUS, so the next surfaceCreated
            // repeats the full setup.
            AppLog.d(TAG, "prepareAsync IOException:" + e.toString());
            e.printStackTrace();
            cancelWaittingDialog();
        }
    }

    boolean isSurfaceCreate = false;
    boolean isUrlGet = false;
    /**
     * True until the first end screen, so the countdown listener is registered once and later end
     * screens only restart it.
     */
    private boolean firstIn = true;


    private void toEnd() {
        rlEnd.setVisibility(View.VISIBLE);
        // Listeners are reinstalled on every completion; restart rewinds to 0, plays again and
        // hides the panel.
        ivRestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mMediaPlayer) {
                    //重新开始播放
                    mMediaPlayer.seekTo(0);
                    mMediaPlayer.start();
                    mCountDownUtils.reStart(30000000);
                    rlEnd.setVisibility(View.GONE);
                }
            }
        });
        ivNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoNext();
            }
        });
        startCountDown();
    }

    private void startCountDown() {
        if (firstIn) {
            startCountDownTime();
            firstIn = false;
        }
        // Every end screen restarts the countdown from 5.
        mCountDownUtils.reStart(5);
    }

    /**
     * 开始倒计时，倒计时归零后进入下一环节
     */
    private void startCountDownTime() {
        mCountDownUtils.startCountDownTimer(5, new CountDownUtils.ICountDownListener() {
            @Override
            public void onCountDownChanged(int downSecond) {
                // Ticks above zero update the label; reaching zero takes the same path as the next
                // button.
                if (downSecond > 0) {
                    tvGoCountDown.setText("（" + downSecond + "s后自动进入下一环节）");
                } else {
                    gotoNext();
                }
            }
        });

    }

    /**
     * 停止倒计时
     */
    private void stopCountDownTime() {
        mCountDownUtils.setCancel(true);
    }

    private void gotoNext() {
        // Routes by transition type: spelling goes to the classroom screen, and the other three go
        // to the post-reading exam. Each goes through the transition screen first when
        // CommonConstant.isCartoonTransVisable is set. An unknown type or null data does nothing,
        // and this activity stays open.
        if (null != data) {
            //判断是否开启过渡页
            if (data.getTransitionType().equals("spelling")) {
                if (CommonConstant.isCartoonTransVisable) {
                    // The transition screen gets a TYPE naming the next step, plus the same bean.
                    startActivity(new Intent(mContext, WriteVideoTransitionHerizontalActivity.class)
                            .putExtra(WriteTransitionUtil.TYPE, WriteTransitionUtil.TRANSTION_AICOURSE)
                            .putExtra(WriteTransitionUtil.DATA, data));
                } else {
                    startActivity(new Intent(mContext, WriteClassRoomHerizontalActivity.class)
                            .putExtra("lesson_info", data));
                }
                // Finishing leaves the next screen in its place; onDestroy then releases the
                // player.
                finish();
            } else if (data.getTransitionType().equals("user_picture_book")) {
                if (CommonConstant.isCartoonTransVisable) {
                    startActivity(new Intent(mContext, WriteVideoTransitionHerizontalActivity.class)
                            .putExtra(WriteTransitionUtil.TYPE, WriteTransitionUtil.TRANSTION_CHANT)
                            .putExtra(WriteTransitionUtil.DATA, data));
                } else {
                    startActivity(new Intent(mContext, WriteReadPostExamActivity.class)
                            .putExtra(WriteReadPostExamActivity.READ_WRITE_ID, data));
                }
                finish();
            } else if (data.getTransitionType().equals("course_ext")) {
                if (CommonConstant.isCartoonTransVisable) {
                    startActivity(new Intent(mContext, WriteVideoTransitionHerizontalActivity.class)
                            .putExtra(WriteTransitionUtil.TYPE, WriteTransitionUtil.TRANSTION_PRACTICE)
                            .putExtra(WriteTransitionUtil.DATA, data));
                } else {
                    startActivity(new Intent(mContext, WriteReadPostExamActivity.class)
                            .putExtra(WriteReadPostExamActivity.READ_WRITE_ID, data));
                }
                finish();
            }else if (data.getTransitionType().equals("comprehensive_review")) {
                if (CommonConstant.isCartoonTransVisable) {
                    startActivity(new Intent(mContext, WriteVideoTransitionHerizontalActivity.class)
                            .putExtra(WriteTransitionUtil.TYPE, WriteTransitionUtil.TRANSTION_PRACTICE)
                            .putExtra(WriteTransitionUtil.DATA, data));
                } else {
                    startActivity(new Intent(mContext, WriteReadPostExamActivity.class)
                            .putExtra(WriteReadPostExamActivity.READ_WRITE_ID, data));
                }
                finish();
            }
        }
    }

    protected void stopMediaPlay() {
        AppLog.d(TAG, "stopMediaPlay");
        if (mMediaPlayer != null) {
            AppLog.d(TAG, "stopMediaPlay mMediaPlayer != null");
            // Full teardown; status returns to NO_STATUS, so a new player would take the full
            // setup path in startMediaPlay.
            mMediaPlayer.stop();
            mPlayStatus = "STOP";
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mPlayStatus = "NO_STATUS";
        }
    }

    private void setupView() {
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_recycle = findViewById(R.id.tv_recycle);
        rl_play_control = findViewById(R.id.rl_play_control);
        tv_play_time = findViewById(R.id.tv_play_time);
        tv_has_play_time = findViewById(R.id.tv_has_play_time);
        btn_play = findViewById(R.id.btn_play);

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
                int progress = seekBar.getProgress();
                // Seeks only while playing, when the thumb is released; a drag on a paused or
                // unprepared player is ignored.
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    AppLog.d(TAG, "onStopTrackingTouch mMediaPlayer seekTo pos:" + progress);
                    mMediaPlayer.seekTo(progress);
                }
            }
        });

        mCourseSurfaceView = findViewById(R.id.sf_course_view);
        // Each touch toggles the controls; returning false leaves the event to the view.
        mCourseSurfaceView.setOnTouchListener((v, event) -> {
            if (rl_play_control.getVisibility() == View.VISIBLE) {
                hidePlayControl();
            } else {
                showPlayControl();
            }
            return false;
        });

        SurfaceHolder mCourseSurfaceViewHolder = mCourseSurfaceView.getHolder();
        // The callback only records the surface and posts surfaceCreated; playback starts from
        // mHandler.
        mCourseSurfaceViewHolder.addCallback(new VideoSurfaceCallBack());

        // Created here, before any completion can call startCountDown or onDestroy can call stop.
        mCountDownUtils = new CountDownUtils();

    }

    private void getData() {
        Intent intent = getIntent();
        if (intent != null) {
            mPlayUrl = intent.getStringExtra(URL);
            data = (WriteProgressBean) intent.getSerializableExtra(DATA);
            Log.d("tagdd", "WriteProgressBean url: " + mPlayUrl + data.getTransitionType());
        }
    }

    public void setClick() {
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playControl();
            }
        });
        tv_recycle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCircle();
            }
        });
    }

    private void setCircle() {
        if (mMediaPlayer == null) {
            return;
        }

        // Turning looping on also starts a player that is not playing; the button background swaps
        // between the uncircle and circle images.
        if (!mMediaPlayer.isLooping()) {
            mMediaPlayer.setLooping(true);
            if (!mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
            }
            ToastUtils.show("循环已打开");
            tv_recycle.setBackgroundResource(R.mipmap.write_video_uncircle);
        } else {
            mMediaPlayer.setLooping(false);
            ToastUtils.show("循环已关闭");
            tv_recycle.setBackgroundResource(R.mipmap.write_video_circle);
        }
    }

    private void playControl() {
        AppLog.d(TAG, "playControl");
        // The tag is only logged; the decision below uses the player's own state.
        String playStatus = (String) btn_play.getTag();
        AppLog.d(TAG, "playControl playStatus:" + playStatus);
        if (mMediaPlayer == null) {
            return;
        }
        // The player's own state decides the toggle, so a video that started by itself is paused
        // by the first tap; the tag records the new state.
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

    private void updateVideoPlayTime(int pos) {
        tv_has_play_time.setText(getMMss(pos));
    }

    private String getMMss(int msec) {
        // Example: 3,725,000 ms gives hour 1, min 2 and sec 5, shown as 01:02:05; hours wrap at
        // 24.
        int hour = msec / (60 * 60 * 1000) % 24;
        int min = msec / (60 * 1000) % 60;
        int sec = msec / 1000 % 60;
        return (hour < 10 ? "0" + hour : hour) + ":" + (min < 10 ? "0" + min : min) + ":" + (sec < 10 ? "0" + sec : "" + sec) + "";
    }

    private void hidePlayControl() {
        tv_cancel.setVisibility(View.GONE);
        tv_recycle.setVisibility(View.GONE);
        rl_play_control.setVisibility(View.GONE);
        playControlShowTime = 0;
    }

    private void showPlayControl() {
        tv_recycle.setVisibility(View.VISIBLE);
        tv_cancel.setVisibility(View.VISIBLE);
        rl_play_control.setVisibility(View.VISIBLE);
        playControlShowTime = 0;
    }

    private void getProgress() {
        // Reuses one Timer; each call adds a task that fires now and then every 1000 ms.
        if (mTimer == null) {
            mTimer = new Timer();
        }
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                MediaPlayer player = mMediaPlayer;
                try {
                    // Progress and elapsed time change only while playing; the text update goes
                    // through mHandler because this runs on the timer thread.
                    if (player != null && player.isPlaying()) {
                        int pos = player.getCurrentPosition();
                        sb_time_line.setProgress(pos);
                        Message message = new Message();
                        message.what = videoPlayTime;
                        message.arg1 = pos;
                        mHandler.sendMessage(message);
                    }
                } catch (IllegalStateException e) {
                    AppLog.d(TAG, "timer player state:" + e.toString());
                }

                // hide the controls after they have been visible for more than 5 ticks
                if (rl_play_control.getVisibility() == View.VISIBLE) {
                    playControlShowTime += 1;
                    // More than 5 means the sixth tick, about six seconds; a message is posted
                    // each tick until hidePlayControl resets the count.
                    if (playControlShowTime > 5) {
                        Message message = new Message();
                        message.what = playControlGone;
                        mHandler.sendMessage(message);
                    }
                }

            }
        }, 0, 1000);
    }

    private class VideoSurfaceCallBack implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            AppLog.d(TAG, "VideoSurfaceCallBack surfaceCreated");
            // Stored for startMediaPlay; posting the message defers the start to mHandler.
            mSurface = holder.getSurface();
            Message message = new Message();
            message.what = surfaceCreated;
            mHandler.sendMessage(message);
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

    /**
     * Built during activity construction on the main thread, so its cases may touch views.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case surfaceCreated:
                    isSurfaceCreate = true;
                    startMediaPlay(mSurface, mPlayUrl);
                    break;
                case playControlGone:
                    hidePlayControl();
                    break;
                case videoPlayTime:
                    int arg1 = msg.arg1;
                    updateVideoPlayTime(arg1);
                    break;
            }
            return false;
        }
    });

    private void showExitDialog() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press without auto-repeat finishes at once; held-key repeats fall through to the
        // superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            showExitDialog();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
