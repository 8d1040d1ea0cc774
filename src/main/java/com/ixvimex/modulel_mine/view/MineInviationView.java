/*
 * Single callback that hands the implementing view a loaded Share bean.
 */
package com.ixvimex.modulel_mine.view;

import com.ixvimex.commonsdk.base.retrofit.AbsView;
import com.ixvimex.modulel_mine.bean.Share;

public interface MineInviationView extends AbsView {
    void successGetShare(Share data);
}
