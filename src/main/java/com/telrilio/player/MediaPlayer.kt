/*
 * Contract for a player that loads one Media at a time, controls playback and position in
 * milliseconds, reports its status as a string and notifies registered event listeners.
 */
package com.telrilio.player

interface MediaPlayer : PlayerEventListenerAble {
    fun reset()
    fun getPlayerStatus(): String
    fun setDataSource(media: Media)
    fun getCurrentMedia(): Media?
    fun prepareDataSource()
    fun prepareDataSource(autoPlay: Boolean)
    fun play()
    fun play(restart: Boolean)
    fun pause()
    fun pause(force: Boolean)
    fun stop(reset: Boolean)
    fun isPlaying(): Boolean
    fun getDuration(): Long
    fun getCurrentPosition(): Long
    fun seekTo(positionMs: Long)
    fun release()
}
