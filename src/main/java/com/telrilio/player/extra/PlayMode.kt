package com.telrilio.player.extra

/**
 * 播放模式定义
 * @property value String 本播放模式名称
 */
enum class PlayMode(val value: String) {
    /**
     * value is the display name for each mode.
     */
    PLAYLIST_LOOP("列表循环"),
    SINGLE_LOOP("单曲循环");
}
