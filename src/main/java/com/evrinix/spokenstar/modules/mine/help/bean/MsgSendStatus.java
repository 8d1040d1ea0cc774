/*
 * Possible send states of a message: default, sending, failed and sent.
 */
package com.evrinix.spokenstar.modules.mine.help.bean;

/**
 * 消息的发送状态
 *
 */
public enum MsgSendStatus {
    DEFAULT,
    SENDING,
    FAILED,
    SENT
}
