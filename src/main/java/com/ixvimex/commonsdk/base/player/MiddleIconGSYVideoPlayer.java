/*
 * Extends the bottom-button player with a large centre pause icon and a seek-bar lock toggle. The
 * lock state is read from VideoLockStatusUtil at init and written back on each toggle. While
 * locked, the bottom bar's inner controls are hidden and its background made transparent, and this
 * is reapplied whenever the base class shows the bottom container. The lock button's visibility
 * follows the top container, and it is also hidden with all other widgets.
 */
package com.ixvimex.commonsdk.base.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.ixvimex.commonsdk.R;
import com.ixvimex.commonsdk.base.utils.VideoLockStatusUtil;

public class MiddleIconGSYVideoPlayer extends BottomStartButtonGSYVideoPlayer {

    protected AppCompatImageView mCenterBigPauseButton; //暂停状态下中间显示的大的暂停按钮
    protected AppCompatImageView mLockSeekbarImageView; //是否锁定seekbar的切换按钮
    protected boolean mLockSeekbar;
    public MiddleIconGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public MiddleIconGSYVideoPlayer(Context context) {
        super(context);
    }

    public MiddleIconGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_video_layout_middle_icon;
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        mCenterBigPauseButton = findViewById(R.id.iv_big_pause_icon);
        mLockSeekbarImageView = findViewById(R.id.lock_seekbar);
        // Rebinds the bottom start button from this view's tree after super.init, because
        // setBottomInnerViewState depends on it.
        mBottomStartButton = findViewById(R.id.iv_bottom_start);
        mCenterBigPauseButton.setOnClickListener(view -> clickStartIcon());

        // The initial lock state comes from VideoLockStatusUtil, and each toggle below writes the
        // new state back through it.
        mLockSeekbar = VideoLockStatusUtil.getVideoLockStatus();
        updateLockSeekbarImageView();

        mLockSeekbarImageView.setOnClickListener(view -> {
            mLockSeekbar = !mLockSeekbar;
            VideoLockStatusUtil.setVideoLockStatus(mLockSeekbar);
            updateLockSeekbarImageView();

            // A toggle applies immediately: locking hides the bar's inner controls, and unlocking
            // restores them with the dark background.
            if (mLockSeekbar){
                setBottomInnerViewState(View.INVISIBLE);
            } else {
                setBottomInnerViewState(View.VISIBLE);
            }

        });
    }

    protected void updateLockSeekbarImageView(){
        if (mLockSeekbar){
            mLockSeekbarImageView.setImageResource(R.drawable.common_ic_lock_video_seekbar);
        } else {
            mLockSeekbarImageView.setImageResource(R.drawable.common_ic_unlock_video_seekbar);
        }
    }

    @Override
    protected void updateStartImage() {
        // The centre icon shows only in the pause state; super then updates the bottom button's
        // icon.
        if (mCurrentState == CURRENT_STATE_PAUSE) { //进入暂停状态后，显示中间暂停控件
            mCenterBigPauseButton.setVisibility(VISIBLE);
        }
        else { //隐藏中间暂停
            mCenterBigPauseButton.setVisibility(GONE);
        }
        super.updateStartImage();
    }

    /**
     * 底部容器显示时按锁定状态隐藏内部控件，顶部容器显隐时同步锁定按钮
     *
     * @param view
     * @param visibility
     */
    @Override
    protected void setViewShowState(View view, int visibility) {
        super.setViewShowState(view, visibility);
        if (view != null) {
            Log.d(TAG, "setViewShowState=" + getContext().getResources().getResourceEntryName(view.getId()) + " visibility=" + visibility);
            // After super shows or hides the bottom container, a locked state hides its inner
            // controls again, so a locked bar stays empty.
            if (view == mBottomContainer && mLockSeekbar) {
                setBottomInnerViewState(View.INVISIBLE);
            } else if (view == mTopContainer) {
                if (visibility != View.VISIBLE) {
                    mLockSeekbarImageView.setVisibility(View.INVISIBLE);
                } else {
                    mLockSeekbarImageView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            Log.d(TAG, "setViewShowState=null" + " visibility=" + visibility);
        }
    }

    @Override
    protected void hideAllWidget() {
        super.hideAllWidget();
        mLockSeekbarImageView.setVisibility(View.INVISIBLE);
    }

    /**
     * The speed button is touched only when speed is enabled, so a disabled button stays GONE. A
     * visible state gives the bar a translucent black background; a hidden state makes it fully
     * transparent.
     */
    private void setBottomInnerViewState(int visibility){
        mBottomStartButton.setVisibility(visibility);
        mCurrentTimeTextView.setVisibility(visibility);
        mProgressBar.setVisibility(visibility);
        mTotalTimeTextView.setVisibility(visibility);
        if (isPlayerSpeedEnabled) {
            mPlaySpeedButton.setVisibility(visibility);
        }
        if (visibility == View.VISIBLE){
            mBottomContainer.setBackgroundColor(Color.parseColor("#99000000"));
        } else {
            mBottomContainer.setBackgroundColor(Color.parseColor("#00000000"));
        }
    }

}
