/*
 * Callbacks that a player view uses to report its control clicks and play-mode changes.
 */
package com.telrilio.player.ui

interface PlayerViewContract {
    fun onClickChooseMedia()
    fun onClickPrevious()
    fun onClickNext()
    fun onClickMirror()
    fun onPlayModeChange()
    fun onClickBack()
    fun onClickSeekBar(isEnable: Boolean)
}
