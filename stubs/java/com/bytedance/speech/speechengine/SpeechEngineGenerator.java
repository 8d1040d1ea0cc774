// Stand-in for the ByteDance speech SDK (not served here), written from this project's callers.
// No recogniser or synthesiser here: ASR "hears" the text set as option "stand_in_asr_text", TTS plays nothing.
package com.bytedance.speech.speechengine;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Each getInstance() is a new engine; option "engine_name" ("asr" or "tts") picks its kind.
 * Directives (return 0 when accepted, -1 otherwise, e.g. before initEngine()):
 * 1000 start: message 1001 (started); a TTS engine then sends 1403, 1404 (synthesis start/end),
 * 1401, 1402 (playback start/end, no audio) and 1002 (stopped).
 * 1100 finish talking (ASR started): 1204 with {"reqid":..., "result":{"text": T}} and then 1002,
 * where T is the option "stand_in_asr_text" ("" if unset).
 * 1001 stop: 1002 if started. 2001 synchronous stop: stops without a message.
 * 1500/1501 pause/resume playback: -1, nothing is ever playing. Any other directive: 0, no effect.
 * Messages reach the listener on the main thread, in order.
 */
public final class SpeechEngineGenerator {
    public static final String OPTION_ASR_TEXT = "stand_in_asr_text";

    private SpeechEngineGenerator() {
    }

    /** Nothing to prepare here. */
    public static void PrepareEnvironment(Context context, Application application) {
    }

    public static SpeechEngine getInstance() {
        return new LocalEngine();
    }

    private static final class LocalEngine implements SpeechEngine {
        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private final Map<String, Object> mOptions = new HashMap<>();
        private volatile SpeechListener mListener;
        private boolean mCreated;
        private boolean mInited;
        private boolean mStarted;
        private String mReqId = "";

        @Override public void createEngine() { mCreated = true; }
        @Override public void setContext(Context context) { }
        @Override public String getVersion() { return "stand-in"; }
        @Override public void setListener(SpeechListener listener) { mListener = listener; }
        @Override public synchronized void setOptionString(String key, String value) { mOptions.put(key, value); }
        @Override public synchronized void setOptionInt(String key, int value) { mOptions.put(key, value); }
        @Override public synchronized void setOptionBoolean(String key, boolean value) { mOptions.put(key, value); }
        @Override public synchronized void setOptionDouble(String key, double value) { mOptions.put(key, value); }

        @Override
        public synchronized int initEngine() {
            mInited = mCreated;
            return mInited ? 0 : -1;
        }

        @Override
        public synchronized void destroyEngine() {
            mCreated = mInited = mStarted = false;
            mListener = null;
        }

        @Override
        public synchronized int sendDirective(int directive, String data) {
            if (!mInited) return -1;
            boolean tts = "tts".equals(mOptions.get("engine_name"));
            switch (directive) {
                case 1000:
                    if (mStarted) return -1;
                    mStarted = true;
                    mReqId = UUID.randomUUID().toString();
                    send(1001, json(null));
                    if (tts) {
                        for (int type : new int[]{1403, 1404, 1401, 1402}) send(type, json(null));
                        mStarted = false;
                        send(1002, json(null));
                    }
                    return 0;
                case 1100:
                    if (!mStarted || tts) return -1;
                    Object text = mOptions.get(OPTION_ASR_TEXT);
                    send(1204, json(text == null ? "" : text.toString()));
                    mStarted = false;
                    send(1002, json(null));
                    return 0;
                case 1001:
                    if (mStarted) {
                        mStarted = false;
                        send(1002, json(null));
                    }
                    return 0;
                case 2001:
                    mStarted = false;
                    return 0;
                case 1500:
                case 1501:
                    return -1;
                default:
                    return 0;
            }
        }

        private String json(String asrText) {
            try {
                JSONObject o = new JSONObject().put("reqid", mReqId);
                if (asrText != null) o.put("result", new JSONObject().put("text", asrText));
                return o.toString();
            } catch (JSONException e) {
                return "{}";
            }
        }

        private void send(final int type, String message) {
            final byte[] bytes = message.getBytes(Charset.forName("UTF-8"));
            mHandler.post(() -> {
                SpeechListener l = mListener;
                if (l != null) l.onSpeechMessage(type, bytes, bytes.length);
            });
        }
    }
}
