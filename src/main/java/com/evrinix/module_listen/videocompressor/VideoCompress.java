/*
 * Shrinks a video file by re-encoding its first video track to H.264 and copying its first audio
 * track unchanged into an MP4. compressVideoLow starts a worker thread that calls onStart, runs
 * transcode and then reports onSuccess or onFail; a thrown exception counts as a failure.
 * transcode moves samples from extractor to decoder to encoder to muxer in a single loop. drain
 * moves encoded output into the muxer and starts the muxer once the encoder announces its format.
 * Audio is written only after the whole video stream has ended.
 */
package com.evrinix.module_listen.videocompressor;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.nio.ByteBuffer;

/**
 * Makes a recording small enough to upload: the video track is decoded and encoded again as H.264
 * at a low bit rate, the audio track is copied; the result is an MP4 file. Runs on its own thread;
 * the listener is called from that thread.
 */
public class VideoCompress {
    private static final String TAG = "VideoCompress";
    /**
     * Target video bit rate passed to the encoder, 800,000 bits per second.
     */
    private static final int LOW_BIT_RATE = 800 * 1000;
    /**
     * Wait of 10 ms for every dequeue call. A call that times out returns a negative index, and
     * the loop simply tries again on its next pass.
     */
    private static final long TIMEOUT_US = 10000;

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }

    /**
     * Returns the already started thread so the caller can keep or join it. All four listener
     * callbacks run on that thread, not on the main thread.
     */
    public static Thread compressVideoLow(String srcPath, String destPath, CompressListener listener) {
        Thread thread = new Thread(() -> {
            listener.onStart();
            boolean ok;
            try {
                // transcode returns false when the source has no video track, and that leads to
                // onFail just as an exception does.
                ok = transcode(srcPath, destPath, listener);
            } catch (Exception e) {
                Log.e(TAG, "compress " + srcPath, e);
                ok = false;
            }
            if (ok) {
                listener.onSuccess();
            } else {
                listener.onFail();
            }
        });
        thread.start();
        return thread;
    }

    private static boolean transcode(String srcPath, String destPath, CompressListener listener) throws Exception {
        // Two extractors on the same file give video and audio separate read positions, so the
        // audio can still be read from its start after the video loop has finished.
        MediaExtractor videoIn = new MediaExtractor();
        videoIn.setDataSource(srcPath);
        MediaExtractor audioIn = new MediaExtractor();
        audioIn.setDataSource(srcPath);
        int videoTrack = -1;
        int audioTrack = -1;
        // Only the first video track and the first audio track are used; any later track of either
        // kind is ignored.
        for (int i = 0; i < videoIn.getTrackCount(); i++) {
            String mime = videoIn.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video/") && videoTrack < 0) videoTrack = i;
            if (mime.startsWith("audio/") && audioTrack < 0) audioTrack = i;
        }
        if (videoTrack < 0) {
            return false;
        }
        videoIn.selectTrack(videoTrack);
        MediaFormat inFormat = videoIn.getTrackFormat(videoTrack);
        // Duration is in microseconds and drives the progress reports. When the format lacks a
        // duration it stays 0, and onProgress is never called.
        long duration = inFormat.containsKey(MediaFormat.KEY_DURATION) ? inFormat.getLong(MediaFormat.KEY_DURATION) : 0;
        int width = inFormat.getInteger(MediaFormat.KEY_WIDTH);
        int height = inFormat.getInteger(MediaFormat.KEY_HEIGHT);

        // The output keeps the source width and height. Only the codec, the bit rate, 25 fps and a
        // key frame every 2 seconds are chosen here.
        MediaFormat outFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        outFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
        outFormat.setInteger(MediaFormat.KEY_BIT_RATE, LOW_BIT_RATE);
        outFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
        outFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);

        // Neither codec gets a surface, so decoded frames come back as byte buffers and are copied
        // by hand into the encoder's input.
        MediaCodec decoder = MediaCodec.createDecoderByType(inFormat.getString(MediaFormat.KEY_MIME));
        decoder.configure(inFormat, null, null, 0);
        MediaCodec encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        encoder.configure(outFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        decoder.start();
        encoder.start();

        // The muxer must have all its tracks before it starts. The audio track is added here; the
        // video track is added only in drain, once the encoder reports its output format, and
        // drain then starts the muxer.
        MediaMuxer muxer = new MediaMuxer(destPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        // One-element array so that drain can store the video track index returned by addTrack; it
        // stays -1 until the encoder's format is known.
        int[] muxVideo = {-1};
        int muxAudio = -1;
        if (audioTrack >= 0) {
            audioIn.selectTrack(audioTrack);
            muxAudio = muxer.addTrack(audioIn.getTrackFormat(audioTrack));
        }
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        boolean decodeDone = false;
        boolean encodeDone = false;
        // Each pass feeds at most one sample to the decoder, moves at most one decoded frame to
        // the encoder and drains one encoder output, until the encoder emits end of stream.
        while (!encodeDone) {
            if (!inputDone) {
                int in = decoder.dequeueInputBuffer(TIMEOUT_US);
                if (in >= 0) {
                    int size = videoIn.readSampleData(decoder.getInputBuffer(in), 0);
                    // readSampleData returns a negative size at the end of the track; an empty
                    // buffer flagged END_OF_STREAM then tells the decoder to flush.
                    if (size < 0) {
                        decoder.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        decoder.queueInputBuffer(in, 0, size, videoIn.getSampleTime(), 0);
                        videoIn.advance();
                    }
                }
            }
            if (!decodeDone) {
                int out = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
                if (out >= 0) {
                    // While no encoder input buffer is free, encoder output is drained, which lets
                    // the encoder free input buffers.
                    int in = encoder.dequeueInputBuffer(TIMEOUT_US);
                    while (in < 0) {
                        drain(encoder, muxer, muxVideo);
                        in = encoder.dequeueInputBuffer(TIMEOUT_US);
                    }
                    ByteBuffer frame = decoder.getOutputBuffer(out);
                    ByteBuffer target = encoder.getInputBuffer(in);
                    // If a decoded frame is larger than the encoder's input buffer, only as many
                    // bytes as fit are copied and queued.
                    int size = Math.min(info.size, target.remaining());
                    // The limit is set before the position, so the position never lies beyond the
                    // new limit.
                    frame.limit(info.offset + size).position(info.offset);
                    target.put(frame);
                    // The decoder's end-of-stream flag is passed on with the last frame, so the
                    // encoder ends its own stream after that frame.
                    boolean end = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    encoder.queueInputBuffer(in, 0, size, info.presentationTimeUs, end ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                    if (duration > 0) {
                        // Percent of the source duration reached, capped at 100; for example, a
                        // frame at 5,000,000 µs in a 20,000,000 µs clip reports 25.
                        listener.onProgress(Math.min(100f, 100f * info.presentationTimeUs / duration));
                    }
                    decoder.releaseOutputBuffer(out, false);
                    decodeDone = end;
                }
            }
            // The loop ends only when drain has seen the encoder's end-of-stream buffer.
            encodeDone = drain(encoder, muxer, muxVideo);
        }
        if (muxAudio >= 0) {
            // Each audio sample has to fit in this 256 KiB buffer, and the samples are copied
            // without decoding.
            ByteBuffer buffer = ByteBuffer.allocate(256 * 1024);
            MediaCodec.BufferInfo audioInfo = new MediaCodec.BufferInfo();
            int size;
            while ((size = audioIn.readSampleData(buffer, 0)) >= 0) {
                // Each sample is written from offset 0 with its own time and flags, as
                // readSampleData places it at the start of the buffer.
                audioInfo.set(0, size, audioIn.getSampleTime(), audioIn.getSampleFlags());
                muxer.writeSampleData(muxAudio, buffer, audioInfo);
                audioIn.advance();
            }
        }
        decoder.stop();
        decoder.release();
        encoder.stop();
        encoder.release();
        // Stopping the muxer finishes the MP4 file at destPath.
        muxer.stop();
        muxer.release();
        videoIn.release();
        audioIn.release();
        return true;
    }

    /** Writes what the encoder has ready (starting the muxer at its format); true at its end. */
    private static boolean drain(MediaCodec encoder, MediaMuxer muxer, int[] track) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // Checks the encoder output once, waiting at most the timeout.
        int out = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
        // For an encoder, the format-changed result arrives before the first encoded data and
        // carries the codec-specific data the muxer needs, so the video track is added and the
        // muxer started here.
        if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            track[0] = muxer.addTrack(encoder.getOutputFormat());
            muxer.start();
        } else if (out >= 0) {
            // Codec-config buffers are skipped because the muxer takes that data from the track
            // format. Empty buffers, and any that come before the track exists, are skipped too.
            if (info.size > 0 && track[0] >= 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                muxer.writeSampleData(track[0], encoder.getOutputBuffer(out), info);
            }
            encoder.releaseOutputBuffer(out, false);
            // The buffer goes back to the encoder in every case, and the result is true only when
            // it carried end of stream. Other negative results, such as try-again-later, fall
            // through to false.
            return (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
        }
        return false;
    }
}
