/*
 * Base for landscape screens that play one video URL in a MiddleIconGSYVideoPlayer, with a button
 * that toggles repeat play. onCreate binds the views and the player callback through setupView,
 * shows a waiting dialog and then calls the subclass's initCustomView; subclasses start playback
 * with startMediaPlay. The callback closes the dialog on prepare or error. On natural completion
 * it either restarts the video when looping is on or calls onVideoComplete. onPause and onResume
 * share isPausedByUser, and onDestroy releases the player.
 */
package com.ixvimex.commonsdk.base.player_activity;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixvimex.commonsdk.R;
import com.ixvimex.commonsdk.base.BaseHorizontalActivity;
import com.ixvimex.commonsdk.base.player.MiddleIconGSYVideoPlayer;
import com.ixvimex.commonsdk.base.utils.StringUtils;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 横屏循环播放基类
 */

public abstract class LoopPlayHorizontalActivity extends BaseHorizontalActivity {

    private static final String TAG = "LoopPlayActivity";

    protected MiddleIconGSYVideoPlayer mPlayer;    //播放器

    private boolean isPrepared = false;           //是否播放器已经prepared
    /**
     * Starts false, so a finished video reaches onVideoComplete until the loop button is pressed.
     * setCircle is its only writer, and onAutoComplete tests this field rather than the player's
     * own loop flag.
     */
    private boolean isLooping;                    //是否循环播放
    /**
     * Set in each onPause from the player state and read by the next onResume; it is false at
     * start, so the first onResume resumes the player.
     */
    private boolean isPausedByUser;               //离开前是否已被用户暂停

    protected FrameLayout mLayoutEnd;             //结束布局
    private TextView mTvLoop;                     //单曲切换

    /**
     * Runs for a first back-key press and for the cancel button. Only the back-key path uses the
     * result, which onKeyDown returns, so true consumes the key.
     */
    abstract protected boolean onKeyBack();

