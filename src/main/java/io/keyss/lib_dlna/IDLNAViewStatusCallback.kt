package io.keyss.lib_dlna

/**
 * 提供给上层调用的数据，播放状态
 */
interface IDLNAViewStatusCallback {
    /**
     * onStop reports the final position and whether playback reached the end.
     */
    fun onPlay()

    /**
     * 时间单位 毫秒ms
     */
    fun onPosition(position: Long)

    /**
     * 时间单位 毫秒ms
     */
    fun onStop(position: Long, isPlayFinished: Boolean)
}
