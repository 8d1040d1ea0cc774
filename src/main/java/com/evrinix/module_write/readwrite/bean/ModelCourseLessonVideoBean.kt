/*
 * Holds the address of one lesson video, which may be null.
 */
package com.evrinix.module_write.readwrite.bean

data class ModelCourseLessonVideoBean(
    val url: String?
)
