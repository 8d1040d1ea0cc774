/*
 * Gives every PlayerViewContract callback an empty body, so a subclass overrides only the
 * callbacks it handles.
 */
package com.telrilio.player.ui

abstract class PlayerViewContractAdapter:PlayerViewContract {
    override fun onClickChooseMedia() {
    }

    override fun onClickPrevious() {
    }

    override fun onClickNext() {
    }

    override fun onClickMirror() {
    }

    override fun onPlayModeChange() {
    }

    override fun onClickBack() {
    }

    override fun onClickSeekBar(isEnable: Boolean) {

    }


}
