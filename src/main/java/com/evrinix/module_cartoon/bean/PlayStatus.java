/*
 * Names the states a cartoon player can be in.
 */
package com.evrinix.module_cartoon.bean;

public enum PlayStatus {


    NO_STATUS, PREPARE, PREPARE_PAUSE, START, PAUSE, STOP, PLAY_ERROR, COMPLETE

}
