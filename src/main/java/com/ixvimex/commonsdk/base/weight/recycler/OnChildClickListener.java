package com.ixvimex.commonsdk.base.weight.recycler;

import android.view.View;
import android.view.ViewGroup;

public interface OnChildClickListener {

    /**
     * @param parent   父布局
     * @param view     点击的子view
     * @param position 点击的位置
     * @param id       点击的布局id
     * @return true代表拦截事件, false代表不拦截事件
     */
    boolean onChildClick(ViewGroup parent, View view, int position, int id);

}
