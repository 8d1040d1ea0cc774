/*
 * Single callback that passes the loaded share detail bean on to the implementing view.
 */
package com.ixvimex.modulel_mine.view;

import com.ixvimex.commonsdk.base.retrofit.AbsView;
import com.ixvimex.modulel_mine.bean.MineInviationShareBean;

public interface MineInviationShareView extends AbsView {
    void successShareDetail(MineInviationShareBean mShareDetail);
}
