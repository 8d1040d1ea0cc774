// Stand-in for Alibaba NUI (not served here), written from this project's callers.
// Events and audio of a speech-synthesis task.
package com.alibaba.idst.nui;

public interface INativeTtsCallback {
    enum TtsEvent { TTS_EVENT_START, TTS_EVENT_END, TTS_EVENT_CANCEL, TTS_EVENT_ERROR, TTS_EVENT_PAUSE, TTS_EVENT_RESUME }

    void onTtsEventCallback(TtsEvent event, String taskId, int retCode);

    void onTtsDataCallback(String info, int infoLen, byte[] data);

    void onTtsVolCallback(int volume);
}
