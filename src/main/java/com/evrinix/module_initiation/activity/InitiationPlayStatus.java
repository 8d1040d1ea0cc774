package com.evrinix.module_initiation.activity;

/**
 * Player states. A fresh player starts at NO_STATUS before it is prepared.
 */
public enum InitiationPlayStatus {//播放器状态
    NO_STATUS,//默认初始化
    PREPARE,//准备就绪
    PREPARE_PAUSE,//未操作播放前就暂停
    START,//播放
    PAUSE,//暂停
    STOP,//停止
    COMPLETE//完成
}
