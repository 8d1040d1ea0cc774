package io.keyss.view_record.audio;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * Receives what {@link AudioEncoder} produces: the output format (with the AAC codec config) and
 * each encoded AAC sample.
 */
public interface GetAacData {

    void getAacData(ByteBuffer aacBuffer, MediaCodec.BufferInfo info);

    void onAudioFormat(MediaFormat mediaFormat);
}
