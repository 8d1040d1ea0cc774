// Stand-in for GSYVideoPlayer (not served here), written from this project's callers.
// Plays the set-up URL with android.media.MediaPlayer on a TextureView; no caching, wifi tip, drag gestures or full screen.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

import java.io.File;
import java.util.Locale;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Views: if getLayoutId() is not 0 it is inflated and these ids are looked up by name in it (any
 * may be missing): surface_container, layout_top, layout_bottom, progress (SeekBar), current,
 * total, thumb, start, loading. With layout id 0 (this class) the views are built in code.
 * States: -1 before any set-up, then the CURRENT_STATE_* values.
 */
public class StandardGSYVideoPlayer extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected int mCurrentState = -1;
    protected ViewGroup mTopContainer;
    protected ViewGroup mBottomContainer;
    protected SeekBar mProgressBar;
    protected TextView mCurrentTimeTextView;
    protected TextView mTotalTimeTextView;
    protected View mThumbImageViewLayout;
    /** Drag gestures (seek, volume, brightness) are not implemented, so these stay false. */
    protected boolean mChangePosition;
    protected boolean mChangeVolume;
    protected boolean mBrightness;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ViewGroup mTextureViewContainer;
    private View mStartButton;
    private View mLoadingView;
    private GestureDetector mGestureDetector;
    private TextureView mTextureView;
    private Surface mSurface;
    private MediaPlayer mMediaPlayer;
    private IMediaPlayer mMediaPlayerView;
    private String mUrl;
    private String mTitle;
    private VideoAllCallBack mCallBack;
    private boolean mPrepared;
    private boolean mLooping;
    private boolean mStartAfterPrepared = true;
    private boolean mStartOnce;
    private boolean mPauseBeforePrepared;
    private boolean mTracking;
    private boolean mNeedShowWifiTip = true;
    private boolean mIsTouchWiget = true;
    private long mSeekOnStart = -1;
    private float mSpeed = 1f;
    private float mAppliedSpeed = 1f;
    private float mVolume = 1f;
    private int mDismissControlTime = 2500;
    private long mLastRxBytes = -1;
    private long mLastRxTime;

    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer == null || !mPrepared) return;
            // Mute is polled here every 500 ms while a prepared video exists, rather than pushed
            // to the player at once as the library's GSYVideoManager.setNeedMute does. The ticker
            // stops at auto-completion, so a mute change made after the end waits for the next
            // prepare.
            applyVolume();
            updateProgress();
            mHandler.postDelayed(this, 500);
        }
    };
    private final Runnable mDismissTask = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState == CURRENT_STATE_PLAYING && !mTracking) hideAllWidget();
        }
    };

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    /**
     * The full-screen flag is ignored. This stub has no full-screen mode, while the library's
     * constructor uses the flag to mark the instance as the full-screen player.
     */
    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /** 0 means: build the default views in code. */
    public int getLayoutId() {
        // Returns 0, so the minimal controls are built in code, with no title, back or full-screen
        // button. The library's standard player returns its own bundled layout resource instead.
        return 0;
    }

    /** Called from the constructors: inflates or builds the views and finds them. */
    protected void init(Context context) {
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            View.inflate(context, layoutId, this);
            mTextureViewContainer = find("surface_container", ViewGroup.class);
            mTopContainer = find("layout_top", ViewGroup.class);
            mBottomContainer = find("layout_bottom", ViewGroup.class);
            mProgressBar = find("progress", SeekBar.class);
            mCurrentTimeTextView = find("current", TextView.class);
            mTotalTimeTextView = find("total", TextView.class);
            mThumbImageViewLayout = find("thumb", View.class);
            mStartButton = find("start", View.class);
            mLoadingView = find("loading", View.class);
        } else {
            buildDefaultViews(context);
        }
        if (mTextureViewContainer == null) mTextureViewContainer = this;
        if (mStartButton != null) mStartButton.setOnClickListener(this);
        if (mProgressBar != null) {
            mProgressBar.setMax(100);
            mProgressBar.setOnSeekBarChangeListener(this);
        }
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onClickUiToggle(e);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                touchDoubleUp(e);
                return true;
            }
        });
    }

    private <T extends View> T find(String name, Class<T> type) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        View v = id == 0 ? null : findViewById(id);
        return type.isInstance(v) ? type.cast(v) : null;
    }

    private void buildDefaultViews(Context c) {
        int match = ViewGroup.LayoutParams.MATCH_PARENT, wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
        mTextureViewContainer = new FrameLayout(c);
        addView(mTextureViewContainer, new LayoutParams(match, match));
        mThumbImageViewLayout = new FrameLayout(c);
        addView(mThumbImageViewLayout, new LayoutParams(match, match));
        mTopContainer = new LinearLayout(c);
        addView(mTopContainer, new LayoutParams(match, wrap, Gravity.TOP));
        LinearLayout bottom = new LinearLayout(c);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.setBackgroundColor(0x99000000);
        mCurrentTimeTextView = new TextView(c);
        mTotalTimeTextView = new TextView(c);
        mCurrentTimeTextView.setTextColor(Color.WHITE);
        mTotalTimeTextView.setTextColor(Color.WHITE);
        mProgressBar = new SeekBar(c);
        bottom.addView(mCurrentTimeTextView);
        bottom.addView(mProgressBar, new LinearLayout.LayoutParams(0, wrap, 1f));
        bottom.addView(mTotalTimeTextView);
        mBottomContainer = bottom;
        addView(bottom, new LayoutParams(match, wrap, Gravity.BOTTOM));
        mStartButton = new ImageView(c);
        addView(mStartButton, new LayoutParams(wrap, wrap, Gravity.CENTER));
        mLoadingView = new ProgressBar(c);
        mLoadingView.setVisibility(INVISIBLE);
        addView(mLoadingView, new LayoutParams(wrap, wrap, Gravity.CENTER));
    }

    // ---- set-up and playback ----

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        return setUp(url, cacheWithPlay, null, title);
    }

    /** Stores the URL (http(s), content:, file: or a path); nothing is cached. Play with startPlayLogic(). */
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title) {
        mUrl = url;
        mTitle = title;
        if (mMediaPlayer == null) setStateAndUi(CURRENT_STATE_NORMAL);
        // Always returns true, whereas the library's setUp can return false and refuse the set-up,
        // so a caller that checks the result never sees a refusal here.
        return true;
    }

    /** (Re)opens the set-up URL; it starts once prepared unless setStartAfterPrepared(false). */
    public void startPlayLogic() {
        releaseMediaPlayer();
        mPauseBeforePrepared = false;
        if (TextUtils.isEmpty(mUrl)) {
            onPlayError();
            return;
        }
        addTextureView();
        final MediaPlayer mp = new MediaPlayer();
        mMediaPlayer = mp;
        mMediaPlayerView = mp::setLooping;
        mAppliedSpeed = 1f;
        mVolume = 1f;
        GSYVideoManager.instance().setCurrentMediaPlayer(mMediaPlayerView);
        setStateAndUi(CURRENT_STATE_PREPAREING);
        try {
            Uri uri = Uri.parse(mUrl);
            if (uri.getScheme() == null) mp.setDataSource(mUrl);
            else mp.setDataSource(getContext(), uri);
            mp.setLooping(mLooping);
            if (mSurface != null) mp.setSurface(mSurface);
            mp.setOnPreparedListener(p -> { if (p == mMediaPlayer) onMediaPrepared(); });
            mp.setOnCompletionListener(p -> { if (p == mMediaPlayer) onAutoCompletion(); });
            mp.setOnErrorListener((p, what, extra) -> {
                if (p == mMediaPlayer) onPlayError();
                return true;
            });
            mp.setOnInfoListener((p, what, extra) -> {
                if (p == mMediaPlayer) onInfo(what, extra);
                return false;
            });
            mp.prepareAsync();
        } catch (Exception e) {
            onPlayError();
        }
    }

    private void onMediaPrepared() {
        mPrepared = true;
        applyVolume();
        if (mSeekOnStart > 0) seekTo(mSeekOnStart);
        mSeekOnStart = -1;
        boolean start = (mStartAfterPrepared || mStartOnce) && !mPauseBeforePrepared;
        mStartOnce = false;
        if (start) startPrepared();
        else if (mPauseBeforePrepared) setStateAndUi(CURRENT_STATE_PAUSE);
        else setViewShowState(mLoadingView, INVISIBLE);
        mHandler.removeCallbacks(mTicker);
        mHandler.post(mTicker);
        if (mCallBack != null) mCallBack.onPrepared(mUrl, mTitle, this);
    }

    private void startPrepared() {
        try {
            mMediaPlayer.start();
        } catch (IllegalStateException e) {
            onPlayError();
            return;
        }
        if (mSpeed != mAppliedSpeed) applySpeed();
        setStateAndUi(CURRENT_STATE_PLAYING);
    }

    public void setStartAfterPrepared(boolean startAfterPrepared) {
        mStartAfterPrepared = startAfterPrepared;
    }

    public boolean isStartAfterPrepared() {
        return mStartAfterPrepared;
    }

    /** Starts a prepared video; if it is still preparing, it starts once prepared (opening it if needed). */
    public void startAfterPrepared() {
        mPauseBeforePrepared = false;
        if (mMediaPlayer != null && mPrepared) {
            startPrepared();
            return;
        }
        if (mMediaPlayer == null) startPlayLogic();
        mStartOnce = true;
    }

    /** Milliseconds; before the video is prepared it is applied when it is. */
    public void seekTo(long position) {
        long pos = Math.max(0, position);
        if (mMediaPlayer != null && mPrepared) {
            try {
                mMediaPlayer.seekTo((int) Math.min(pos, Integer.MAX_VALUE));
            } catch (IllegalStateException ignored) {
            }
        } else {
            mSeekOnStart = pos;
        }
    }

    public void setSeekOnStart(long position) {
        mSeekOnStart = position;
    }

    public long getCurrentPositionWhenPlaying() {
        if (mMediaPlayer == null || !mPrepared) return 0;
        if (mCurrentState != CURRENT_STATE_PLAYING && mCurrentState != CURRENT_STATE_PAUSE
                && mCurrentState != CURRENT_STATE_PLAYING_BUFFERING_START) return 0;
        try {
            return mMediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public void onVideoPause() {
        if (mMediaPlayer == null) return;
        if (!mPrepared) {
            mPauseBeforePrepared = true;
            return;
        }
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            try {
                mMediaPlayer.pause();
            } catch (IllegalStateException ignored) {
            }
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        onVideoResume(true);
    }

    /** Resumes a paused video where it stopped (seek is not needed with MediaPlayer). */
    public void onVideoResume(boolean seek) {
        mPauseBeforePrepared = false;
        if (mMediaPlayer != null && mPrepared && mCurrentState == CURRENT_STATE_PAUSE) startPrepared();
    }

    /** Releases the media player; reports onComplete if a video was set up. */
    public void release() {
        boolean hadVideo = mMediaPlayer != null;
        releaseMediaPlayer();
        mStartOnce = false;
        mPauseBeforePrepared = false;
        if (mTextureView != null) {
            mTextureViewContainer.removeView(mTextureView);
            mTextureView = null;
        }
        setStateAndUi(CURRENT_STATE_NORMAL);
        if (hadVideo && mCallBack != null) mCallBack.onComplete(mUrl, mTitle, this);
    }

    private void releaseMediaPlayer() {
        mHandler.removeCallbacks(mTicker);
        mHandler.removeCallbacks(mDismissTask);
        if (mMediaPlayer == null) return;
        MediaPlayer mp = mMediaPlayer;
        GSYVideoManager.instance().clearCurrentMediaPlayer(mMediaPlayerView);
        mMediaPlayer = null;
        mMediaPlayerView = null;
        mPrepared = false;
        try {
            mp.release();
        } catch (RuntimeException ignored) {
        }
    }

    private void onAutoCompletion() {
        mHandler.removeCallbacks(mTicker);
        if (mProgressBar != null && !mTracking) mProgressBar.setProgress(mProgressBar.getMax());
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        if (mCallBack != null) mCallBack.onAutoComplete(mUrl, mTitle, this);
    }

    private void onPlayError() {
        releaseMediaPlayer();
        setStateAndUi(CURRENT_STATE_ERROR);
        if (mCallBack != null) mCallBack.onPlayError(mUrl, mTitle, this);
    }

    /** Media info from the player; buffering start/end switch the buffering state. */
    public void onInfo(int what, int extra) {
        if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
            if (mCurrentState == CURRENT_STATE_PLAYING) setStateAndUi(CURRENT_STATE_PLAYING_BUFFERING_START);
        } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    public boolean isLooping() {
        return mLooping;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
        if (mMediaPlayer != null) mMediaPlayer.setLooping(looping);
    }

    public float getSpeed() {
        return mSpeed;
    }

    /** Uses PlaybackParams (API 23+); applied now if playing, otherwise at the next start. */
    public void setSpeedPlaying(float speed, boolean soundTouch) {
        // soundTouch is ignored here. In the library it switches the ijk player's SoundTouch
        // processing for the speed change.
        mSpeed = speed;
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) applySpeed();
    }

    private void applySpeed() {
        // Below API 23 the requested speed is dropped without notice and playback stays at 1x,
        // while the library's ijk player applies speed on any API level.
        if (mMediaPlayer == null || !mPrepared || Build.VERSION.SDK_INT < 23) return;
        try {
            mMediaPlayer.setPlaybackParams(mMediaPlayer.getPlaybackParams().setSpeed(mSpeed));
            mAppliedSpeed = mSpeed;
        } catch (RuntimeException ignored) {
        }
    }

    private void applyVolume() {
        float v = GSYVideoManager.instance().isNeedMute() ? 0f : 1f;
        if (mMediaPlayer != null && v != mVolume) {
            mMediaPlayer.setVolume(v, v);
            mVolume = v;
        }
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    /** True while a video is preparing, playing, buffering or paused. */
    public boolean isInPlayingState() {
        return mMediaPlayer != null && (mCurrentState == CURRENT_STATE_PREPAREING || mCurrentState == CURRENT_STATE_PLAYING
                || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START || mCurrentState == CURRENT_STATE_PAUSE);
    }

    public StandardGSYVideoPlayer getCurrentPlayer() {
        return this;
    }

    public GSYVideoManager getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mCallBack = callBack;
    }

    /** No wifi tip is shown here; the flag is only kept. */
    public void setNeedShowWifiTip(boolean needShowWifiTip) {
        mNeedShowWifiTip = needShowWifiTip;
    }

    /** There are no drag gestures here; the flag is only kept. */
    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    /** Milliseconds after which the controls hide while playing; 0 keeps them. */
    public void setDismissControlTime(int dismissControlTime) {
        mDismissControlTime = dismissControlTime;
    }

    /** Download speed of this app since the previous call, e.g. "120 KB/s" (TrafficStats). */
    public synchronized String getNetSpeedText() {
        // Counts bytes received by the whole app through TrafficStats, not only by this video's
        // stream, unlike the library, which reports the ijk player's own network speed. The first
        // call, or a call with no time elapsed, reports 0 KB/s.
        long rx = TrafficStats.getUidRxBytes(Process.myUid());
        long now = SystemClock.elapsedRealtime();
        long speed = (mLastRxBytes < 0 || rx < 0 || now <= mLastRxTime) ? 0 : (rx - mLastRxBytes) * 1000 / (now - mLastRxTime);
        mLastRxBytes = rx;
        mLastRxTime = now;
        if (speed >= 1024 * 1024) return String.format(Locale.US, "%.1f MB/s", speed / 1048576f);
        return Math.max(0, speed / 1024) + " KB/s";
    }

    // ---- surface ----

    private void addTextureView() {
        if (mTextureView != null) return;
        mTextureView = new TextureView(getContext());
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                onSurfaceAvailable(new Surface(texture));
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                if (mMediaPlayer != null) {
                    try {
                        mMediaPlayer.setSurface(null);
                    } catch (IllegalStateException ignored) {
                    }
                }
                if (mSurface != null) mSurface.release();
                mSurface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
                onSurfaceUpdated(mSurface);
            }
        });
        int match = ViewGroup.LayoutParams.MATCH_PARENT;
        mTextureViewContainer.addView(mTextureView, 0, new ViewGroup.LayoutParams(match, match));
    }

    public void onSurfaceAvailable(Surface surface) {
        mSurface = surface;
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.setSurface(surface);
            } catch (IllegalStateException ignored) {
            }
        }
    }

    /** Called for every new video frame. */
    public void onSurfaceUpdated(Surface surface) {
    }

    // ---- UI ----

    private void setStateAndUi(int state) {
        mCurrentState = state;
        changeUiForState();
        updateStartImage();
    }

    private void changeUiForState() {
        switch (mCurrentState) {
            case CURRENT_STATE_NORMAL: showWidgets(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE); break;
            case CURRENT_STATE_PREPAREING: showWidgets(VISIBLE, INVISIBLE, INVISIBLE, VISIBLE, VISIBLE); break;
            case CURRENT_STATE_PLAYING: changeUiToPlayingShow(); break;
            case CURRENT_STATE_PLAYING_BUFFERING_START: changeUiToPlayingBufferingShow(); break;
            case CURRENT_STATE_PAUSE: showWidgets(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE); break;
            case CURRENT_STATE_AUTO_COMPLETE: showWidgets(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, VISIBLE); break;
            case CURRENT_STATE_ERROR: showWidgets(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE); break;
            default: break;
        }
    }

    private void showWidgets(int top, int bottom, int start, int loading, int thumb) {
        setViewShowState(mTopContainer, top);
        setViewShowState(mBottomContainer, bottom);
        setViewShowState(mStartButton, start);
        setViewShowState(mLoadingView, loading);
        setViewShowState(mThumbImageViewLayout, thumb);
    }

    protected void changeUiToPlayingShow() {
        showWidgets(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
        mHandler.removeCallbacks(mDismissTask);
        if (mDismissControlTime > 0) mHandler.postDelayed(mDismissTask, mDismissControlTime);
    }

    protected void changeUiToPlayingBufferingShow() {
        showWidgets(VISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
    }

    protected void changeUiToClear() {
        hideAllWidget();
    }

    protected void hideAllWidget() {
        showWidgets(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
    }

    /** Every visibility change of the player's widgets goes through here; null views are skipped. */
    protected void setViewShowState(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) view.setVisibility(visibility);
    }

    protected void updateStartImage() {
        if (mStartButton instanceof ImageView) {
            ((ImageView) mStartButton).setImageResource(mCurrentState == CURRENT_STATE_PLAYING
                    ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
    }

    /** The start button: play, pause, resume or replay depending on the state. */
    protected void clickStartIcon() {
        switch (mCurrentState) {
            case CURRENT_STATE_PLAYING:
            case CURRENT_STATE_PLAYING_BUFFERING_START: onVideoPause(); break;
            case CURRENT_STATE_PAUSE: onVideoResume(false); break;
            case CURRENT_STATE_PREPAREING: if (mPrepared) startPrepared(); break;
            default: startPlayLogic(); break;
        }
    }

    /** Double tap: play/pause. */
    protected void touchDoubleUp(MotionEvent e) {
        clickStartIcon();
    }

    /** Single tap: hides the controls if shown, otherwise shows them for the current state. */
    protected void onClickUiToggle(MotionEvent e) {
        if (mBottomContainer != null && mBottomContainer.getVisibility() == VISIBLE) hideAllWidget();
        else changeUiForState();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == mStartButton) clickStartIcon();
    }

    private void updateProgress() {
        if (mTracking || mMediaPlayer == null || !mPrepared) return;
        int pos, dur;
        try {
            pos = mMediaPlayer.getCurrentPosition();
            dur = mMediaPlayer.getDuration();
        } catch (IllegalStateException e) {
            return;
        }
        if (mProgressBar != null && dur > 0) mProgressBar.setProgress((int) ((long) pos * mProgressBar.getMax() / dur));
        if (mCurrentTimeTextView != null) mCurrentTimeTextView.setText(stringForTime(pos));
        if (mTotalTimeTextView != null && dur > 0) mTotalTimeTextView.setText(stringForTime(dur));
    }

    private int durationOrZero() {
        try {
            return mMediaPlayer != null && mPrepared ? Math.max(0, mMediaPlayer.getDuration()) : 0;
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    private static String stringForTime(int ms) {
        int s = Math.max(0, ms) / 1000;
        return s >= 3600 ? String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int dur = durationOrZero();
        if (fromUser && dur > 0 && mCurrentTimeTextView != null) {
            mCurrentTimeTextView.setText(stringForTime((int) ((long) dur * progress / seekBar.getMax())));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mTracking = true;
        mHandler.removeCallbacks(mDismissTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mTracking = false;
        int dur = durationOrZero();
        if (dur > 0) seekTo((long) dur * seekBar.getProgress() / seekBar.getMax());
        if (mCurrentState == CURRENT_STATE_PLAYING && mDismissControlTime > 0) {
            mHandler.postDelayed(mDismissTask, mDismissControlTime);
        }
    }
}
