/*
 * Single callback that delivers a list of parent title beans to the implementing view.
 */
package com.ixvimex.modulel_mine.view;

import com.ixvimex.commonsdk.base.retrofit.AbsView;
import com.ixvimex.modulel_mine.bean.ParentTitleBean;

import java.util.List;

public interface MineParentTitleView extends AbsView {
    void onGetData(List<ParentTitleBean> content);
}
