package com.ixvimex.module_picture_book.util.player;

import android.content.Context;
import android.media.AudioManager;

/**
 * Holds the audio focus (music stream) for the picture book player while a book's pages are open,
 * so that other apps' sound pauses, and gives it back when the pages close.
 */
public class AudioFocusManager {
    private static volatile AudioFocusManager sInstance;

    private final AudioManager audioManager;

    private final AudioManager.OnAudioFocusChangeListener listener = focusChange -> {
    };

    private AudioFocusManager(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public static AudioFocusManager get(Context context) {
        if (sInstance == null) {
            synchronized (AudioFocusManager.class) {
                if (sInstance == null) {
                    sInstance = new AudioFocusManager(context);
                }
            }
        }
        return sInstance;
    }

    public boolean requestFocus() {
        return audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void releaseAudioFocus() {
        audioManager.abandonAudioFocus(listener);
    }
}
