/*
 * Holds display details for one book, keyed by a required bookId.
 */
package com.evrinix.module_write.readwrite.bean

/**
 * Every field except bookId has a default, so an instance can be built from bookId alone.
 */
data class ModelCourseLessonPicbookDetailBean(
    val bookId: Int,
    val name: String? = "",
    val coverUrl: String? = "",
    val lv: String? = "",
    val intro: String? = null,
    val star: Int? = 0,
    val studyStatus: String? = null,
    val studyStatusText: String? = null,
    val playedBookCount: Int? = 0,
    val slogan: String? = null,
    val instWebsiteUrl: String? = null
)
