package io.keyss.view_record.recording;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.Window;

import io.keyss.view_record.audio.AudioEncoder;
import io.keyss.view_record.base.Frame;
import io.keyss.view_record.utils.RecordViewUtil;
import io.keyss.view_record.video.EncoderErrorCallback;
import io.keyss.view_record.video.VideoEncoder;

import java.util.Arrays;

/**
 * Records a view, with the microphone, into an MP4 file: captures the view frameRate times a
 * second (see {@link RecordViewUtil}) and draws it into the H.264 encoder's input surface, while
 * the PCM from the microphone goes to the AAC encoder; {@link RecordController} muxes both.
 * <p>
 * Call {@link #init} once, then {@link #startRecord} and {@link #stopRecord}. The end of a
 * recording is reported as {@link RecordController.Status#STOPPED}, with the file existing only
 * if it was recorded; a recording that can not start (no encoder, no microphone, Android before 6)
 * reports STOPPED at once without a file. A codec error during the recording deletes the file and
 * is reported to the {@link EncoderErrorCallback} instead, on the main thread.
 */
public class ViewRecorder {
    private static final String TAG = "ViewRecorder";
    /**
     * AAC encodes 1024 samples per channel in one frame.
     */
    private static final int SAMPLES_PER_FRAME = 1024;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private Window window;
    private View view;
    private int videoSize;
    private int frameRate;
    private int videoBitRate;
    private int iFrameInterval;
    private int audioBitRate;
    private int sampleRate;
    private boolean isStereo;

    private volatile boolean recording = false;
    private RecordController recordController;
    private VideoEncoder videoEncoder;
    private AudioEncoder audioEncoder;
    private AudioRecord audioRecord;
    private Thread audioThread;
    private HandlerThread frameThread;
    private Rect frameRect;

    /**
     * @param videoSize      录制尺寸，视频短边的像素数
     * @param frameRate      帧率
     * @param videoBitRate   视频码率 bps
     * @param iFrameInterval 关键帧间隔，秒
     * @param audioBitRate   音频码率 bps
     * @param sampleRate     音频采样率 Hz
     * @param isStereo       是否双声道录音
     */
    public void init(Window window, View view, int videoSize, int frameRate, int videoBitRate, int iFrameInterval,
                     int audioBitRate, int sampleRate, boolean isStereo) {
        this.window = window;
        this.view = view;
        this.videoSize = videoSize;
        this.frameRate = frameRate;
        this.videoBitRate = videoBitRate;
        this.iFrameInterval = iFrameInterval;
        this.audioBitRate = audioBitRate;
        this.sampleRate = sampleRate;
        this.isStereo = isStereo;
    }

