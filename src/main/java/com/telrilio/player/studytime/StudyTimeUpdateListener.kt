/*
 * Receives elapsed milliseconds and a flag that is set when timing stopped rather than ticked.
 */
package com.telrilio.player.studytime

interface StudyTimeUpdateListener {
    fun onStudyTimeUpdate(increaseTime: Long,needUpload: Boolean)
}
