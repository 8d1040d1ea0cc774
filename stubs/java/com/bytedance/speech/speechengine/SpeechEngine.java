// Stand-in for the ByteDance speech SDK (not served here), written from this project's callers.
// An ASR or TTS engine driven by directives and options; see SpeechEngineGenerator for what it does here.
package com.bytedance.speech.speechengine;

import android.content.Context;

public interface SpeechEngine {
    void createEngine();

    void setContext(Context context);

    /** 0 on success. */
    int initEngine();

    void destroyEngine();

    String getVersion();

    void setListener(SpeechListener listener);

    /** 0 when accepted. */
    int sendDirective(int directive, String data);

    void setOptionString(String key, String value);

    void setOptionInt(String key, int value);

    void setOptionBoolean(String key, boolean value);

    void setOptionDouble(String key, double value);

    interface SpeechListener {
        /** data is UTF-8 JSON; len is its length. */
        void onSpeechMessage(int type, byte[] data, int len);
    }
}
