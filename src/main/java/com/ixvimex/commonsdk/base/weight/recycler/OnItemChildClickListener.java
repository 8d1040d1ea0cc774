package com.ixvimex.commonsdk.base.weight.recycler;

import android.view.View;
import android.view.ViewGroup;

public interface OnItemChildClickListener {

    /**
     * @param parent   父布局
     * @param view     点击的子view
     * @param position 点击的位置
     * @return true代表拦截事件, false代表不拦截事件
     */
    boolean onItemChildClick(ViewGroup parent, View view, int position);

}
