/*
 * Callbacks a player sends on completion, on error and on state change.
 */
package com.telrilio.player

interface PlayerEventListener {
    fun onComplete()
    fun onPlayerError(error: Exception)
    fun onPlayerStateChanged(playerState: String)
}
