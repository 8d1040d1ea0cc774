/*
 * Plays short UI sound effects from one shared SoundPool kept in static fields. init builds the
 * pool and loads each clip once, storing the sample IDs. Every public play method routes through
 * play(int, float), which stops the previously started stream, so only one effect sounds at a
 * time. init must run before any play call, because the pool is null until then. setSoundOn flips
 * a static flag that silences all later calls.
 */
package com.ixvimex.commonsdk.base.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.ixvimex.commonsdk.R;

public class CommonSoundPoolManager {

    private static CommonSoundPoolManager soundPoolManager;

    private static SoundPool mSoundPlayer;
    private static int mLastStreamID;

    private static int LISTEN_ANSWER_RIGHT_VOICE;
    private static int LISTEN_ANSWER_ERROR_VOICE;

    /**
     * The exam fail/success samples load the same raw files as the answer error/right samples, but
     * as separate sample IDs.
     */
    private static int LISTEN_EXAM_FAIL;
    private static int LISTEN_EXAM_SUCCESS;

    private static int COMMON_EXAM_WRONG_DONG;

    private static int COMMON_ANSWER_LETS_TRY_AGAIN;
    private static int COMMON_VOICE_RECORD_START;
    private static int COMMON_VOICE_RECORD_STOP;


    private static boolean isSoundOn = true; //音效

    /**
     * Only the first call builds the pool; later calls return the same instance and ignore their
     * context.
     */
    public static CommonSoundPoolManager init(Context context) {
        if (soundPoolManager == null) {
            soundPoolManager = new CommonSoundPoolManager();
            mSoundPlayer = new SoundPool.Builder()
                    .setMaxStreams(10)
                    .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build())
                    .build();
            // load returns a sample ID immediately while decoding continues in the background. A
            // play issued before decoding finishes may therefore produce no sound.
            LISTEN_ANSWER_ERROR_VOICE = mSoundPlayer.load(context, R.raw.common_exam_wrong, 2);
            LISTEN_ANSWER_RIGHT_VOICE = mSoundPlayer.load(context, R.raw.common_exam_correct, 2);

            LISTEN_EXAM_FAIL = mSoundPlayer.load(context, R.raw.common_exam_wrong, 2);
            LISTEN_EXAM_SUCCESS = mSoundPlayer.load(context, R.raw.common_exam_correct, 2);

            COMMON_EXAM_WRONG_DONG = mSoundPlayer.load(context, R.raw.common_exam_wrong_dong, 2);
            COMMON_ANSWER_LETS_TRY_AGAIN = mSoundPlayer.load(context, R.raw.common_answer_lets_try_again, 1);
            COMMON_VOICE_RECORD_START = mSoundPlayer.load(context, R.raw.common_voice_record_start, 1);
            COMMON_VOICE_RECORD_STOP = mSoundPlayer.load(context, R.raw.common_voice_record_stop, 1);
        }
        return soundPoolManager;
    }

    /**
     * Despite its name, streamId is a sample ID from load. The sound plays at equal left and right
     * volume, with priority 1, no looping and normal rate.
     */
    private static void play(int streamId, float volume) {
        if (!isSoundOn) return;
        // Zero is the initial value and also what SoundPool.play returns on failure, so it means
        // there is nothing to stop.
        if (mLastStreamID != 0) {
            mSoundPlayer.stop(mLastStreamID);
        }
        mLastStreamID = mSoundPlayer.play(streamId, volume, volume, 1, 0, 1f);
    }

    /**
     * 开始播放，默认音量为0.6
     */
    private static void play(int streamId) {
        play(streamId, 0.6f);
    }

    public static void playError() {
        play(LISTEN_ANSWER_ERROR_VOICE);
    }

    public static void playRight() {
        play(LISTEN_ANSWER_RIGHT_VOICE);
    }

    public static void playTestError() {
        play(LISTEN_EXAM_FAIL);
    }

    public static void playTestRight() {
        play(LISTEN_EXAM_SUCCESS);
    }

    public static void playCommonExamWrongDong() {
        play(COMMON_EXAM_WRONG_DONG, 0.9f);
    }

    public static void playTryAgain() {
        play(COMMON_ANSWER_LETS_TRY_AGAIN, 1f);
    }

    public static void playRecordStart() {
        play(COMMON_VOICE_RECORD_START, 1f);
    }

    public static void playRecordStop() {
        play(COMMON_VOICE_RECORD_STOP, 1f);
    }

    /**
     * 设置音效开启或者关闭
     *
     * @param soundOn 是否开启音效
     */
    public void setSoundOn(boolean soundOn) {
        isSoundOn = soundOn;
    }
}
