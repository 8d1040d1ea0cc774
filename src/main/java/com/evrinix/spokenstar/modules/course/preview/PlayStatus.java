/*
 * Playback states the preview activity records for its player, checked on lifecycle changes.
 */
package com.evrinix.spokenstar.modules.course.preview;

public enum PlayStatus {
    NO_STATUS,
    PREPARE,
    PREPARE_PAUSE,
    START,
    PAUSE,
    STOP,
    COMPLETE;

}
