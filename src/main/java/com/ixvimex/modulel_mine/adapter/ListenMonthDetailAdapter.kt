/*
 * Binds one row per `ListenDayDetail`. Each row shows the day and the listen time, formatted
 * through `mine_value_listen_time_monthly`.
 */
package com.ixvimex.modulel_mine.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter
import com.ixvimex.modulel_mine.R
import com.ixvimex.modulel_mine.bean.ListenDayDetail

class ListenMonthDetailAdapter(datas: MutableList<ListenDayDetail>? = null) :
    AbsAdapter<ListenDayDetail>(R.layout.mine_item_listen_day, datas) {

    override fun convert(helper: BaseViewHolder, item: ListenDayDetail) {
        helper.run {
            setText(R.id.tv_listen_day, item.day)
            // A null `listenTime` is shown as 0.
            setText(
                R.id.tv_listen_min,
                itemView.context.getString(
                    R.string.mine_value_listen_time_monthly,
                    (item.listenTime ?: 0)
                )
            )
        }
    }
}
