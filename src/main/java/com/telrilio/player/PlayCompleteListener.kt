/*
 * Funnels both completion and player errors into one abstract callback, which runs after the base
 * handlers.
 */
package com.telrilio.player

/**
 * 播放完成或者失败的监听
 */
abstract class PlayCompleteListener : PlayerEventListenerAdapter() {
    override fun onComplete() {
        super.onComplete()
        onCompleteOrError()
    }

    override fun onPlayerError(error: Exception) {
        super.onPlayerError(error)
        onCompleteOrError()
    }

    abstract fun onCompleteOrError()
}
