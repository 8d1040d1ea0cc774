/*
 * Extension helpers that turn a Player's playback state and playWhenReady into readable log text.
 * SimplePlayer uses them when logging state changes.
 */
package com.telrilio.player

import com.google.android.exoplayer2.Player

fun Player.getPlayerStatusText() =
    "playbackState:${getPlaybackStateText()},playWhenReady:$playWhenReady"

fun Player.getPlaybackStateText() =
    when (playbackState) {
        Player.STATE_IDLE -> "Player.STATE_IDLE" //1
        Player.STATE_BUFFERING -> "Player.STATE_BUFFERING" //2
        Player.STATE_READY -> "Player.STATE_READY" //3
        Player.STATE_ENDED -> "Player.STATE_ENDED" //4
        else -> "else"
    }
