/*
 * Callback that receives the PlayerManager on connect and is notified on disconnect.
 */
package com.telrilio.parent.study.listening.music.listener

import com.telrilio.player.extra.PlayerManager

interface MusicServiceBindStateListener {
    fun onConnected(playerManager: PlayerManager)

    fun onDisconnected()
}
