package com.ixvimex.commonsdk.base.player;

/**
 * 视频播放器播放状态
 *
 */
public enum  CommonPlayerPlayStatus {
    /**
     * Reordering these constants changes their ordinal values.
     */
    NO_STATUS, //未设置状态
    PREPARE, //准备
    PREPARE_PAUSE, //准备时暂停
    START, //开始播放
    PAUSE, //暂停播放
    STOP, //释放播放器资源
    COMPLETE //播放完成
}
