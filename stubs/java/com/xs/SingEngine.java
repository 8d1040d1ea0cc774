// Stand-in for the SingSound evaluator (not served here), written from this project's callers.
// Records the microphone to WAV and scores how much of it holds sound; it is no speech recogniser.
package com.xs;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.SystemClock;

import com.constraint.CoreProvideTypeEnum;
import com.constraint.OffLineSourceEnum;
import com.constraint.ResultBody;
import com.xs.impl.AudioErrorCallback;
import com.xs.impl.EvalReturnRequestIdCallback;
import com.xs.impl.OnRealTimeResultListener;
import com.xs.utils.AiUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * createEngine() reports onReady. start() records 16 kHz mono 16-bit PCM on a background thread
 * (onBegin, then per 20 ms onRecordingBuffer and, unless disableVolume(), onUpdateVolume). stop()
 * ends it: the WAV is written to "<wavPath dir>/<requestId>.wav", then onRecordStop, onResult and
 * onEnd(code 0). The score is the share of 20 ms frames whose RMS is at least 500 (of 32767),
 * 0-100; each word of refText gets the share of its equal slice of the recording, and a word with
 * no sound is marked dp_type 1 (missing). cancel() ends with onRecordStop only. If recording cannot
 * start: onAudioError(70012) and onEnd(70012). With VAD on and no sound in the first
 * setFrontVadTime ms: onFrontVadTimeOut. After 60 s of audio: onRecordLengthOut, then it stops.
 */
public class SingEngine {
    private static final int ERR_NOT_READY = 60002;
    private static final int ERR_BUSY = 60003;
    private static final int ERR_AUDIO = 70012;
    private static final int RATE = 16000;
    private static final int FRAME_BYTES = RATE / 50 * 2;
    private static final int THRESHOLD = 500;
    private static final int MAX_BYTES = RATE * 2 * 60;

    private final Context mContext;
    private volatile OnRealTimeResultListener mListener;
    private volatile AudioErrorCallback mAudioErrorCallback;
    private volatile EvalReturnRequestIdCallback mRequestIdCallback;
    private CoreProvideTypeEnum mServerType;
    private OffLineSourceEnum mOffLineSource;
    private String mServerApi;
    private int mLogLevel;
    private int mEnableRetry;
    private JSONObject mNewCfg;
    private JSONObject mStartCfg;
    private volatile boolean mVolumeEnabled = true;
    private volatile boolean mVadOpen;
    private volatile long mFrontVadTime;
    private String mVadResource;
    private String mWavDir;
    private volatile String mLastWav;
    private volatile boolean mCreated;
    private volatile Session mSession;
    private MediaPlayer mPlayer;

