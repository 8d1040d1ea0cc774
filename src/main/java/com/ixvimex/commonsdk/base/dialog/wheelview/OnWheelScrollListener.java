package com.ixvimex.commonsdk.base.dialog.wheelview;

/**
 * Wheel scrolling listener interface.
 */
public interface OnWheelScrollListener {
    /**
     * 滚轮开始滚动时调用
     * @param wheel 滚动的滚轮
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 滚轮停止滚动时调用
     * @param wheel 停止滚动的滚轮
     */
    void onScrollingFinished(WheelView wheel);
}
