/*
 * Deserialized login reply; the login screen checks serverTime against the local clock and stores
 * token as the access token.
 */
package com.evrinix.spokenstar.modules.login.net;

import java.io.Serializable;

/**
 * 登录结果: token, 用户id, 服务器时间; 微信未绑定手机时只有 wechatUserInfoId
 */
public class LoginInfo implements Serializable {

    public String token;

    public long uid;

    /**
     * Compared with System.currentTimeMillis() in milliseconds.
     */
    public long serverTime;

    public String wechatUserInfoId;

    /**
     * 版本信息,可能为null
     */
    public VerDes verDet;

    public static class VerDes implements Serializable {
        /** "103": 需强制更新 */
        public String updateStatus;
    }
}
