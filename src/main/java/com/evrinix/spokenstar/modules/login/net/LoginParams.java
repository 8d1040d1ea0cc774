/*
 * Login request: the five constructor values are held as public final fields and posted to
 * auth/login.json, with the reply parsed into LoginInfo.
 */
package com.evrinix.spokenstar.modules.login.net;

import com.google.gson.reflect.TypeToken;
import com.evrinix.spokenstar.http.base.BaseRequestParams;
import com.evrinix.spokenstar.http.base.JsonParamsBuilder;

import java.lang.reflect.Type;

import org.xutils.http.HttpMethod;
import org.xutils.http.annotation.HttpRequest;

/**
 * 登录; 全为空时取得未登录用户的token (RequestTask 按类名识别)
 */
@HttpRequest(path = "auth/login.json", host = "ququABC", builder = JsonParamsBuilder.class)
public class LoginParams extends BaseRequestParams {

    public final String account;
    public final String password;
    public final String checkCode;
    public final String wechatUserInfoId;
    public final boolean autoLogin;

    public LoginParams(String account, String password, String checkCode, String wechatUserInfoId, boolean autoLogin) {
        this.account = account;
        this.password = password;
        this.checkCode = checkCode;
        this.wechatUserInfoId = wechatUserInfoId;
        this.autoLogin = autoLogin;
        // Fields are final and set once here, so one instance describes one login attempt.
        setMethod(HttpMethod.POST);
    }

    @Override
    public Type getType() {
        // Same reply type as WXLoginParams, so both login paths end in a LoginInfo.
        return new TypeToken<LoginInfo>() {
        }.getType();
    }
}
