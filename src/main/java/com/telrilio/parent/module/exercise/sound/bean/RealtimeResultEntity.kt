/*
 * Holds a realtime result and its list of details, which may be null.
 */
package com.telrilio.parent.module.exercise.sound.bean

data class RealtimeResultEntity(
    val result_desc: String = "",
    val eof: Int = -1,
    val realtime_details: List<RealtimeDetailEntity>? = ArrayList(),
    val result_type: Int = 0
)
