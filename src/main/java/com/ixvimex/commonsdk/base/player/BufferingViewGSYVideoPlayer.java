/*
 * Abstract base over StandardGSYVideoPlayer that adds a buffering overlay with live network speed,
 * a fixed cover image, an optional playback-speed button and a touch lock. init finds these views
 * in whatever layout the subclass returns, so each one may be absent. The cover is managed here:
 * setViewShowState only lets the base class show it, and the surface callbacks hide it. onInfo
 * buffering events drive one background polling thread per buffering episode, keyed by a timestamp
 * in a concurrent map, so that only the newest episode keeps polling. release raises a flag that
 * also ends those threads.
 */
package com.ixvimex.commonsdk.base.player;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.ixvimex.commonsdk.R;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.concurrent.ConcurrentHashMap;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 可以显示加载网速的播放器基类
 */
public abstract class BufferingViewGSYVideoPlayer extends StandardGSYVideoPlayer {
    public static final String TAG = "BufferingViewGSYVideoPlayer";

    protected LinearLayoutCompat mBufferingView; //缓冲时的View
    protected AppCompatTextView mSpeedTextView; //网速TextView
    protected AppCompatImageView mCoverImageView; //固定封面View
    protected AppCompatButton mPlaySpeedButton; //播放倍数按钮View

    /**
     * Timestamp key of the most recent buffering episode; 0 means no episode has started yet.
     */
    protected long mLastBufferingTag = 0;
    /**
     * Maps each buffering episode's timestamp to whether its speed-polling thread may keep
     * running. It is concurrent because polling threads read it while player callbacks write it.
     */
    protected final ConcurrentHashMap<Long, Boolean> mBufferingMap = new ConcurrentHashMap<>();
    private boolean isReleased = false; //是否已被释放

    private boolean isLockTouch = false;//是否锁定触摸，锁定后不再显示缓冲网速View

    protected boolean isPlayerSpeedEnabled = false; //是否开启播放视频倍速

    public BufferingViewGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public BufferingViewGSYVideoPlayer(Context context) {
        super(context);
    }

    public BufferingViewGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Hides, empties and detaches the current top container before adopting the new one, so only
     * one remains attached; passing null just drops the old one.
     */
    public void setTopContainer(ViewGroup container) {
        if (mTopContainer != null) {
            mTopContainer.setVisibility(View.GONE);
            mTopContainer.removeAllViews();
            removeView(mTopContainer);
        }

        mTopContainer = container;
    }

    public void setBottomContainer(ViewGroup container) {
        if (mBottomContainer != null) {
            mBottomContainer.setVisibility(View.GONE);
            mBottomContainer.removeAllViews();
            removeView(mBottomContainer);
        }

        // The seek bar listener and time text views are rebound from the new container; if it
        // lacks these ids, the fields become null.
        mBottomContainer = container;
        if (mBottomContainer != null) {
            mBottomContainer.setOnClickListener(this);
            mProgressBar = mBottomContainer.findViewById(R.id.progress);
            if (mProgressBar != null) {
                mProgressBar.setOnSeekBarChangeListener(this);
            }
            mTotalTimeTextView = mBottomContainer.findViewById(R.id.total);
            mCurrentTimeTextView = mBottomContainer.findViewById(R.id.current);
        }
    }

