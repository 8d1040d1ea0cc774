/*
 * Carries a token response with the token, user id, server time and optional version details.
 * RequestTask checks the version details before storing the token.
 */
package com.evrinix.spokenstar.http.base.data;

import com.evrinix.spokenstar.modules.login.net.LoginInfo;

import java.io.Serializable;

public class ServerToken implements Serializable {

    public String token;

    public int uid;

    public long serverTime;

    /**
     * 版本信息,可能为null
     */
    public LoginInfo.VerDes verDet;

    @Override
    public String toString() {
        return "ServerToken{" +
                "token='" + token + '\'' +
                ", uid=" + uid +
                ", verDet=" + verDet +
                ", serverTime=" + serverTime +
                '}';
    }
}
