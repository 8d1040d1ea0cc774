/*
 * Extends the buffering player with a play/pause button placed inside the bottom bar. The button
 * is looked up and wired when the player initialises and again whenever a new bottom container is
 * installed, so a replacement bar still gets a working button. updateStartImage keeps the button's
 * icon in step with the playback state. A double tap only toggles the controls, and does nothing
 * during a position, volume or brightness gesture.
 */
package com.ixvimex.commonsdk.base.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.ixvimex.commonsdk.R;

/**
 * 在底部有一个播放/暂停按钮的播放器
 */
public class BottomStartButtonGSYVideoPlayer extends BufferingViewGSYVideoPlayer {

    protected AppCompatImageView mBottomStartButton; //底部拖动条上的开始播放按钮
    public BottomStartButtonGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public BottomStartButtonGSYVideoPlayer(Context context) {
        super(context);
    }

    public BottomStartButtonGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_video_layout_bottom_start_button;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        customBottomStartButton(this);
    }

    @Override
    public void setBottomContainer(ViewGroup container) {
        super.setBottomContainer(container);
        customBottomStartButton(container);
    }

    /**
     * Each call overwrites mBottomStartButton with whatever iv_bottom_start lookup returns,
     * including null when the given view has no such child; updateStartImage then skips icon
     * updates.
     */
    private void customBottomStartButton(View view) {
        if (view == null) {
            return;
        }
        mBottomStartButton = view.findViewById(R.id.iv_bottom_start);
        if (mBottomStartButton != null) {
            mBottomStartButton.setOnClickListener(v -> clickStartIcon());
        }
    }

    @Override
    protected void touchDoubleUp(MotionEvent e) {
        if (!mChangePosition && !mChangeVolume && !mBrightness) {
            onClickUiToggle(e);
        }
    }

    @Override
    protected void updateStartImage() {
        if (mBottomStartButton == null) {
            return;
        }
        // Playing and error states get dedicated drawables; every other state, including pause and
        // completion, gets common_video_pause.
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            mBottomStartButton.setImageResource(R.drawable.common_video_play);
        } else if (mCurrentState == CURRENT_STATE_ERROR) {
            mBottomStartButton.setImageResource(R.drawable.video_click_error_selector);
        } else {
            mBottomStartButton.setImageResource(R.drawable.common_video_pause);
        }
    }
}
