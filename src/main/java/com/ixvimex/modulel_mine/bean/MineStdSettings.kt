/*
 * Holds a student's booking lock status and evaluation difficulty as plain integers, with nested
 * annotation classes whose constants give the allowed values of each integer.
 */
package com.ixvimex.modulel_mine.bean

import kotlin.annotation.AnnotationRetention

data class MineStdSettings(
    val lockedStatus: Int,
    val evaDegree: Int
) {
    /*
       约课锁定状态：
       0:正常无锁定;
       1:今日已约下次课
    */
    @Retention(AnnotationRetention.SOURCE)
    annotation class CourseLockedStatus {
        /**
         * SOURCE retention keeps these annotations out of the compiled classes, but the constants
         * can still be used as values.
         */
        companion object {
            const val FREE = 0  // 正常无锁定
            const val CHALLENGE = 1  // 今日已约下次课
        }
    }

    /*
      评测评估难度(0:简单 1:一般)
   */
    @Retention(AnnotationRetention.SOURCE)
    annotation class EvaluationDifficulty {
        companion object {
            const val EASY = 0   // 简单
            const val NORMAL = 1   // 一般
        }
    }
}
