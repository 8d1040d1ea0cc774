/*
 * Callbacks that receive PointRewardInfo lists, one for command data and one for goods.
 */
package com.ixvimex.modulel_mine.view

import com.ixvimex.commonsdk.base.retrofit.AbsView
import com.ixvimex.modulel_mine.bean.PointRewardInfo

interface MineMarketView : AbsView {
    fun successGetCommand(data: List<PointRewardInfo>)
    fun successGetGoods(data: List<PointRewardInfo>)

}
