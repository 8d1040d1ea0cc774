/*
 * Names the playback states, from preparing through start, pause, stop and completion.
 */
package com.evrinix.module_song.bean;

public enum PlayStatus {
    NO_STATUS,
    PREPARE,
    PREPARE_PAUSE,
    START,
    PAUSE,
    STOP,
    COMPLETE;
}
