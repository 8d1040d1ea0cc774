/*
 * WeChat login request: posts the authorization code to wechatLogin/wechatLogin.json and parses
 * the reply into the same LoginInfo as the phone login.
 */
package com.evrinix.spokenstar.modules.login.net;

import com.google.gson.reflect.TypeToken;
import com.evrinix.spokenstar.http.base.BaseRequestParams;
import com.evrinix.spokenstar.http.base.JsonParamsBuilder;

import java.lang.reflect.Type;

import org.xutils.http.HttpMethod;
import org.xutils.http.annotation.HttpRequest;

/**
 * 微信登录: 微信授权的code
 */
@HttpRequest(path = "wechatLogin/wechatLogin.json", host = "ququABC", builder = JsonParamsBuilder.class)
public class WXLoginParams extends BaseRequestParams {

    public final String code;

    /**
     * One instance per authorization code; the code is fixed at construction.
     */
    public WXLoginParams(String code) {
        this.code = code;
        setMethod(HttpMethod.POST);
    }

    @Override
    public Type getType() {
        return new TypeToken<LoginInfo>() {
        }.getType();
    }
}
