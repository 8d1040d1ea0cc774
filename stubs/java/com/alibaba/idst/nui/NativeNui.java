// Stand-in for Alibaba NUI (not served here), written from this project's callers.
// No recogniser or synthesiser here: a dialog ends with an empty result, a TTS task with no audio.
package com.alibaba.idst.nui;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * All calls return 0 and report synchronously on the calling thread. stopDialog() reports
 * EVENT_ASR_RESULT with asrResult {"payload":{"result":""}}; startDialog() and cancelDialog() report
 * nothing. startTts() reports TTS_EVENT_START then TTS_EVENT_END, with no data callback.
 */
public class NativeNui {
    private static final String EMPTY_RESULT = "{\"payload\":{\"result\":\"\"}}";

    private final Map<String, String> mTtsParams = new HashMap<>();
    private INativeNuiCallback mCallback;
    private INativeTtsCallback mTtsCallback;
    private boolean mInDialog;

    public NativeNui() {
    }

    public NativeNui(Constants.ModeType mode) {
    }

    public int initialize(INativeNuiCallback callback, String params, Constants.LogLevel level, boolean saveLog) {
        mCallback = callback;
        return 0;
    }

    public int setParams(String params) {
        return 0;
    }

    public int startDialog(Constants.VadMode vadMode, String params) {
        mInDialog = true;
        return 0;
    }

    public int stopDialog() {
        if (mInDialog && mCallback != null) {
            mInDialog = false;
            mCallback.onNuiEventCallback(Constants.NuiEvent.EVENT_ASR_RESULT, 0, 0, null, new AsrResult(EMPTY_RESULT));
        }
        return 0;
    }

    public int cancelDialog() {
        mInDialog = false;
        return 0;
    }

    public int release() {
        mInDialog = false;
        mCallback = null;
        return 0;
    }

    public int tts_initialize(INativeTtsCallback callback, String ticket, Constants.LogLevel level, boolean saveLog) {
        mTtsCallback = callback;
        return 0;
    }

    public int setparamTts(String key, String value) {
        mTtsParams.put(key, value);
        return 0;
    }

    /** A value set with setparamTts, or "". */
    public String getparamTts(String key) {
        String v = mTtsParams.get(key);
        return v == null ? "" : v;
    }

    public int tts_release() {
        mTtsCallback = null;
        return 0;
    }

    /** Number of characters (code points) in the text. */
    public int getUtf8CharsNum(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length());
    }

    public int startTts(String priority, String taskId, String text) {
        INativeTtsCallback cb = mTtsCallback;
        if (cb != null) {
            String id = taskId == null || taskId.isEmpty() ? UUID.randomUUID().toString().replace("-", "") : taskId;
            cb.onTtsEventCallback(INativeTtsCallback.TtsEvent.TTS_EVENT_START, id, 0);
            cb.onTtsEventCallback(INativeTtsCallback.TtsEvent.TTS_EVENT_END, id, 0);
        }
        return 0;
    }

    /** Nothing is ever playing, so pause, resume and cancel have no effect. */
    public int pauseTts() {
        return 0;
    }

    public int resumeTts() {
        return 0;
    }

    public int cancelTts(String taskId) {
        return 0;
    }
}