    private SingEngine(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static SingEngine newInstance(Context context) {
        return new SingEngine(context);
    }

    public void setListener(OnRealTimeResultListener listener) { mListener = listener; }
    public void setAudioErrorCallback(AudioErrorCallback callback) { mAudioErrorCallback = callback; }
    public void setEvalReturnRequestIdCallback(EvalReturnRequestIdCallback callback) { mRequestIdCallback = callback; }
    /**
     * In this stub the server type, server address, log level, retry flag, offline source, engine
     * config and VAD resource are only stored and never read; the SingSound SDK uses such settings
     * to pick and reach its cloud or offline scoring core.
     */
    public void setServerType(CoreProvideTypeEnum type) { mServerType = type; }
    public void setLogLevel(int level) { mLogLevel = level; }
    public void setEnableRetry(int enable) { mEnableRetry = enable; }
    public void disableVolume() { mVolumeEnabled = false; }
    public void setServerAPI(String api) { mServerApi = api; }
    public void setOffLineSource(OffLineSourceEnum source) { mOffLineSource = source; }
    public void setNewCfg(JSONObject cfg) { mNewCfg = cfg; }
    public void setStartCfg(JSONObject cfg) { mStartCfg = cfg; }
    public void setFrontVadTime(long ms) { mFrontVadTime = ms; }

    public void setOpenVad(boolean open, String resource) {
        mVadOpen = open;
        mVadResource = resource;
    }

    /** Directory the recordings are written to. */
    public void setWavPath(String dir) { mWavDir = dir; }

    /** The last recording's WAV file; before the first recording, the directory set. */
    public String getWavPath() { return mLastWav != null ? mLastWav : mWavDir; }

    /** {"appId":..., "appKey":...} */
    public JSONObject buildInitJson(String appId, String appKey) throws JSONException {
        return new JSONObject().put("appId", appId).put("appKey", appKey);
    }

    /** {"userId":..., "request": request}; the request's refText is what gets scored. */
    public JSONObject buildStartJson(String userId, JSONObject request) throws JSONException {
        return new JSONObject().put("userId", userId).put("request", request);
    }

    /** The engine needs no resources here: it is ready at once and reports onReady. */
    public void createEngine() {
        mCreated = true;
        OnRealTimeResultListener l = mListener;
        if (l != null) l.onReady();
    }

    /** Starts recording (see the class comment); errors end in onEnd with a non-zero code. */
    public void start() {
        OnRealTimeResultListener l = mListener;
        if (!mCreated) {
            if (l != null) l.onEnd(new ResultBody(ERR_NOT_READY, "engine not created"));
            return;
        }
        if (mSession != null) {
            if (l != null) l.onEnd(new ResultBody(ERR_BUSY, "a recording is already running"));
            return;
        }
        stopPlayBack();
        // Only refText is read from the start config here; any other request fields, which the
        // SingSound SDK uses to choose how to evaluate, are ignored in this stub.
        JSONObject request = mStartCfg == null ? null : mStartCfg.optJSONObject("request");
        String refText = request != null ? request.optString("refText") : mStartCfg == null ? "" : mStartCfg.optString("refText");
        Session s = new Session(UUID.randomUUID().toString().replace("-", ""), refText);
        mSession = s;
        EvalReturnRequestIdCallback idCallback = mRequestIdCallback;
        if (idCallback != null) idCallback.onGetEvalRequestId(s.requestId);
        new Thread(s, "SingEngine-record").start();
    }

    /** Ends the recording and scores it (asynchronously). */
    public void stop() {
        Session s = mSession;
        if (s != null) s.stop = true;
    }

    /** Ends the recording without a result. */
    public void cancel() {
        Session s = mSession;
        if (s != null) s.cancel = true;
    }

    /** Plays the last recording; onPlayCompeleted when done (at once if there is none). */
    public void playback() {
        stopPlayBack();
        final String wav = mLastWav;
        if (wav == null || !new File(wav).isFile()) {
            playCompleted(null);
            return;
        }
        final MediaPlayer mp = new MediaPlayer();
        mPlayer = mp;
        try {
            mp.setDataSource(wav);
            mp.setOnPreparedListener(MediaPlayer::start);
            mp.setOnCompletionListener(this::playCompleted);
            mp.setOnErrorListener((p, what, extra) -> {
                playCompleted(p);
                return true;
            });
            mp.prepareAsync();
        } catch (IOException | RuntimeException e) {
            playCompleted(mp);
        }
    }

    /** Same as playback(): any playback running is stopped first. */
    public void playWithInterrupt() {
        playback();
    }

    public void stopPlayBack() {
        MediaPlayer mp = mPlayer;
        mPlayer = null;
        if (mp != null) mp.release();
    }

    private void playCompleted(MediaPlayer mp) {
        if (mp != null) {
            if (mPlayer != mp) return;
            mPlayer = null;
            mp.release();
        }
        OnRealTimeResultListener l = mListener;
        if (l != null) l.onPlayCompeleted();
    }

    /** Cancels any recording, stops playback; start() then fails until createEngine(). */
    public void deleteSafe() {
        mCreated = false;
        cancel();
        stopPlayBack();
    }

    private final class Session implements Runnable {
        final String requestId;
        final String refText;
        volatile boolean stop;
        volatile boolean cancel;

        Session(String requestId, String refText) {
            this.requestId = requestId;
            this.refText = refText;
        }

        @Override
        public void run() {
            OnRealTimeResultListener l = mListener;
            AudioRecord rec = null;
            try {
                int min = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                rec = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, Math.max(min, FRAME_BYTES * 4));
                if (rec.getState() != AudioRecord.STATE_INITIALIZED) throw new IllegalStateException("AudioRecord not initialized");
                rec.startRecording();
                if (rec.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) throw new IllegalStateException("microphone busy");
            } catch (RuntimeException e) {
                if (rec != null) rec.release();
                mSession = null;
                AudioErrorCallback ec = mAudioErrorCallback;
                if (ec != null) ec.onAudioError(ERR_AUDIO);
                if (l != null) l.onEnd(new ResultBody(ERR_AUDIO, "recording could not start: " + e.getMessage()));
                return;
            }
            if (l != null) l.onBegin();
            ByteArrayOutputStream pcm = new ByteArrayOutputStream();
            byte[] buf = new byte[FRAME_BYTES];
            boolean heard = false, vadReported = false;
            long t0 = SystemClock.elapsedRealtime();
            while (!stop && !cancel) {
                // keep to the clock when a source hands out audio faster than a microphone would
                if (pcm.size() * 1000L / (RATE * 2) - (SystemClock.elapsedRealtime() - t0) > 40) {
                    if (!pause(10)) break;
                    continue;
                }
                int n = rec.read(buf, 0, buf.length);
                if (n < 0) break;
                if (n == 0) {
                    if (!pause(5)) break;
                    continue;
                }
                pcm.write(buf, 0, n);
                double rms = rms(buf, 0, n);
                heard |= rms >= THRESHOLD;
                if (l != null) {
                    l.onRecordingBuffer(Arrays.copyOf(buf, n), n);
                    if (mVolumeEnabled) l.onUpdateVolume((int) Math.min(100, Math.max(0, 20 * Math.log10(Math.max(rms, 1)) * 100 / 90)));
                }
                long ms = pcm.size() * 1000L / (RATE * 2);
                if (mVadOpen && !heard && !vadReported && mFrontVadTime > 0 && ms >= mFrontVadTime) {
                    vadReported = true;
                    if (l != null) l.onFrontVadTimeOut();
                }
                if (pcm.size() >= MAX_BYTES) {
                    if (l != null) l.onRecordLengthOut();
                    stop = true;
                }
            }
            try {
                rec.stop();
            } catch (RuntimeException ignored) {
            }
            rec.release();
            mSession = null;
            if (cancel) {
                if (l != null) l.onRecordStop();
                return;
            }
            byte[] data = pcm.toByteArray();
            String wav = writeWav(data);
            if (wav != null) mLastWav = wav;
            if (l != null) l.onRecordStop();
            JSONObject result;
            try {
                result = buildResult(data, wav);
            } catch (JSONException e) {
                if (l != null) l.onEnd(new ResultBody(-1, "result: " + e.getMessage()));
                return;
            }
            if (l != null) {
                l.onResult(result);
                l.onEnd(new ResultBody(0, "success"));
            }
        }

        private String writeWav(byte[] data) {
            File dir = mWavDir != null ? new File(mWavDir) : new File(AiUtil.getFilesDir(mContext), "record");
            File file = new File(dir, requestId + ".wav");
            if (!dir.isDirectory() && !dir.mkdirs()) return null;
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(wavHeader(data.length));
                out.write(data);
                return file.getAbsolutePath();
            } catch (IOException e) {
                return null;
            }
        }

