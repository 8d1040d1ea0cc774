/*
 * Maps a media content type code to ExoPlayer AudioAttributes for playback.
 */
package com.telrilio.player

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.audio.AudioAttributes

class AudioAttributesFactory {
    companion object {
        @JvmStatic
        fun getAudioAttributes(mediaType: Int): AudioAttributes {
            // MUSIC and VIDEO both use media usage and differ only in content type, music versus
            // movie; any other code falls back to AudioAttributes.DEFAULT.
            return when (mediaType) {
                MediaContentType.MUSIC -> {
                    AudioAttributes.Builder()
                        .setUsage(C.USAGE_MEDIA)
                        .setContentType(C.CONTENT_TYPE_MUSIC)
                        .build()
                }
                MediaContentType.VIDEO -> {
                    AudioAttributes.Builder()
                        .setUsage(C.USAGE_MEDIA)
                        .setContentType(C.CONTENT_TYPE_MOVIE)
                        .build()
                }
                else -> {
                    AudioAttributes.DEFAULT
                }
            }
        }
    }
}
