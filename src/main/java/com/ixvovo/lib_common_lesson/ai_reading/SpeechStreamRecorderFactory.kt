/*
 * Each invocation returns a newly constructed SpeechStreamRecorder instead of reusing one.
 */
package com.ixvovo.lib_common_lesson.ai_reading

import com.ixvovo.lib_common_lesson.ai_reading.speechengine.asr.SpeechStreamRecorder

internal object SpeechStreamRecorderFactory : () -> SpeechStreamRecorder {
    override fun invoke(): SpeechStreamRecorder = SpeechStreamRecorder()
}
