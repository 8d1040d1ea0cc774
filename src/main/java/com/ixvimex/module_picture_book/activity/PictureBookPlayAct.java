/*
 * Plays a picture book's video on a SurfaceView, then offers a replay or a move to the follow-up
 * screen when it ends. Two asynchronous events must both happen before playback can begin. The
 * surface callback posts a message that sets isSurfaceCreate, and the presenter calls
 * successGetData, which sets isUrlGet; whichever comes second calls startMediaPlay. Once the
 * player is prepared it starts, the loading dialog closes, and a one-second Timer drives the seek
 * bar, the elapsed-time text and the auto-hide of the controls through mHandler. mPlayStatus is
 * read and updated by the prepared listener, the play button and the lifecycle callbacks.
 */
package com.ixvimex.module_picture_book.activity;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixvimex.commonsdk.base.BaseHorizontalActivity;
import com.ixvimex.commonsdk.base.dialog.CommonDialog;
import com.ixvimex.commonsdk.base.utils.StringUtils;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.ixvimex.module_picture_book.R;
import com.ixvimex.module_picture_book.bean.ExamInfo;
import com.ixvimex.module_picture_book.presenter.PictureBookReadPresenter;
import com.ixvimex.module_picture_book.util.PlayStatus;
import com.ixvimex.module_picture_book.view.PictureBookReadView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PictureBookPlayAct extends BaseHorizontalActivity implements View.OnClickListener, PictureBookReadView {

    private static final String TAG = "PictureBookPlayAct";
    ImageView ivAgain;
    ImageView ivFollow;
    LinearLayout llEnd;
    /**
     * Set by the surfaceCreated message. Together with isUrlGet it lets playback start whichever
     * of the surface and the URL arrives last.
     */
    boolean isSurfaceCreate = false;
    boolean isUrlGet = false;
    PictureBookReadPresenter presenter = new PictureBookReadPresenter(mContext, this);
    private String pictureBookId;
    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    private SurfaceView mCourseSurfaceView;
    private RelativeLayout rl_play_control;
    private TextView tv_cancel;
    private TextView tv_play_time, tv_has_play_time;
    private SeekBar sb_time_line;
    private ImageButton btn_play;
    private Timer mTimer;
    /**
     * Counts timer ticks while the controls are visible. Showing or hiding the controls resets it
     * to 0, and once it passes 5 the controls are hidden.
     */
    private int playControlShowTime = 0;
    /**
     * Kept so that the surfaceCreated message can start playback when the URL arrived first.
     */
    private String mPlayUrl;
    /**
     * Stays NO_STATUS until a player exists and is driven. START and PAUSE track whether the video
     * is playing, and stopMediaPlay returns it to NO_STATUS.
     */
    private PlayStatus mPlayStatus = PlayStatus.NO_STATUS;

    private static final int surfaceCreated = 1;
    private static final int playControlGone = 2;
    private static final int videoPlayTime = 3;

    /**
     * Built on the thread that creates the activity, which is the main thread, so its messages can
     * do UI work even when they are sent from the Timer thread.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case surfaceCreated:
                    isSurfaceCreate = true;
                    // If the URL has not arrived yet, nothing starts here; successGetData starts
                    // playback instead.
                    if (isUrlGet) {
                        startMediaPlay(mSurface, mPlayUrl);
                    }
                    break;
                case playControlGone:
                    hidePlayControl();
                    break;
                case videoPlayTime:
                    // arg1 carries the playback position in milliseconds.
                    updateVideoPlayTime(msg.arg1);
                    break;

            }
            return false;
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picturebook_play_herizontal);
        ivAgain = (ImageView) findViewById(R.id.iv_again);
        ivFollow = (ImageView) findViewById(R.id.iv_follow);
        llEnd = (LinearLayout) findViewById(R.id.ll_end);
        getData();
        setupView();

        // The dialog is closed once the player is prepared, when startMediaPlay fails, when it
        // returns early, or when the video URL is null.
        showWaitingDialog("正在加载绘本内容...");
    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // onStart and onResume both resume, and onPause and onStop both pause. The status check
        // turns the second call of each pair into a no-op. A pause chosen with the play button
        // (tag "pause") stays.
        if (mMediaPlayer != null && mPlayStatus == PlayStatus.PAUSE && !"pause".equals(btn_play.getTag())) {
            mMediaPlayer.start();
            mPlayStatus = PlayStatus.START;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        if (mMediaPlayer != null && mPlayStatus == PlayStatus.START) {
            mMediaPlayer.pause();
            mPlayStatus = PlayStatus.PAUSE;
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
        if (mMediaPlayer != null && mPlayStatus == PlayStatus.PAUSE && !"pause".equals(btn_play.getTag())) {
            mMediaPlayer.start();
            mPlayStatus = PlayStatus.START;
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
        if (mMediaPlayer != null && mPlayStatus == PlayStatus.START) {
            mMediaPlayer.pause();
            mPlayStatus = PlayStatus.PAUSE;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // The timer is cancelled before the player is released so that no new ticks are scheduled
        // against a released player.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        stopMediaPlay();
    }


    protected void startMediaPlay(Surface surface, String playUrl) {
        Log.d(TAG, "startMediaPlay");
        // An empty URL that passed the null check in successGetData also ends here, and the
        // loading dialog is still closed.
        if (surface == null || StringUtils.isEmpty(playUrl)) {
            Log.d(TAG, "startMediaPlay surface == null || StringUtils.isEmpty(playUrl)");
            dismissWaitingDialog();
            return;
        }
        try {
            // The player is kept between calls, so a second call reuses it rather than creating
            // another.
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            }
            // If the player is already playing or paused, only the new surface is attached. Setting
            // the data source again would throw on a player that is not idle.
            if (mMediaPlayer.isPlaying() || mPlayStatus == PlayStatus.PAUSE) {
                Log.d(TAG, "startMediaPlay is Playing");
                mMediaPlayer.setSurface(surface);
                return;
            }
            Log.d(TAG, "startMediaPlay playUrl:" + playUrl);
            mMediaPlayer.setDataSource(this, Uri.parse(playUrl));
            mMediaPlayer.setSurface(surface);
            mMediaPlayer.prepareAsync();
            // These listeners are set after prepareAsync, but the prepared callback is delivered
            // later through this thread's looper, so it still finds them. A status of PAUSE at
            // this point is kept as a pause by way of PREPARE_PAUSE; any other status starts
            // playback. For example, NO_STATUS becomes PREPARE, then start() runs and the status
            // becomes START.
            mMediaPlayer.setOnPreparedListener(mp -> {
                if (mPlayStatus == PlayStatus.PAUSE) {
                    mPlayStatus = PlayStatus.PREPARE_PAUSE;
                } else {
                    mPlayStatus = PlayStatus.PREPARE;
                }

                Log.d(TAG, "MediaPlayer onPrepared");
                int duration = mMediaPlayer.getDuration();
                Log.d(TAG, "MediaPlayer onPrepared duration:" + duration);
                // The duration is in milliseconds, so the seek bar's progress and the seek target
                // are also in milliseconds.
                sb_time_line.setMax(duration);
                tv_play_time.setText(getMMss(duration));
                if (mPlayStatus == PlayStatus.PREPARE_PAUSE) {
                    mMediaPlayer.pause();
                    mPlayStatus = PlayStatus.PAUSE;
                } else if (mPlayStatus == PlayStatus.PREPARE) {
                    mMediaPlayer.start();
                    mPlayStatus = PlayStatus.START;
                }
                mMediaPlayer.setLooping(false);
                dismissWaitingDialog();
                // The one-second ticks begin only once a duration is known, so the values passed
                // to setProgress fit the seek bar's range.
                getProgress();
            });
            mMediaPlayer.setOnSeekCompleteListener(mp -> {
                Log.d(TAG, "MediaPlayer onPrepared  setOnSeekCompleteListener CurrentPosition:" + mp.getCurrentPosition());
                // A seek leaves the status as it is (START, as seeks are made only while
                // playing), so the lifecycle pause and resume and the play button still act on it.
            });

            // Each time playback ends, this reports status "2" for the book. It then shows the end
            // panel if the player is no longer playing.
            mMediaPlayer.setOnCompletionListener(mp -> {
                Log.d(TAG, "mMediaPlayer setOnCompletionListener");
                presenter.sendStatus(pictureBookId, "2", "");
                if (!mp.isPlaying()) {
                    Log.d(TAG, "mMediaPlayer setOnCompletionListener !mp.isPlaying()");
                    setCompleteView();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            dismissWaitingDialog();
        }
    }

    private void setCompleteView() {
        llEnd.setVisibility(View.VISIBLE);
    }

    /**
     * After completion, start() plays the video again from the beginning.
     */
    private void toReview() {
        llEnd.setVisibility(View.INVISIBLE);
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
        }
    }

    private void toNext() {
        // Passes the id on under the progress screen's key. The activity then finishes, so
        // pressing back does not return to the video.
        startActivity(new Intent(mContext, PictureBookFollowUpAct.class).putExtra(PictureBookProgressAct.PICTUREBOOKID, pictureBookId));
        finish();
    }

    protected void stopMediaPlay() {
        Log.d(TAG, "stopMediaPlay");
        if (mMediaPlayer != null) {
            Log.d(TAG, "stopMediaPlay mMediaPlayer != null");
            // Stop, reset and release leave no player behind. The status returns to NO_STATUS, so
            // a later startMediaPlay builds a new player and sets the data source again.
            mMediaPlayer.stop();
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

            // Seeks only when the thumb is released, and only while the video is playing. A drag
            // made during a pause moves the thumb without seeking, and the next tick overwrites
            // the thumb once playback resumes.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.d(TAG, "onStopTrackingTouch");
                int pos = seekBar.getProgress();
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    Log.d(TAG, "onStopTrackingTouch mMediaPlayer seekTo pos:" + pos);
                    mMediaPlayer.seekTo(pos);
                }

            }
        });
        ivFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toNext();
            }
        });
        ivAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toReview();
            }
        });
        mCourseSurfaceView = findViewById(R.id.sf_course_view);
        // A tap toggles the controls. Returning false leaves the touch unconsumed.
        mCourseSurfaceView.setOnTouchListener((view, motionEvent) -> {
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
        if (intent != null) {
            pictureBookId = intent.getStringExtra(PictureBookProgressAct.PICTUREBOOKID);
            // The id and the literal "watchPictureBook" go to the presenter, which answers through
            // successGetData.
            presenter.getExamData(pictureBookId, "watchPictureBook");
        }
    }

    private class VideoSurfaceCallBack implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            Log.d(TAG, "VideoSurfaceCallBack surfaceCreated");
            // The surface is stored and the start is deferred to mHandler, where the flag check
            // and startMediaPlay run in message order.
            mSurface = surfaceHolder.getSurface();
            Message msg = new Message();
            msg.what = surfaceCreated;
            mHandler.sendMessage(msg);
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
            Log.d(TAG, "VideoSurfaceCallBack surfaceChanged");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            Log.d(TAG, "VideoSurfaceCallBack surfaceDestroyed");
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            showExitDialog();
        } else if (v.getId() == R.id.btn_play) {
            playControl();
        }
    }

    private void playControl() {
        Log.d(TAG, "playControl");
        // The status decides the toggle, as the video starts by itself once prepared. Without a
        // player the press does nothing.
        if (mMediaPlayer == null) return;
        String playStatus = (String) btn_play.getTag();
        Log.d(TAG, "playControl playStatus:" + playStatus);
        if (mPlayStatus != PlayStatus.START) {
            btn_play.setImageResource(R.mipmap.picture_book_video_play);
            mMediaPlayer.start();
            mPlayStatus = PlayStatus.START;
            btn_play.setTag("play");
        } else {
            btn_play.setImageResource(R.mipmap.picture_book_video_pause);
            mMediaPlayer.pause();
            mPlayStatus = PlayStatus.PAUSE;
            btn_play.setTag("pause");
        }
    }

    private void updateVideoPlayTime(int position) {
        tv_has_play_time.setText(getMMss(position));
    }

    // Formats milliseconds as hh:mm:ss
    private String getMMss(int times) {
        // For example, 3725000 ms gives hh 1, mm 2 and ss 5, returned as "01:02:05". Hours wrap
        // past 24.
        int hh = (times / (1000 * 60 * 60)) % 24;
        int mm = (times / (1000 * 60)) % 60;
        int ss = (times / 1000) % 60;

        String strhh = "";
        if (hh < 10) {
            strhh = "0" + hh;
        } else {
            strhh = hh + "";
        }
        String strmm = "";
        if (mm < 10) {
            strmm = "0" + mm;
        } else {
            strmm = mm + "";
        }
        String strss = "";
        if (ss < 10) {
            strss = "0" + ss;
        } else {
            strss = ss + "";
        }
        String strTime = strhh + ":" + strmm + ":" + strss;
        return strTime;
    }

    private void hidePlayControl() {
        tv_cancel.setVisibility(View.GONE);
        rl_play_control.setVisibility(View.GONE);
        // Resetting the counter makes the auto-hide count start afresh on the next show.
        playControlShowTime = 0;
    }

    private void showPlayControl() {
        tv_cancel.setVisibility(View.VISIBLE);
        rl_play_control.setVisibility(View.VISIBLE);
        playControlShowTime = 0;
    }

    @Override
    public void successGetData(List<ExamInfo> response) {
        // Only the first item's URL is used. A null URL ends loading with a toast. Playback starts
        // here only if the surface already exists; otherwise the surfaceCreated message starts it.
        String playUrl = response.get(0).getTitleContent().getUrl();
        mPlayUrl = playUrl;
        if (playUrl == null) {
            ToastUtils.show("视频链接为空");
            dismissWaitingDialog();
            return;
        }
        isUrlGet = true;
        if (isSurfaceCreate) {
            startMediaPlay(mSurface, playUrl);
            // The status with empty values is sent only when playback starts from this path.
            presenter.sendStatus(pictureBookId, "", "");
        }
    }


    private void getProgress() {
        if (mTimer == null) {
            mTimer = new Timer();
        }
        // Runs every 1000 ms from now on the Timer thread. Each tick sends the position to the
        // seek bar and, through mHandler, to the elapsed-time text.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    int postion = mMediaPlayer.getCurrentPosition();
                    sb_time_line.setProgress(postion);
                    final Message msg1 = new Message();
                    msg1.what = videoPlayTime;
                    msg1.arg1 = postion;
                    mHandler.sendMessage(msg1);
                }
                if (rl_play_control.getVisibility() == View.VISIBLE) {
                    playControlShowTime++;
                    // For example, controls shown with the count at 0 reach 6 on the sixth tick,
                    // about six seconds later. The hide message then resets the count.
                    if (playControlShowTime > 5) {
                        Message msg = new Message();
                        msg.what = playControlGone;
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }, 0, 1000);
    }

    private void showExitDialog() {
        Log.d(TAG, "showExitDialog");
        CommonDialog finishDialog = new CommonDialog(this, CommonDialog.DialogType.TWO);
        // Touching outside does not close the dialog. Only the second button has an action, which
        // finishes the activity.
        finishDialog.setCanceledOnTouchOutside(false);
        finishDialog.
                isTitleShow(true)
                .title("退出播放").
                content("视频正在播放,您确定退出？")
                .btnText("取消", "确定")
                .setOnBtnClickL(null, () -> {
                    finish();
                })
                .show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the first event of a held back key opens the dialog. Returning true for every
            // back event stops the default back behaviour from finishing the activity.
            if (event.getRepeatCount() == 0) {
                showExitDialog();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
