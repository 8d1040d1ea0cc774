/*
 * Holds the set of playback-state names as string constants. Each value is identical to its
 * constant name, so states can be compared with equals or written to logs as readable text.
 */
package com.evrinix.module_listen.activity;

public class ListenPlayStatus {
    public static final String NO_STATUS="NO_STATUS";//没有播放
    public static final String START="START";//开始播放
    public static final String CAN_NOT_PLAY="CAN_NOT_PLAY"; //不能播放
    public static final String CAN_PLAY="CAN_PLAY"; //准备播放
    public static final String COMPLETE="COMPLETE"; //播放完成
    public static final String PAUSE="PAUSE"; //暂停
    public static final String START_PLAY="START_PLAY"; //开始播放
    public static final String PLAYING="PLAYING"; //正在播放
    public static final String PLAY_COMPLETE="PLAY_COMPLETE"; //播放完成
    public static final String STOP="STOP"; //停止播放
    public static final String PREPARE="PREPARE"; //准备阶段
    public static final String PREPARE_PAUSE="PREPARE_PAUSE"; //准备完成后暂停，用来区分直接在播放状态
    public static final String PLAY_ERROR="PLAY_ERROR"; //播放失败

}