    public synchronized void startRecord(String path, RecordController.Listener listener,
                                         EncoderErrorCallback encoderErrorCallback) {
        if (recording) {
            Log.w(TAG, "startRecord: already recording");
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || view == null) {
            Log.e(TAG, "startRecord: not supported, sdk=" + Build.VERSION.SDK_INT + ", view=" + view);
            listener.onStatusChange(RecordController.Status.STOPPED);
            return;
        }
        try {
            recordController = new RecordController(path, listener);
        } catch (Exception e) {
            Log.e(TAG, "startRecord: can not create " + path, e);
            listener.onStatusChange(RecordController.Status.STOPPED);
            return;
        }
        if (!prepare()) {
            release(false);
            return;
        }
        EncoderErrorCallback onError = (type, e) -> mainHandler.post(() -> onCodecError(type, e, encoderErrorCallback));
        videoEncoder.setEncoderErrorCallback(onError);
        audioEncoder.setEncoderErrorCallback(onError);
        recording = true;
        try {
            videoEncoder.start();
            audioEncoder.start();
            audioRecord.startRecording();
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                throw new IllegalStateException("microphone not recording, it may be in use");
            }
        } catch (Exception e) {
            Log.e(TAG, "startRecord: start failed", e);
            release(false);
            return;
        }
        audioThread = new Thread(this::readAudio, "ViewRecorder-audio");
        audioThread.start();
        frameThread = new HandlerThread("ViewRecorder-video");
        frameThread.start();
        FrameTask frameTask = new FrameTask();
        frameTask.handler.post(frameTask);
        Log.i(TAG, "recording " + path);
    }

    public synchronized void stopRecord() {
        if (!recording) {
            return;
        }
        release(false);
    }

    /**
     * Sets up both encoders and the microphone; false if any of them is not available.
     */
    private boolean prepare() {
        Bitmap first;
        try {
            first = RecordViewUtil.getBitmapFromView(window, view, videoSize);
        } catch (Exception e) {
            Log.e(TAG, "prepare: capture failed", e);
            return false;
        }
        frameRect = new Rect(0, 0, first.getWidth(), first.getHeight());
        first.recycle();
        videoEncoder = new VideoEncoder(recordController);
        if (!videoEncoder.prepareVideoEncoder(frameRect.width(), frameRect.height(), frameRate, videoBitRate,
                iFrameInterval)) {
            return false;
        }
        int channelConfig = isStereo ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        int bytesPerSample = (isStereo ? 2 : 1) * 2;
        int chunkSize = SAMPLES_PER_FRAME * bytesPerSample;
        try {
            int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
            int bufferSize = Math.max(minBufferSize, chunkSize * 4);
            // AudioRecord wants whole sample frames.
            bufferSize = (bufferSize + bytesPerSample - 1) / bytesPerSample * bytesPerSample;
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        } catch (Exception e) {
            Log.e(TAG, "prepare: AudioRecord failed", e);
            return false;
        }
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            Log.e(TAG, "prepare: AudioRecord not initialized, is RECORD_AUDIO granted?");
            return false;
        }
        audioEncoder = new AudioEncoder(recordController);
        return audioEncoder.prepareAudioEncoder(audioBitRate, sampleRate, isStereo, chunkSize);
    }

    /**
     * Reads the microphone until the recording stops; timestamps count the samples read, on the
     * same clock as the video frames.
     */
    private void readAudio() {
        AudioRecord record = audioRecord;
        AudioEncoder encoder = audioEncoder;
        int bytesPerSecond = sampleRate * (isStereo ? 2 : 1) * 2;
        byte[] buffer = new byte[SAMPLES_PER_FRAME * (isStereo ? 2 : 1) * 2];
        long startUs = System.nanoTime() / 1000;
        long totalBytes = 0;
        while (recording) {
            int read = record.read(buffer, 0, buffer.length);
            if (read < 0) {
                Log.e(TAG, "readAudio: AudioRecord.read error " + read);
                break;
            }
            if (read == 0) {
                continue;
            }
            long pts = startUs + totalBytes * 1000000L / bytesPerSecond;
            totalBytes += read;
            encoder.inputPCMData(new Frame(Arrays.copyOf(buffer, read), 0, read, pts));
        }
    }

    private void drawFrame() {
        Bitmap bitmap;
        try {
            bitmap = RecordViewUtil.getBitmapFromView(window, view, videoSize);
        } catch (Exception e) {
            Log.w(TAG, "drawFrame: capture failed: " + e);
            return;
        }
        synchronized (this) {
            Surface surface = videoEncoder == null ? null : videoEncoder.getInputSurface();
            if (recording && surface != null) {
                try {
                    Canvas canvas = surface.lockHardwareCanvas();
                    try {
                        canvas.drawBitmap(bitmap, null, frameRect, paint);
                    } finally {
                        surface.unlockCanvasAndPost(canvas);
                    }
                } catch (Exception e) {
                    Log.w(TAG, "drawFrame: draw failed: " + e);
                }
            }
        }
        bitmap.recycle();
    }

    private synchronized void onCodecError(String type, MediaCodec.CodecException e, EncoderErrorCallback callback) {
        // Only the first error of the current recording is reported.
        if (!recording) {
            return;
        }
        release(true);
        callback.onCodecError(type, e);
    }

    /**
     * Stops everything and finishes the file.
     *
     * @param discard true after a codec error: the file is deleted and STOPPED is not reported
     */
    private void release(boolean discard) {
        recording = false;
        if (frameThread != null) {
            frameThread.quitSafely();
            frameThread = null;
        }
        if (audioRecord != null) {
            try {
                audioRecord.stop();
            } catch (Exception e) {
                Log.w(TAG, "AudioRecord stop failed: " + e);
            }
        }
        if (audioThread != null) {
            try {
                audioThread.join(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            audioThread = null;
        }
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
        if (videoEncoder != null) {
            videoEncoder.stop();
            videoEncoder = null;
        }
        if (audioEncoder != null) {
            audioEncoder.stop();
            audioEncoder = null;
        }
        if (recordController != null) {
            RecordController controller = recordController;
            recordController = null;
            controller.stop(discard);
        }
        Log.i(TAG, "released, discard=" + discard);
    }

    /**
     * Draws one frame and schedules the next one 1000 / frameRate ms later, skipping frames that
     * are already late.
     */
    private class FrameTask implements Runnable {
        private final long intervalMs = Math.max(1, 1000 / Math.max(1, frameRate));
        private final Handler handler = new Handler(frameThread.getLooper());
        private long nextTime = SystemClock.uptimeMillis();

        @Override
        public void run() {
            if (!recording) {
                return;
            }
            drawFrame();
            long now = SystemClock.uptimeMillis();
            nextTime += intervalMs;
            if (nextTime < now) {
                nextTime = now;
            }
            handler.postAtTime(this, nextTime);
        }
    }
}
