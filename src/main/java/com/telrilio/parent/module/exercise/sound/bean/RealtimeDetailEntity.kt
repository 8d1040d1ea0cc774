/*
 * Holds one realtime detail: a character with its start, end, duration and score.
 */
package com.telrilio.parent.module.exercise.sound.bean

data class RealtimeDetailEntity(
    val dp_type: Int = -1,
    val char: String = "",
    val start: Int = 0,
    val end: Int = 0,
    val dur: Int = 0,
    val score: Int = 0
)
