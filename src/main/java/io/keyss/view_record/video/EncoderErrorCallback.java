package io.keyss.view_record.video;

import android.media.MediaCodec;

/**
 * Reports a MediaCodec error of one of the recorder's encoders; type is the encoder's tag
 * ("VideoEncoder" or "AudioEncoder").
 */
public interface EncoderErrorCallback {

    void onCodecError(String type, MediaCodec.CodecException e);
}
