/*
 * No-op base for PlayerEventListener, so subclasses override only the callbacks they need.
 */
package com.telrilio.player

open class PlayerEventListenerAdapter : PlayerEventListener {
    override fun onPlayerStateChanged(playerState: String) {

    }

    override fun onPlayerError(error: Exception) {

    }

    override fun onComplete() {

    }
}
