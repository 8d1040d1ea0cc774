package com.ixvimex.commonsdk.base.dialog.wheelview;

/**
 * 滚轮点击监听器
 *
 *
 */
public interface OnWheelClickedListener {

    /**
     * 调用
     * item 被点击
     * @param wheel 滚轮被点击
     * @param itemIndex 点击项的 index
     */
    void onItemClicked(WheelView wheel, int itemIndex);

}
