package com.ixvimex.commonsdk.base.dialog.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮视图适配器接口。 提供数据项和潜在的空项
 * 用来填充滚轮。
 *
 */
public interface WheelViewAdapter {
    /**
     * 获取滚轮提供的项目数
     *
     * @return 项目数
     */
    public int getItemsCount();

    /**
     * 获取给定项目的视图
     *
     * @param index 项目索引
     * @param convertView 可能的视图转换器
     * @param parent 父视图
     * @return 项目视图或者空
     */
    public View getItem(int index, View convertView, ViewGroup parent);

    /**
     * 获取空项的视图。 返回项目时可以调用此方法
     * 是空的
     *
     * @param convertView 可能的视图转换器
     * @param parent 父视图
     * @return 表示空白项的视图或空
     */
    public View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * 注册一个将在数据集更改或即将更改时调用的观察者。
     *
     * @param observer 观察者注册
     * @see android.widget.Adapter#registerDataSetObserver(android.database.DataSetObserver)
     */
    public void
    registerDataSetObserver(DataSetObserver observer);

    /**
     * 取消注册之前注册的 DataSetObserver
     * 通过 {@link #registerDataSetObserver(android.database.DataSetObserver)}。 如果
     * 这个观察者在{@link #registerDataSetObserver(android.database.DataSetObserver)} 不先存在
     * 然后它将被忽略。
     *
     * 观察者将立即不再被调用。
     *
     * @param observer 要注销的观察者
     * @see android.widget.Adapter#unregisterDataSetObserver(android.database.DataSetObserver)
     */
    public void
    unregisterDataSetObserver(DataSetObserver observer);
}
