/*
 * Kinds of message content: text, audio, video, image, file or location.
 */
package com.evrinix.spokenstar.modules.mine.help.bean;

/**
 * 消息类型
 *
 */
public enum MsgType {
    TEXT,
    AUDIO,
    VIDEO,
    IMAGE,
    FILE,
    LOCATION
}
