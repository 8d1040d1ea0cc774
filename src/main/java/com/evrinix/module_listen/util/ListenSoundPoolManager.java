/*
 * Plays four short feedback clips for the listening module through one SoundPool held in static
 * fields, so all callers share it. init loads the clips once and hands out a single instance.
 * release frees the pool and clears that instance, so the next init builds a fresh pool and
 * reloads the clips. The play helpers pass fixed IDs and are silenced by the sound-on flag.
 */
package com.evrinix.module_listen.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.evrinix.module_listen.R;

public class ListenSoundPoolManager {
    private static ListenSoundPoolManager soundPoolManager;
    /**
     * Created when the class loads; init replaces it only after release has run.
     */
    private static SoundPool mSoundPlayer = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
    private static boolean isSoundOn = true;
    private static boolean isRealsed = false;

    /**
     * Writes the shared static flag, so muting through any instance also mutes every static play
     * call.
     */
    public void setSoundOn(boolean soundOn) {
        isSoundOn = soundOn;
    }

    public static ListenSoundPoolManager init(Context context) {
        if (soundPoolManager == null) {
            if (isRealsed) {
                mSoundPlayer = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
                isRealsed = false;
            }
            mSoundPlayer.load(context, R.raw.listen_answer_error_voice, 1);
            mSoundPlayer.load(context, R.raw.listen_answer_right_voice, 1);
            mSoundPlayer.load(context, R.raw.listen_exam_fail, 1);
            mSoundPlayer.load(context, R.raw.listen_exam_success, 1);

            return soundPoolManager = new ListenSoundPoolManager();
        }
        return soundPoolManager;
    }

    public static void release() {
        mSoundPlayer.release();
        isRealsed = true;
        soundPoolManager = null;
    }

    public static void play(int soundID) {
        if (isSoundOn) {
            mSoundPlayer.play(soundID, 1, 1, 0, 0, 1);
        }
    }

    public static void playRight() {
        // init loads the right-answer clip second, which matches ID 2 here; the other helpers
        // follow the same load order.
        play(2);
    }

    public static void playError() {
        play(1);
    }

    public static void playTestError() {
        play(3);
    }

    public static void playTestRight() {
        play(4);
    }
}
