/*
 * Single callback that delivers a list of parent detail beans to the implementing view.
 */
package com.ixvimex.modulel_mine.view;

import com.ixvimex.commonsdk.base.retrofit.AbsView;
import com.ixvimex.modulel_mine.bean.ParentDetailBean;

import java.util.List;

public interface MineParentDetailView extends AbsView {
    void onGetData(List<ParentDetailBean> content);
}
