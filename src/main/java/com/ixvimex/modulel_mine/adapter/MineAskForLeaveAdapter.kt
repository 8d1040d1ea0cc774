/*
 * Binds one row per leave request: `dayOffTime` formatted by `TimeUtils.formatTime`, plus the
 * reason. The adapter starts with a null data list, so rows appear only after data is set.
 */
package com.ixvimex.modulel_mine.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter
import com.ixvimex.commonsdk.base.utils.TimeUtils
import com.ixvimex.modulel_mine.R
import com.ixvimex.modulel_mine.bean.MineAskLeaveBean

/**
 * The context is kept as a property and is also passed on to `AbsAdapter`.
 */
class MineAskForLeaveAdapter(private val mContext: Context) : AbsAdapter<MineAskLeaveBean>(
    mContext,
    R.layout.mine_item_ask_for_leave,
    null
) {

    override fun convert(helper: BaseViewHolder, item: MineAskLeaveBean) {
        helper.run {
            setText(R.id.tv_time, TimeUtils.formatTime(item.dayOffTime))
            setText(R.id.tv_reason, item.reason)
        }
    }
}
