/*
 * Returns a new SpeechStreamRecorder on every call, so callers never share a recorder instance.
 */
package com.ixvovo.lib_common_lesson.ai_reading

import com.ixvovo.lib_common_lesson.ai_reading.speechengine.asr.SpeechStreamRecorder

object StreamRecorderFactory : () -> SpeechStreamRecorder {
    override fun invoke(): SpeechStreamRecorder {
        return SpeechStreamRecorder()
    }
}
