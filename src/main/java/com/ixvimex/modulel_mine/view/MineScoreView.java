/*
 * Declares no callbacks of its own, so implementers get only what AbsView defines.
 */
package com.ixvimex.modulel_mine.view;

import com.ixvimex.commonsdk.base.retrofit.AbsView;

public interface MineScoreView extends AbsView {
}
