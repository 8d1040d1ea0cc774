/*
 * A buffering player whose layout has no seek bar or play toggle. updateStartImage, double-tap
 * handling and single-tap UI toggling are emptied, so taps neither change playback nor show
 * controls, while the buffering overlay and cover behaviour come from the base class.
 */
package com.ixvimex.commonsdk.base.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ixvimex.commonsdk.R;

/**
 * 无底部拖动条和播放的切换按钮的播放器
 */
public class NoSeekBarNoIconGSYVideoPlayer extends BufferingViewGSYVideoPlayer {
    public NoSeekBarNoIconGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public NoSeekBarNoIconGSYVideoPlayer(Context context) {
        super(context);
    }

    public NoSeekBarNoIconGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_video_layout_no_seek_bar_no_icon;
    }

    @Override
    protected void updateStartImage() {

    }

    @Override
    protected void touchDoubleUp(MotionEvent e) {
    }

    @Override
    protected void onClickUiToggle(MotionEvent e) {
    }
}
