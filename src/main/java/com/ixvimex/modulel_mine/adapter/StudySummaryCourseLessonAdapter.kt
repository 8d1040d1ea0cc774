/*
 * Binds the lessons studied, one row each, showing the lesson name, course name and learn time
 * from `StudyClassInfoVO`.
 */
package com.ixvimex.modulel_mine.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter
import com.ixvimex.modulel_mine.R
import com.ixvimex.modulel_mine.bean.AccumulateStudyVO

class StudySummaryCourseLessonAdapter(
    datas: MutableList<AccumulateStudyVO.StudyClassInfoVO>?
    = null
) : AbsAdapter<AccumulateStudyVO.StudyClassInfoVO>(R.layout.mine_item_month_study_lessons, datas) {

    /**
     * The item may be null; every field is then read through a safe call, so each text is set to
     * null.
     */
    override fun convert(helper: BaseViewHolder, item: AccumulateStudyVO.StudyClassInfoVO?) {
        helper.run {
            setText(R.id.tv_course_lesson_name, item?.courseLessonName)
            setText(R.id.tv_course_name, item?.courseName)
            setText(R.id.tv_learn_time, item?.learnTime)
        }
    }
}
