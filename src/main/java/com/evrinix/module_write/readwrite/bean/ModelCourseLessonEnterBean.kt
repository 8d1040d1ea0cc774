/*
 * Holds a batch number plus an optional nested set of totals, each total carried as a nullable
 * string.
 */
package com.evrinix.module_write.readwrite.bean

data class ModelCourseLessonEnterBean(
    val batchNum: String,
    val params: Params?
) {
    data class Params(
        val falseTotal: String?,
        val openMonth: String?,
        val totalStar: String?,
        val totalTime: String?,
        val trueTotal: String?
    )
}
