/*
 * Lets a player register and unregister event listeners; both methods accept null.
 */
package com.telrilio.player

interface PlayerEventListenerAble {
    fun addPlayerEventListener(listener: PlayerEventListener?)
    fun removePlayerEventListener(listener: PlayerEventListener?)
}
