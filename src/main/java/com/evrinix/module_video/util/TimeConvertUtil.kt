/*
 * Formats milliseconds as zero-padded minutes:seconds, rounding partial seconds up: 1500 gives
 * "00:02", 3600000 gives "60:00".
 */
package com.evrinix.module_video.util

import kotlin.math.ceil

/**
 * 毫秒转时间
 */
fun milliSecondToTime(millisecond: Long): String {
    if (millisecond <= 0) {
        return "00:00"
    }
    val totalSecond = ceil(millisecond / 1000.0).toInt()
    val minute = totalSecond / 60
    val second = totalSecond - minute * 60
    return "${if (minute < 10) "0" else ""}$minute:${if (second < 10) "0$second" else second}"
}
