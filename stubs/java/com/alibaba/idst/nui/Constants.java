// Stand-in for Alibaba NUI (not served here), written from this project's callers.
// Enums of the NUI engine API.
package com.alibaba.idst.nui;

public class Constants {
    public enum NuiEvent { EVENT_ASR_RESULT, EVENT_ASR_ERROR, EVENT_MIC_ERROR, EVENT_VAD_START, EVENT_VAD_END }

    public enum AudioState { STATE_OPEN, STATE_CLOSE, STATE_PAUSE }

    public enum LogLevel { LOG_LEVEL_VERBOSE }

    public enum VadMode { TYPE_P2T }

    public enum ModeType { MODE_TTS }

    /** Voiceprint events; the stand-in sends none. */
    public enum NuiVprEvent { }
}
