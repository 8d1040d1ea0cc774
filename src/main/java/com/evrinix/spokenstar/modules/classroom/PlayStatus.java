/*
 * Playback states, from whether playing is possible through error or completion.
 */
package com.evrinix.spokenstar.modules.classroom;

public enum PlayStatus {

    CAN_NOT_PLAY,

    CAN_PLAY,

    START_PLAY,

    PLAYING,

    PLAY_ERROR,


    PLAY_COMPLETE
}
