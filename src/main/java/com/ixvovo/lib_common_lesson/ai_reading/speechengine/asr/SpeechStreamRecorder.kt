package com.ixvovo.lib_common_lesson.ai_reading.speechengine.asr

import com.bytedance.speech.speechengine.SpeechEngine

/**
 * The stream recorder handed to the ASR engine. The activities set the engine's
 * "recorder_data_source_type" to "Recorder", so the engine records the microphone itself; this
 * recorder only keeps the engine it serves until it is stopped.
 */
class SpeechStreamRecorder {
    private var engine: SpeechEngine? = null

    fun SetSpeechEngine(engine: SpeechEngine?) {
        this.engine = engine
    }

    fun Stop() {
        engine = null
    }
}
