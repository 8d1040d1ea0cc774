/*
 * Defines integer constants for the learning-report sections; CurrentCourseClassVO returns CURRENT
 * as its item type.
 */
package com.ixvimex.modulel_mine.bean

// 学习报告中的模块类型
annotation class LearnSummaryPartType {
    companion object {
        const val CURRENT = 1
        const val MONTHLY = 2
        const val FOOTER = 3
    }
}
