/*
 * Holds the current course, lesson and cover image URL for one row of the learning summary.
 */
package com.ixvimex.modulel_mine.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class CurrentCourseClassVO(
        val courseLessonName: String,
        val courseName: String,
        val coverUrl: String): MultiItemEntity {
    /**
     * Always returns 1 (CURRENT), which a multi-item adapter uses to pick this row's layout.
     */
    override fun getItemType(): Int = LearnSummaryPartType.CURRENT
}
