/*
 * Adds one to secondsElapsed about once a second while the scope is active. Each tick shows the
 * running total as mm:ss in the duration view.
 */
package com.ixvovo.lib_common_lesson.ai_reading

import androidx.appcompat.widget.AppCompatTextView

import com.ixvovo.lib_common_lesson.R

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

suspend fun AiHomeworkActivity.tickSpeechTimer(scope: CoroutineScope) {
    while (scope.isActive) {
        // 显示对话秒数
        secondsElapsed++
        val minutes = secondsElapsed / 60
        // For example, 125 seconds shows 02:05. Minutes are not capped, so 100 minutes or more
        // show three digits.
        val seconds = secondsElapsed % 60
        findViewById<AppCompatTextView>(R.id.tv_duration_ai_homework_activity).text =
            String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)

        delay(1000)
    }
}