    abstract protected void initCustomView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResID());

        // Must run before initCustomView so subclasses find mPlayer and mLayoutEnd already bound.
        // The waiting dialog stays up until onPrepared, onPlayError or an empty URL dismisses it.
        setupView();        // 设置播放器
        showWaitingDialog("正在加载内容...");
        initCustomView();
    }

    @Override
    protected void onResume() {
        if (mPlayer != null && !isPausedByUser)
            mPlayer.getCurrentPlayer().onVideoResume(false);

        super.onResume();
    }

    @Override
    protected void onPause() {
        if (mPlayer != null) {
            // A video that the user paused stays paused when the screen comes back.
            isPausedByUser = mPlayer.getCurrentPlayer().getCurrentState() == MiddleIconGSYVideoPlayer.CURRENT_STATE_PAUSE;
            mPlayer.getCurrentPlayer().onVideoPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released whether or not it reached onPrepared.
        playerRelease();
    }

    /**
     * 播放视频
     *
     * @param playUrl 播放地址
     */
    protected void startMediaPlay(String playUrl) {
        Log.d(TAG, "startMediaPlay, playUrl=" + playUrl);
        // An empty URL only closes the waiting dialog and returns; the player gets no source, so
        // none of the player callbacks run for it.
        if (StringUtils.isEmpty(playUrl)) {
            Log.e(TAG, "StringUtils.isEmpty(playUrl)");
            dismissWaitingDialog();
            return;
        }

        if (mPlayer != null) {
            // Replaces any current source and starts it; onPrepared then closes the dialog and
            // calls onVideoPrepared.
            mPlayer.setUp(playUrl, true, "");
            mPlayer.startPlayLogic();
        }
    }

    /**
     * 停止播放
     */
    protected void stopMediaPlay() {
        // Pauses rather than releases, so the player keeps its source; playerRelease goes through
        // here before calling release.
        Log.d(TAG, "stopMediaPlay, mPlayer=" + mPlayer);
        if (mPlayer != null)
            mPlayer.getCurrentPlayer().onVideoPause();
    }

    /**
     * 播放器释放
     */
    private void playerRelease() {
        if (mPlayer != null) {
            stopMediaPlay();
            mPlayer.release();
        }
    }

    /**
     * 播放器设置
     */
    private void setupView() {
        // The cancel, loop and player ids must exist in the layout from getLayoutResID; a missing
        // one makes the following calls throw during onCreate.
        mLayoutEnd = findViewById(R.id.layout_end_loop_play_activity);
        findViewById(R.id.tv_cancel_loop_play_activity).setOnClickListener(v -> onKeyBack());
        mTvLoop = findViewById(R.id.tv_loop_loop_play_activity);
        mTvLoop.setOnClickListener((v -> setCircle()));

        mPlayer = findViewById(R.id.player_loop_play_activity);
        mPlayer.setTopContainer(findViewById(R.id.ll_top_layout_loop_play_activity));

        mPlayer.setPlaySpeedViewVisible(true);
        mPlayer.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                // Set once and never reset. It decides which error message is shown.
                isPrepared = true;
                dismissWaitingDialog();
                onVideoPrepared();
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
                Log.d(TAG, "onAutoComplete() called with: isLooping = [" + mPlayer.isLooping() + "]" + ", status=" + mPlayer.getCurrentState());
                // Tests the activity's isLooping, not the player's flag logged above. The restart
                // is also skipped unless the player reports the auto-complete state.
                if (isLooping) {
                    // 6: 播放已自动结束
                    if (mPlayer.getCurrentState() == MiddleIconGSYVideoPlayer.CURRENT_STATE_AUTO_COMPLETE) {
                        mPlayer.startPlayLogic();
                    }
                } else {
                    onVideoComplete();
                }
            }

            @Override
            public void onPlayError(String url, Object... objects) {
                super.onPlayError(url, objects);
                dismissWaitingDialog();
                // For example, a URL that fails before any onPrepared shows the exit-and-retry
                // message, while a failure after a prepare in this activity shows the clear-cache
                // message.
                if (isPrepared) {
                    ToastUtils.show("播放错误，请尝试清空缓存后重试！");
                } else {
                    ToastUtils.show("播放错误，请退出重试！");
                }
            }
        });
    }

    /**
     * Hooks with empty defaults: onVideoPrepared runs after each successful prepare, and
     * onVideoComplete after a finish while looping is off.
     */
    protected void onVideoPrepared() {

    }

    protected void onVideoComplete() {

    }

    /**
     * 设置单曲循环
     */
    private void setCircle() {
        if (mPlayer == null) {
            return;
        }
        // The flag goes to both the wrapper player and the underlying IMediaPlayer. Before
        // playback has created the media player, only the wrapper receives it; the icon and toast
        // switch with the flag.
        if (isLooping) {
            isLooping = false;
            mPlayer.getCurrentPlayer().setLooping(isLooping);
            IMediaPlayer mediaPlayer = mPlayer.getGSYVideoManager().getPlayer().getMediaPlayer();
            if (mediaPlayer != null) {
                mediaPlayer.setLooping(isLooping);
            }
            mTvLoop.setBackgroundResource(R.drawable.common_ic_loop_play_video_loop);
            ToastUtils.show("循环已关闭");

        } else {
            isLooping = true;
            mPlayer.getCurrentPlayer().setLooping(isLooping);
            IMediaPlayer mediaPlayer = mPlayer.getGSYVideoManager().getPlayer().getMediaPlayer();
            if (mediaPlayer != null) {
                mediaPlayer.setLooping(isLooping);
            }
            mTvLoop.setBackgroundResource(R.drawable.common_ic_loop_play_video_unloop);

            // 5: 暂停中则继续播放；6: 已播放结束则重新开始
            if (mPlayer.getCurrentState() == MiddleIconGSYVideoPlayer.CURRENT_STATE_PAUSE) {
                mPlayer.onVideoResume(false);
            } else if (mPlayer.getCurrentState() == MiddleIconGSYVideoPlayer.CURRENT_STATE_AUTO_COMPLETE) {
                mPlayer.startPlayLogic();
            }
            ToastUtils.show("循环已打开");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a press goes to onKeyBack; held-key repeats fall through to
        // the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            return onKeyBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fixed layout in which setupView looks up all its view ids.
     */
    private int getLayoutResID() {
        return R.layout.common_loop_play_activity;
    }
}
