/*
 * Wraps a MediaCodec AAC encoder that is fed queued PCM frames and passes encoded buffers and
 * output format changes to a GetAacData callback. prepareAudioEncoder picks an encoder, configures
 * it from the stored settings and marks the encoder prepared. The base class takes frames from the
 * queue, uses each frame's own timestamp as its presentation time, and fixes output timestamps
 * before sending buffers on. reset stops the encoder, prepares it again with the last settings and
 * restarts it.
 */
package io.keyss.view_record.audio;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import io.keyss.view_record.base.BaseEncoder;
import io.keyss.view_record.base.Frame;
import io.keyss.view_record.utils.CodecUtil;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * More documentation see:
 * {@link io.keyss.view_record.base.BaseEncoder}
 */
public class AudioEncoder extends BaseEncoder {

    /**
     * Defaults used by the no-argument prepare; the bit rate is 128 * 1536 = 196608 bits per
     * second.
     */
    private int bitRate = 128 * 1536;
    private int sampleRate = 44100;
    /**
     * Stays zero unless a prepare call supplies it, and is passed to the codec as
     * KEY_MAX_INPUT_SIZE.
     */
    private int maxInputSize = 0;
    private final GetAacData getAacData;
    private boolean isStereo = true;

    public AudioEncoder(GetAacData getAacData) {
        this.getAacData = getAacData;
        TAG = "AudioEncoder";
    }

    /**
     * Prepare encoder with custom parameters
     */
    public boolean prepareAudioEncoder(int bitRate, int sampleRate, boolean isStereo, int maxInputSize) {
        this.bitRate = bitRate;
        this.sampleRate = sampleRate;
        this.maxInputSize = maxInputSize;
        this.isStereo = isStereo;
        try {
            // A null result means no matching AAC encoder was found, so prepare returns false
            // without creating a codec.
            MediaCodecInfo encoder = chooseEncoder(MediaFormat.MIMETYPE_AUDIO_AAC);
            if (encoder != null) {
                Log.i(TAG, "Audio Encoder selected " + encoder.getName());
                codec = MediaCodec.createByCodecName(encoder.getName());
            } else {
                Log.e(TAG, "Valid encoder not found");
                return false;
            }
            // The channel count comes from isStereo: 2 for stereo, 1 for mono.
            MediaFormat mediaFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC,
                    sampleRate, (isStereo) ? 2 : 1);
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
            mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, maxInputSize);
            mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE,
                    MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            setCallback();
            codec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // running is left false after prepare, so inputPCMData drops frames until running is
            // set elsewhere.
            running = false;
            Log.i(TAG, "prepared");
            prepared = true;
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Create AudioEncoder failed.", e);
            // Any failure during creation or configuration stops the encoder, and prepare returns
            // false.
            stop();
            return false;
        }
    }

    public boolean prepareAudioEncoder() {
        return prepareAudioEncoder(bitRate, sampleRate, isStereo, maxInputSize);
    }

    @Override
    public void start(boolean resetTs) {
        // Only records whether timestamps should be reset; it changes neither running nor the
        // codec.
        shouldReset = resetTs;
        Log.i(TAG, "started");
    }

    @Override
    protected void stopImp() {
        Log.i(TAG, "stopped");
    }

    @Override
    public void reset() {
        // Stops with false, then prepares with the current fields, so values from the last prepare
        // or setSampleRate carry over.
        stop(false);
        prepareAudioEncoder(bitRate, sampleRate, isStereo, maxInputSize);
        restart();
    }

    @Override
    protected Frame getInputFrame() throws InterruptedException {
        // Blocks until a frame is queued; an interrupt surfaces as InterruptedException.
        return queue.take();
    }

    @Override
    protected long calculatePts(Frame frame, long pts) {
        // The incoming pts is ignored; output time is the timestamp carried by the frame.
        return frame.getTimeStamp();
    }

    @Override
    protected void checkBuffer(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
        fixTimeStamp(bufferInfo);
    }

    @Override
    protected void sendBuffer(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
        getAacData.getAacData(byteBuffer, bufferInfo);
    }

    public void inputPCMData(Frame frame) {
        if (running) {
            // offer does not block: when the queue is full the frame is dropped and only logged.
            if (!queue.offer(frame)) {
                Log.i(TAG, "frame discarded");
            }
        }
    }

    @Override
    protected MediaCodecInfo chooseEncoder(String mime) {
        List<MediaCodecInfo> mediaCodecInfoList;
        // force selects hardware-only, software-only or all encoders. The first list entry is
        // used, so the list order decides which codec is picked.
        if (force == CodecUtil.Force.HARDWARE) {
            mediaCodecInfoList = CodecUtil.getAllHardwareEncoders(mime);
        } else if (force == CodecUtil.Force.SOFTWARE) {
            mediaCodecInfoList = CodecUtil.getAllSoftwareEncoders(mime);
        } else {
            mediaCodecInfoList = CodecUtil.getAllEncoders(mime, true);
        }
        Log.i(TAG, mediaCodecInfoList.size() + " audio encoders found");
        if (!mediaCodecInfoList.isEmpty()) {
            return mediaCodecInfoList.get(0);
        }
        return null;
    }

    @Override
    public void formatChanged(MediaCodec mediaCodec, MediaFormat mediaFormat) {
        // Forwards the codec's output format so the consumer can set itself up before encoded data
        // arrives.
        getAacData.onAudioFormat(mediaFormat);
    }

    /**
     * Changes only the stored value; it takes effect at the next no-argument prepare or reset.
     */
    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }
}
