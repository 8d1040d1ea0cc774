/*
 * Single callback that delivers a list of option beans to the implementing view.
 */
package com.ixvimex.modulel_mine.view;

import com.ixvimex.commonsdk.base.retrofit.AbsView;
import com.ixvimex.modulel_mine.bean.MineOptionBean;

import java.util.List;

public interface MineOptionView extends AbsView {
    void onGetOptions(List<MineOptionBean> content);
}