        private JSONObject buildResult(byte[] pcm, String wav) throws JSONException {
            boolean[] voiced = voicedFrames(pcm, 0, pcm.length);
            int overall = share(voiced, 0, voiced.length);
            String[] words = refText == null || refText.trim().isEmpty() ? new String[0] : refText.trim().split("\\s+");
            JSONArray details = new JSONArray();
            for (int i = 0; i < words.length; i++) {
                int score = share(voiced, voiced.length * i / words.length, voiced.length * (i + 1) / words.length);
                details.put(new JSONObject().put("char", words[i]).put("score", score).put("dp_type", score == 0 ? 1 : 0)
                        .put("is_pause", 0).put("liaisonscore", 0).put("toneref", 0).put("tonescore", 0));
            }
            JSONObject fluency = new JSONObject().put("overall", overall).put("pause", 0).put("speed", 0);
            JSONObject result = new JSONObject().put("overall", overall).put("pron", overall).put("accuracy", overall)
                    .put("integrity", overall).put("fluency", fluency).put("details", details);
            return new JSONObject().put("tokenId", requestId).put("refText", refText == null ? "" : refText)
                    .put("audioUrl", wav == null ? "" : wav).put("eof", 1).put("result", result);
        }
    }

    /** Scores a 16 kHz mono 16-bit WAV (44-byte header) or raw PCM file like a recording: 0-100. */
    public static int scoreWavFile(File file) throws IOException {
        byte[] data;
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
            data = out.toByteArray();
        }
        boolean wav = data.length >= 44 && data[0] == 'R' && data[1] == 'I' && data[2] == 'F' && data[3] == 'F';
        boolean[] voiced = voicedFrames(data, wav ? 44 : 0, data.length);
        return share(voiced, 0, voiced.length);
    }

    private static boolean pause(long ms) {
        try {
            Thread.sleep(ms);
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    private static boolean[] voicedFrames(byte[] pcm, int from, int to) {
        boolean[] voiced = new boolean[Math.max(0, to - from) / FRAME_BYTES];
        for (int i = 0; i < voiced.length; i++) voiced[i] = rms(pcm, from + i * FRAME_BYTES, FRAME_BYTES) >= THRESHOLD;
        return voiced;
    }

    private static int share(boolean[] voiced, int from, int to) {
        if (to <= from) return 0;
        int n = 0;
        for (int i = from; i < to; i++) if (voiced[i]) n++;
        return Math.round(n * 100f / (to - from));
    }

    private static double rms(byte[] pcm, int off, int len) {
        int samples = len / 2;
        if (samples == 0) return 0;
        double sum = 0;
        for (int i = 0; i < samples; i++) {
            int s = (short) ((pcm[off + 2 * i] & 0xff) | (pcm[off + 2 * i + 1] << 8));
            sum += (double) s * s;
        }
        return Math.sqrt(sum / samples);
    }

    private static byte[] wavHeader(int dataLength) {
        byte[] h = new byte[44];
        putAscii(h, 0, "RIFF");
        putLe(h, 4, 36 + dataLength, 4);
        putAscii(h, 8, "WAVEfmt ");
        putLe(h, 16, 16, 4);
        putLe(h, 20, 1, 2);
        putLe(h, 22, 1, 2);
        putLe(h, 24, RATE, 4);
        putLe(h, 28, RATE * 2, 4);
        putLe(h, 32, 2, 2);
        putLe(h, 34, 16, 2);
        putAscii(h, 36, "data");
        putLe(h, 40, dataLength, 4);
        return h;
    }

    private static void putAscii(byte[] b, int off, String s) {
        for (int i = 0; i < s.length(); i++) b[off + i] = (byte) s.charAt(i);
    }

    private static void putLe(byte[] b, int off, int value, int bytes) {
        for (int i = 0; i < bytes; i++) b[off + i] = (byte) (value >>> (8 * i));
    }
}
