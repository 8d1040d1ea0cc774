package com.evrinix.mudule_cartoon.bean;

/**
 * Player states, where PREPARE_PAUSE means paused after preparing and before starting.
 */
public enum PlayStatus {
    NO_STATUS, // 空白
    PREPARE,  // 准备
    PREPARE_PAUSE,//准备后暂停
    START, // 播放
    PAUSE, // 暂停
    STOP, // 停止
    PLAY_ERROR, //错误
    COMPLETE //完成
}
