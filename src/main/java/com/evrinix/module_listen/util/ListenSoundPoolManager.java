package com.evrinix.module_listen.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.evrinix.module_listen.R;

/**
 * Process-wide holder for four short sound effects, shared through static state.
 */
public class ListenSoundPoolManager {
    private static ListenSoundPoolManager soundPoolManager;
    private static SoundPool mSoundPlayer = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
    private static boolean isSoundOn = true;
    private static boolean isRealsed = false;

    public void setSoundOn(boolean soundOn) {
        isSoundOn = soundOn;
    }

    /**
     * Loads the sounds only on the first call; later calls return the same instance and ignore the
     * context.
     */
    public static ListenSoundPoolManager init(Context context) {
        if (soundPoolManager == null) {
            // The play methods pick sounds by load order: 1 error, 2 right, 3 exam fail, 4 exam
            // success.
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
    }

    public static void play(int soundID) {
        if (isSoundOn) {
            mSoundPlayer.play(soundID, 1, 1, 0, 0, 1);
        }
    }

    public static void playRight() {
        mSoundPlayer.play(2, 1, 1, 0, 0, 1);
    }

    public static void playError() {
        mSoundPlayer.play(1, 1, 1, 0, 0, 1);
    }

    public static void playTestError() {
        mSoundPlayer.play(3, 1, 1, 0, 0, 1);
    }

    public static void playTestRight() {
        mSoundPlayer.play(4, 1, 1, 0, 0, 1);
    }
}
