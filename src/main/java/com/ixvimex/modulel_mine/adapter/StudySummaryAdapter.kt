/*
 * Multi-type adapter behind `MineStudySummaryActivity`'s list. `init` maps the current course,
 * month and footer types to layouts, and `convert` binds each row by its view type. Month rows
 * build their values as spans, with the number styled using the activity's shared colour and size
 * and the unit left plain. They also register `cl_study_summary_month`, which the activity's
 * child-click listener turns into navigation.
 */
package com.ixvimex.modulel_mine.adapter

import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ixvimex.commonsdk.base.utils.loadRound
import com.ixvimex.modulel_mine.R
import com.ixvimex.modulel_mine.activity.MineStudySummaryActivity
import com.ixvimex.modulel_mine.bean.AccumulateStudyVO
import com.ixvimex.modulel_mine.bean.CurrentCourseClassVO
import com.ixvimex.modulel_mine.bean.LearnSummaryPartType

class StudySummaryAdapter(data: List<MultiItemEntity>? = null) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    init {
        addItemType(LearnSummaryPartType.CURRENT, R.layout.mine_item_current_course)
        addItemType(LearnSummaryPartType.MONTHLY, R.layout.mine_item_study_monthly)
        addItemType(LearnSummaryPartType.FOOTER, R.layout.mine_item_summary_footer)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when (helper.itemViewType) {
            LearnSummaryPartType.CURRENT -> {  // cl_current_course 正在学习的课程
                // An unchecked cast: a CURRENT item of any other class throws
                // `ClassCastException`.
                val course = item as CurrentCourseClassVO
                helper.run {
                    setText(R.id.tv_current_course_label, R.string.mine_title_current_study_course)
                    setText(R.id.tv_course_lesson_name, course.courseLessonName)
                    setText(R.id.tv_course_name, course.courseName)
                    val coverView = getView<ImageView>(R.id.iv_current_course_cover)
                    loadRound(coverView, course.coverUrl, null, R.dimen.mine_dp14)
                }
            }
            LearnSummaryPartType.MONTHLY -> {  // 某月累计学习detail
                (item as AccumulateStudyVO.MonthStudyInfoVO).run {
                    // With a null `currentYearMonthInfo`, `?.month.toString()` gives the text
                    // "null". Month 7 gives "7".
                    helper.setText(
                        R.id.tv_month_study_time_label,
                        mContext.getString(
                            R.string.mine_title_study_time_monthly,
                            currentYearMonthInfo?.month.toString()
                        )
                    )
                    // `SpanUtils.with` styles only the last append, so, for example, "45" is
                    // yellow at 25sp and "分钟" stays default; `create()` puts the result on the
                    // TextView. A null `studyTimeMin` is shown as 0.
                    SpanUtils.with(helper.getView<TextView>(R.id.tv_month_study_time_value))
                        .append("${studyTimeMin ?: 0}")
                        .setForegroundColor(MineStudySummaryActivity.colorYellow)
                        .setFontSize(MineStudySummaryActivity.textSizeNumber)
                        .append("分钟")
                        .create()
                    helper.setText(
                        R.id.tv_month_study_lessons_label,
                        mContext.getString(
                            R.string.mine_title_study_class_monthly,
                            currentYearMonthInfo?.month.toString()
                        )
                    )
                    // Same pattern for the lesson count, with "节课" as the unit. A null
                    // `studyClass` is shown as 0.
                    SpanUtils.with(helper.getView<TextView>(R.id.tv_month_study_lessons_value))
                        .append("${studyClass ?: 0}")
                        .setForegroundColor(MineStudySummaryActivity.colorYellow)
                        .setFontSize(MineStudySummaryActivity.textSizeNumber)
                        .append("节课")
                        .create()

                    // This is the only child registered, so it is the only click the activity's
                    // listener sees.
                    helper.addOnClickListener(R.id.cl_study_summary_month)
                }
            }
            // The footer layout is static, so nothing is bound.
            LearnSummaryPartType.FOOTER -> { // 已经学习完所有课程，空页面
            }
        }
    }
}
