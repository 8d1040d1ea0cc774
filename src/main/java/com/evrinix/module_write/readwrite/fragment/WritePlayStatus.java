/*
 * Playback states kept as string constants with no transitions defined here; the video fragment
 * stores one in mPlayStatus and compares it with equals, so each value must stay distinct from the
 * others.
 */
package com.evrinix.module_write.readwrite.fragment;

public class WritePlayStatus {
    public final static String START_PLAY = "START_PLAY";
    public final static String PREPARE = "PREPARE";
    public final static String PREPARE_PAUSE = "PREPARE_PAUSE";
    public final static String CAN_PLAY = "CAN_PLAY";
    public final static String PLAYING = "PLAYING";
    public final static String PAUSE = "PAUSE";
    public final static String START = "START";
    public final static String COMPLETE = "COMPLETE";
    public final static String PLAY_COMPLETE = "PLAY_COMPLETE";
    public final static String STOP = "STOP";
    public final static String CAN_NOT_PLAY = "CAN_NOT_PLAY";
    public final static String NO_STATUS = "NO_STATUS";
    public final static String PLAY_ERROR = "PLAY_ERROR";
}
