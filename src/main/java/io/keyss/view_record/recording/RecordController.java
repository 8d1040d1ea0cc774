package io.keyss.view_record.recording;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import io.keyss.view_record.audio.GetAacData;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Writes one recording: muxes the encoded H.264 video and AAC audio into an MP4 file, starting
 * the muxer once both formats are known, and reports the recording status to its listener.
 */
public class RecordController implements GetAacData {
    private static final String TAG = "RecordController";

    public enum Status {
        /**
         * 已开始写入文件
         */
        STARTED,
        /**
         * 录制结束；文件存在即录制成功
         */
        STOPPED
    }

    public interface Listener {
        void onStatusChange(Status status);
    }

    private final String path;
    private final Listener listener;
    private final MediaMuxer muxer;
    private MediaFormat videoFormat;
    private MediaFormat audioFormat;
    private int videoTrack = -1;
    private int audioTrack = -1;
    private boolean started = false;
    private boolean stopped = false;
    private boolean keyFrameWritten = false;

    RecordController(String path, Listener listener) throws IOException {
        this.path = path;
        this.listener = listener;
        this.muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    public synchronized void onVideoFormat(MediaFormat mediaFormat) {
        videoFormat = mediaFormat;
        startIfReady();
    }

    @Override
    public synchronized void onAudioFormat(MediaFormat mediaFormat) {
        audioFormat = mediaFormat;
        startIfReady();
    }

    private void startIfReady() {
        if (started || stopped || videoFormat == null || audioFormat == null) {
            return;
        }
        try {
            videoTrack = muxer.addTrack(videoFormat);
            audioTrack = muxer.addTrack(audioFormat);
            muxer.start();
        } catch (Exception e) {
            // Nothing is written then, and stop() deletes the file.
            Log.e(TAG, "muxer start failed", e);
            return;
        }
        started = true;
        Log.i(TAG, "muxer started: " + path);
        listener.onStatusChange(Status.STARTED);
    }

    /**
     * @return false while the sample can not be written yet: before the muxer started, or before
     * the first key frame
     */
    public synchronized boolean writeVideo(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
        if (!started || stopped) {
            return false;
        }
        if (!keyFrameWritten) {
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) == 0) {
                return false;
            }
            keyFrameWritten = true;
        }
        write(videoTrack, byteBuffer, bufferInfo);
        return true;
    }

    @Override
    public synchronized void getAacData(ByteBuffer aacBuffer, MediaCodec.BufferInfo info) {
        if (started && !stopped) {
            write(audioTrack, aacBuffer, info);
        }
    }

    private void write(int track, ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
        try {
            muxer.writeSampleData(track, byteBuffer, bufferInfo);
        } catch (Exception e) {
            Log.w(TAG, "writeSampleData(" + track + ") failed: " + e);
        }
    }

    /**
     * Finishes the file and reports {@link Status#STOPPED}. A file that could not be finished (the
     * muxer never started, or stopping it failed) is deleted first, so the listener finds no file.
     *
     * @param discard true to delete the file and report nothing, after an encoder error
     */
    synchronized void stop(boolean discard) {
        if (stopped) {
            return;
        }
        stopped = true;
        boolean finished = false;
        try {
            if (started) {
                muxer.stop();
                finished = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "muxer stop failed", e);
        } finally {
            try {
                muxer.release();
            } catch (Exception e) {
                Log.w(TAG, "muxer release failed", e);
            }
        }
        if (!finished || discard) {
            boolean deleted = new File(path).delete();
            Log.w(TAG, "recording not finished, file deleted=" + deleted);
        }
        if (!discard) {
            listener.onStatusChange(Status.STOPPED);
        }
    }
}
