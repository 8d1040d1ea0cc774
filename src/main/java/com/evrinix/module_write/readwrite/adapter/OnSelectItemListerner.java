package com.evrinix.module_write.readwrite.adapter;

/**
 * 点击选择监听事件
 */
public interface OnSelectItemListerner {
    /**
     * 第i个View被点击
     * @param i 被点击的位置
     * @param item 点击的对象
     */
    void onSelectItem(int i, Object item);
}
