package com.ixvimex.commonsdk.base.weight.recycler;

import android.view.View;
import android.view.ViewGroup;

public interface OnItemClickListener {

    /**
     * @param parent   父布局
     * @param view     点击的子view
     * @param position 点击的位置
     */
    void onItemClick(ViewGroup parent, View view, int position);

}
