package com.ixvimex.commonsdk.base.dialog.wheelview;

/**
 *滚轮改变监听器
 *
 *
 */
public interface OnWheelChangedListener {
    /**
     * 调用
     * 当滚轮的 current item 改变时调用
     * @param wheel 更改的滚轮
     * @param oldValue 老的 value
     * @param newValue 新的 value
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
