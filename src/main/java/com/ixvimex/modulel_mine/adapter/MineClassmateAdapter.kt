package com.ixvimex.modulel_mine.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter
import com.ixvimex.commonsdk.base.utils.TimeUtils
import com.ixvimex.modulel_mine.R
import com.ixvimex.modulel_mine.bean.MineAskLeaveBean

/**
 * Rows of the classmate list, whose fragment loads the same records as the leave list: the date
 * and the text, on the leave list's row.
 */
class MineClassmateAdapter(mContext: Context) : AbsAdapter<MineAskLeaveBean>(
    mContext,
    R.layout.mine_item_ask_for_leave,
    null
) {

    override fun convert(helper: BaseViewHolder, item: MineAskLeaveBean) {
        helper.setText(R.id.tv_time, TimeUtils.formatTime(item.dayOffTime))
        helper.setText(R.id.tv_reason, item.reason)
    }
}
