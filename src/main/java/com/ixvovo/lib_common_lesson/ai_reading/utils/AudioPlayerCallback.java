package com.ixvovo.lib_common_lesson.ai_reading.utils;

/**
 * 音频回调
 */
public interface AudioPlayerCallback {
    //音频播放开始
    void playStart();

    //音频播放结束
    void playOver();

    //播放音量级别
    void playSoundLevel(int type);

}
