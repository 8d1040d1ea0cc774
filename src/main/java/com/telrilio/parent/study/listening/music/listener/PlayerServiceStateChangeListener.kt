/*
 * Callback that receives player service state changes as strings and a shutdown notice.
 */
package com.telrilio.parent.study.listening.music.listener

interface PlayerServiceStateChangeListener {
    fun onStateChanged(state: String)

    fun onShutdown()
}