    /**
     * 锁定触摸后，清空界面，不再显示缓冲网速View
     */
    public void lockTouch(boolean isLockTouch) {
        this.isLockTouch = isLockTouch;
        // Only locking clears the UI; unlocking leaves it as it is until the next state change.
        if (isLockTouch) {
            changeUiToClear();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While locked, every touch is routed to this player instead of its child controls.
        return isLockTouch || super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        // While locked, states that would show the controls clear the UI instead.
        if (isLockTouch) {
            changeUiToClear();
            return;
        }
        super.changeUiToPlayingBufferingShow();
    }

    @Override
    protected void changeUiToPlayingShow() {
        if (isLockTouch) {
            changeUiToClear();
            return;
        }

        super.changeUiToPlayingShow();
    }

    /**
     * 通用配置：不显示wifi提示，关闭滑动控件，在onSurfaceAvailable中调用
     */
    public void commonConfigInit() {
        setNeedShowWifiTip(false);
        setIsTouchWiget(false);
        //5s后自动隐藏控制栏
        setDismissControlTime(5000);
    }

    @Override
    protected void init(Context context) {
        Log.i(TAG, "BufferingViewGSYVideoPlayer" + " init");
        super.init(context);
        mBufferingView = findViewById(R.id.layout_buffering);
        mSpeedTextView = findViewById(R.id.tv_speed_layout_buffering);
        mCoverImageView = findViewById(R.id.iv_image_cover);
        mPlaySpeedButton = findViewById(R.id.btn_play_speed);

        if (mPlaySpeedButton != null) {
            mPlaySpeedButton.setOnClickListener(view -> {
                // Speed steps up by 0.25 and wraps to 0.5 once it passes 2.0, e.g. 1.75→2.0, then
                // 2.0→2.25→0.5. Steps of 0.25 are exact in binary float, so the cycle does not
                // drift.
                float playerSpeed = getSpeed() + 0.25f;

                float newSpeed;
                if (playerSpeed > 2f) {
                    newSpeed = 0.5f;
                } else {
                    newSpeed = playerSpeed;
                }

                setSpeedPlaying(newSpeed, true);
                // Label uses two decimals, e.g. "倍数 1.25".
                mPlaySpeedButton.setText("倍数 " + String.format("%.2f", newSpeed));
            });
        }
        // At init the cover layout is made visible for states -1, 0 and error, so it shows before
        // any frame is drawn.
        if (mThumbImageViewLayout != null && (mCurrentState == -1 || mCurrentState == 0 || mCurrentState == CURRENT_STATE_ERROR)) {
            mThumbImageViewLayout.setVisibility(View.VISIBLE);
        }

        Log.i(TAG, "播放器设置：" +
                "RenderType=" + GSYVideoType.getRenderType() + ", " +
                "ShowType=" + GSYVideoType.getShowType() + ", " +
                "isMediaCodec=" + GSYVideoType.isMediaCodec() + ", " +
                "isMediaCodecTexture=" + GSYVideoType.isMediaCodecTexture());
    }

    @Override
    public void release() {
        // The flag is set before pausing and releasing so that running polling threads stop at
        // their next check.
        isReleased = true;
        pause();
        super.release();
    }

    /**
     * 设置封面图片
     *
     * @param url
     */
    public void setImageCover(String url) {
        // Both views are required; if either is missing, only a warning is logged and nothing is
        // loaded.
        if (mCoverImageView == null || mThumbImageViewLayout == null) {
            Log.w(TAG, "没有封面控件，具体是mCoverImageView=" + mCoverImageView + ", mThumbImageViewLayout=" + mThumbImageViewLayout);
        } else {
            Log.d(TAG, "setImageCover: " + url);
            ImageLoaderWrapper.loadPicWithNoDefault(getContext(), url, mCoverImageView);
        }
    }

    /**
     * 画面更新后隐藏封面
     *
     * @param surface
     */
    @Override
    public void onSurfaceUpdated(Surface surface) {
        super.onSurfaceUpdated(surface);
        // The first frame update hides the cover; INVISIBLE keeps its layout space.
        if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == View.VISIBLE) {
            mThumbImageViewLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 封面只通过这里显示，隐藏由本类自行处理
     *
     * @param view
     * @param visibility
     */
    @Override
    protected void setViewShowState(View view, int visibility) {
        // Base-class requests to hide the cover are ignored, so the cover stays up until the
        // surface callbacks here hide it directly with setVisibility.
        if (view == mThumbImageViewLayout && visibility != View.VISIBLE) {
            return;
        }
        super.setViewShowState(view, visibility);
    }

    /**
     * Surface可用时应用通用配置，非默认渲染类型时隐藏封面
     *
     * @param surface
     */
    @Override
    public void onSurfaceAvailable(Surface surface) {
        Log.d(TAG, "onSurfaceAvailable() called");
        // Runs on every surface availability, so the wifi tip, touch widget and dismiss-time
        // settings are reapplied each time a surface appears.
        commonConfigInit();
        super.onSurfaceAvailable(surface);
        // With any render type other than 0 the cover is hidden as soon as the surface is
        // available; with type 0 it waits for onSurfaceUpdated.
        if (GSYVideoType.getRenderType() != 0) {
            if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == View.VISIBLE) {
                mThumbImageViewLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 底层播放器始终关闭循环播放
     *
     * @param isLooping
     */
    @Override
    public void setLooping(boolean isLooping) {
        // Super stores the requested flag, but the underlying IMediaPlayer, once created, is
        // always told not to loop.
        super.setLooping(isLooping);

        IPlayerManager iPlayerManager = getGSYVideoManager().getPlayer();
        if (iPlayerManager != null) {
            IMediaPlayer iMediaPlayer = iPlayerManager.getMediaPlayer();
            if (iMediaPlayer != null) {
                iMediaPlayer.setLooping(false);
            }
        }
    }

    public void pause() {
        onVideoPause();
    }

    public void resume() {
        onVideoResume(false);
    }

    /**
     * 设置播放倍数按钮是否显示
     *
     * @param visible
     */
    public void setPlaySpeedViewVisible(boolean visible) {
        isPlayerSpeedEnabled = visible;
        if (mPlaySpeedButton != null) {
            mPlaySpeedButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 根据缓冲状态显示/隐藏缓冲视图，缓冲期间每秒刷新网速
     *
     * @param what
     * @param extra
     */
    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                // While locked, a buffering start neither shows the overlay nor starts a polling
                // thread, though a buffering end still hides the overlay.
                if (isLockTouch) {
                    return;
                }

                // The current time becomes this episode's key; two starts within the same
                // millisecond share one key.
                long scheduledTag = System.currentTimeMillis();
                mBufferingMap.put(scheduledTag, true);
                // The previous episode is marked finished, so its thread exits and at most the
                // newest episode keeps refreshing the text.
                if (mLastBufferingTag != 0 && Boolean.TRUE.equals(mBufferingMap.get(mLastBufferingTag))) {
                    mBufferingMap.put(mLastBufferingTag, false);
                }
                mLastBufferingTag = scheduledTag;
                mBufferingView.setVisibility(View.VISIBLE);

                new Thread() {
                    @Override
                    public void run() {
                        super.run();

                        // Loops while this episode's entry is true, the overlay is visible and the
                        // player is not released. Each pass posts the speed text to the UI thread
                        // and then sleeps one second, so the text refreshes about once per second.
                        while (Boolean.TRUE.equals(mBufferingMap.get(scheduledTag)) && mBufferingView.getVisibility() == View.VISIBLE && !BufferingViewGSYVideoPlayer.this.isReleased) {
                            Log.d(TAG, "tag=" + scheduledTag + ", " + "网速：" + getNetSpeedText());
                            post(() -> mSpeedTextView.setText(getNetSpeedText()));
                            SystemClock.sleep(1000);
                        }
                    }
                }.start();

                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                // Marks the latest episode finished so its thread exits at its next check, then
                // hides the overlay.
                mBufferingMap.put(mLastBufferingTag, false);
                if (mBufferingView.getVisibility() != View.GONE) {
                    mBufferingView.setVisibility(View.GONE);
                }
                break;
        }
    }

}
