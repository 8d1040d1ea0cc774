/*
 * Video player view that inflates its own layout, sends taps on a bottom start button to the
 * inherited clickStartIcon, and swaps that button's image as the playback state changes. init must
 * run before updateStartImage, which reads the button init looks up.
 */
package com.ixvimex.commonsdk.base.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.ixvimex.commonsdk.R;

public class NoMiddleIconGSYVideoPlayer extends BufferingViewGSYVideoPlayer {
    protected AppCompatImageView mBottomStartButton;

    public NoMiddleIconGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public NoMiddleIconGSYVideoPlayer(Context context) {
        super(context);
    }

    public NoMiddleIconGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_video_layout_no_middle_icon;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // The cast requires the layout's view with this id to be an AppCompatImageView, or a
        // ClassCastException is thrown.
        mBottomStartButton = (AppCompatImageView) findViewById(R.id.iv_bottom_start);
        mBottomStartButton.setOnClickListener(view -> {
            clickStartIcon();
        });
    }

    @Override
    protected void touchDoubleUp(MotionEvent e) {
        // A double tap toggles the controls only while no seek, volume or brightness drag is
        // flagged.
        if (!mChangePosition && !mChangeVolume && !mBrightness) {
            onClickUiToggle(e);
        }
    }

    @Override
    protected void updateStartImage() {
        // Playing shows common_video_play, error shows the error selector, and every other state
        // shows common_video_pause.
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            mBottomStartButton.setImageResource(R.drawable.common_video_play);
        } else if (mCurrentState == CURRENT_STATE_ERROR) {
            mBottomStartButton.setImageResource(R.drawable.video_click_error_selector);
        } else {
            mBottomStartButton.setImageResource(R.drawable.common_video_pause);
        }
    }
}
