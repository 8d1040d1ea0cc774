/*
 * Wraps a millisecond timestamp used as the study timer's start and end marks.
 */
package com.telrilio.player.studytime

data class TimeInfo(val time: Long)
