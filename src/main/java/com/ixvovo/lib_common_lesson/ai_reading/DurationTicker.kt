/*
 * Counts the activity's elapsed seconds and shows them as mm:ss once per second until the calling
 * scope is cancelled.
 */
package com.ixvovo.lib_common_lesson.ai_reading

import androidx.appcompat.widget.AppCompatTextView
import com.ixvovo.lib_common_lesson.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import java.util.Locale

internal suspend fun CoroutineScope.tickDuration(activity: AiReadingActivity) {
    while (this.isActive) {
        // The increment comes before display, so 125 shows 02:05, and minutes never wrap: 3600
        // shows 60:00.
        activity.secondsElapsed++
        val minutes = activity.secondsElapsed / 60
        val seconds = activity.secondsElapsed % 60
        val tvText = activity.findViewById<AppCompatTextView>(R.id.tv_duration_ai_reading_activity)
        tvText.text = "%02d:%02d".format(Locale.getDefault(), minutes, seconds)
        delay(1000)
    }
}
