/*
 * Multi-type adapter for a listening summary list, with current course, month and footer items.
 * `init` maps each `LearnSummaryPartType` constant to a layout. `convert` branches on the row's
 * view type and casts the item to the bean for that type. Month rows register `cl_listen_month` as
 * a clickable child, so a host's child-click listener can react to it.
 */
package com.ixvimex.modulel_mine.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ixvimex.commonsdk.base.utils.loadRound
import com.ixvimex.modulel_mine.R
import com.ixvimex.modulel_mine.bean.AccumulateListenVO
import com.ixvimex.modulel_mine.bean.CurrentCourseClassVO
import com.ixvimex.modulel_mine.bean.LearnSummaryPartType

class ListenSummaryInfoAdapter(datas: List<MultiItemEntity>? = null) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(datas) {

    init {
        addItemType(LearnSummaryPartType.CURRENT, R.layout.mine_item_current_course)
        addItemType(LearnSummaryPartType.MONTHLY, R.layout.mine_item_listen_monthly)
        addItemType(LearnSummaryPartType.FOOTER, R.layout.mine_item_summary_footer)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when (helper.itemViewType) {
            LearnSummaryPartType.CURRENT -> {  // cl_current_course 正在收听的课程
                // An unchecked cast: an item of type CURRENT that is not a `CurrentCourseClassVO`
                // throws `ClassCastException`.
                val course: CurrentCourseClassVO = item as CurrentCourseClassVO
                helper.run {
                    setText(R.id.tv_current_course_label, R.string.mine_title_current_listen_course)
                    setText(R.id.tv_course_lesson_name, course.courseLessonName)
                    setText(R.id.tv_course_name, course.courseName)
                    val coverView = getView<ImageView>(R.id.iv_current_course_cover)
                    loadRound(coverView, course.coverUrl, null, R.dimen.mine_dp14)
                }
            }
            LearnSummaryPartType.MONTHLY -> {  // 某月累计听课detail
                val monthInfo: AccumulateListenVO.MonthListenInfoVO =
                    item as AccumulateListenVO.MonthListenInfoVO
                helper.run {
                    // The label takes the month number as text, so month 3 is formatted as "3".
                    setText(
                        R.id.tv_listen_month_label,
                        mContext.getString(
                            R.string.mine_title_listen_time_monthly,
                            monthInfo.currentMonth.month.toString()
                        )
                    )
                    // A null `listenTimeMin` is shown as 0.
                    setText(
                        R.id.tv_listen_time,
                        mContext.getString(
                            R.string.mine_value_listen_time_monthly,
                            monthInfo.listenTimeMin ?: 0
                        )
                    )
                    // Without this registration, taps on the month row never reach the host's
                    // child-click listener.
                    addOnClickListener(R.id.cl_listen_month)
                }
            }
            // The footer layout is static, so nothing is bound.
            LearnSummaryPartType.FOOTER -> { // 已经收听完所有课程，空页面
            }
        }
    }
}
