package io.keyss.view_record.base;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import androidx.annotation.NonNull;

import io.keyss.view_record.utils.CodecUtil;
import io.keyss.view_record.video.EncoderErrorCallback;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Base of the recorder's encoders: runs a MediaCodec in asynchronous mode on its own thread, feeds
 * it the frames {@link #getInputFrame()} returns and hands every encoded buffer to
 * {@link #sendBuffer(ByteBuffer, MediaCodec.BufferInfo)}.
 * <p>
 * A subclass creates {@link #codec} in its prepare method, calls {@link #setCallback()} before
 * configuring it and sets {@link #prepared}; {@link #start()} then starts encoding and
 * {@link #stop()} releases the codec.
 */
public abstract class BaseEncoder {

    protected String TAG = "BaseEncoder";
    protected MediaCodec codec;
    /**
     * Raw input frames waiting for an input buffer.
     */
    protected final BlockingQueue<Frame> queue = new ArrayBlockingQueue<>(80);
    /**
     * True between start and stop; input offered while false is dropped.
     */
    protected volatile boolean running = false;
    protected boolean prepared = false;
    /**
     * Whether the next start resets the timestamp check of {@link #fixTimeStamp}.
     */
    protected boolean shouldReset = true;
    protected CodecUtil.Force force = CodecUtil.Force.FIRST_COMPATIBLE_FOUND;

    private EncoderErrorCallback encoderErrorCallback;
    private HandlerThread handlerThread;
    private long lastPts = -1;

    public void setEncoderErrorCallback(EncoderErrorCallback encoderErrorCallback) {
        this.encoderErrorCallback = encoderErrorCallback;
    }

    /**
     * Starts encoding with fresh timestamps.
     */
    public void start() {
        start(true);
        startCodec();
    }

    /**
     * Starts again after a {@link #stop(boolean)} and a new prepare, keeping the timestamps.
     */
    protected void restart() {
        start(false);
        startCodec();
    }

    private void startCodec() {
        if (!prepared || codec == null) {
            Log.e(TAG, "start failed, encoder not prepared");
            return;
        }
        if (shouldReset) {
            lastPts = -1;
        }
        codec.start();
        running = true;
    }

    public void stop() {
        stop(true);
    }

    protected void stop(boolean resetTs) {
        running = false;
        if (resetTs) {
            lastPts = -1;
        }
        if (handlerThread != null) {
            // Wakes a callback blocked in getInputFrame().
            handlerThread.interrupt();
        }
        if (codec != null) {
            try {
                codec.stop();
            } catch (Exception e) {
                Log.w(TAG, "codec stop failed", e);
            }
            try {
                codec.release();
            } catch (Exception e) {
                Log.w(TAG, "codec release failed", e);
            }
            codec = null;
        }
        if (handlerThread != null) {
            handlerThread.quitSafely();
            handlerThread = null;
        }
        stopImp();
        queue.clear();
        prepared = false;
    }

    /**
     * Registers the codec callbacks; must be called before the codec is configured.
     */
    protected void setCallback() {
        MediaCodec.Callback callback = new MediaCodec.Callback() {
            @Override
            public void onInputBufferAvailable(@NonNull MediaCodec mediaCodec, int index) {
                try {
                    Frame frame = getInputFrame();
                    if (frame == null || !running) {
                        return;
                    }
                    ByteBuffer buffer = mediaCodec.getInputBuffer(index);
                    int size = Math.min(frame.getSize(), buffer.capacity());
                    buffer.clear();
                    buffer.put(frame.getBuffer(), frame.getOffset(), size);
                    long pts = calculatePts(frame, System.nanoTime() / 1000);
                    mediaCodec.queueInputBuffer(index, 0, size, pts, 0);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } catch (IllegalStateException e) {
                    // The codec was stopped meanwhile.
                    Log.w(TAG, "onInputBufferAvailable: " + e);
                }
            }

            @Override
            public void onOutputBufferAvailable(@NonNull MediaCodec mediaCodec, int index,
                                                @NonNull MediaCodec.BufferInfo bufferInfo) {
                try {
                    ByteBuffer buffer = mediaCodec.getOutputBuffer(index);
                    // The codec config also arrives with the output format, which is what a
                    // muxer takes, so it is not sent as a sample.
                    boolean isConfig = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                    if (buffer != null && !isConfig && bufferInfo.size > 0 && running) {
                        buffer.position(bufferInfo.offset);
                        buffer.limit(bufferInfo.offset + bufferInfo.size);
                        checkBuffer(buffer, bufferInfo);
                        sendBuffer(buffer, bufferInfo);
                    }
                    mediaCodec.releaseOutputBuffer(index, false);
                } catch (IllegalStateException e) {
                    Log.w(TAG, "onOutputBufferAvailable: " + e);
                }
            }

            @Override
            public void onError(@NonNull MediaCodec mediaCodec, @NonNull MediaCodec.CodecException e) {
                Log.e(TAG, "codec error", e);
                if (encoderErrorCallback != null) {
                    encoderErrorCallback.onCodecError(TAG, e);
                }
            }

            @Override
            public void onOutputFormatChanged(@NonNull MediaCodec mediaCodec, @NonNull MediaFormat mediaFormat) {
                formatChanged(mediaCodec, mediaFormat);
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            handlerThread = new HandlerThread(TAG);
            handlerThread.start();
            codec.setCallback(callback, new Handler(handlerThread.getLooper()));
        } else {
            // Before Android 6 the callbacks run on the looper of the thread that created the codec.
            codec.setCallback(callback);
        }
    }

    /**
     * Keeps the presentation times increasing, as a muxer requires.
     */
    protected void fixTimeStamp(MediaCodec.BufferInfo bufferInfo) {
        if (bufferInfo.presentationTimeUs <= lastPts) {
            bufferInfo.presentationTimeUs = lastPts + 1;
        }
        lastPts = bufferInfo.presentationTimeUs;
    }

    /**
     * The first encoder of the kind {@link #force} asks for, or null if there is none.
     */
    protected MediaCodecInfo chooseEncoder(String mime) {
        List<MediaCodecInfo> list;
        if (force == CodecUtil.Force.HARDWARE) {
            list = CodecUtil.getAllHardwareEncoders(mime);
        } else if (force == CodecUtil.Force.SOFTWARE) {
            list = CodecUtil.getAllSoftwareEncoders(mime);
        } else {
            list = CodecUtil.getAllEncoders(mime, true);
        }
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Records whether the coming start resets the timestamps; the codec itself is started by
     * {@link #start()} or {@link #restart()}.
     */
    public abstract void start(boolean resetTs);

    /**
     * Rebuilds the codec with the last prepared settings and starts it again.
     */
    public abstract void reset();

    /**
     * Releases what the subclass holds besides the codec.
     */
    protected abstract void stopImp();

    /**
     * The next raw frame to encode; may block until one is available.
     */
    protected abstract Frame getInputFrame() throws InterruptedException;

    /**
     * @param pts the time in microseconds at which the frame is queued
     * @return the presentation time of the frame in microseconds
     */
    protected abstract long calculatePts(Frame frame, long pts);

    protected abstract void checkBuffer(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo);

    protected abstract void sendBuffer(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo);

    public abstract void formatChanged(MediaCodec mediaCodec, MediaFormat mediaFormat);
}
