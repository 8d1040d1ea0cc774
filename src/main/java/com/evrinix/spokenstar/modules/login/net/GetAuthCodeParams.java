/*
 * Request for sending an SMS code: phoneNum and type are posted to serve/sendcode.json on the host
 * registered as ququABC, with the body built by JsonParamsBuilder.
 */
package com.evrinix.spokenstar.modules.login.net;

import com.google.gson.reflect.TypeToken;
import com.evrinix.spokenstar.http.base.BaseRequestParams;
import com.evrinix.spokenstar.http.base.JsonParamsBuilder;

import java.lang.reflect.Type;

import org.xutils.http.HttpMethod;
import org.xutils.http.annotation.HttpRequest;

/**
 * 短信验证码: type "login" 为登录
 */
@HttpRequest(path = "serve/sendcode.json", host = "ququABC", builder = JsonParamsBuilder.class)
public class GetAuthCodeParams extends BaseRequestParams {

    public final String phoneNum;
    public final String type;

    public GetAuthCodeParams(String phoneNum, String type) {
        this.phoneNum = phoneNum;
        this.type = type;
        setMethod(HttpMethod.POST);
    }

    @Override
    public Type getType() {
        // Typed as Object, so the reply is not bound to any bean.
        return new TypeToken<Object>() {
        }.getType();
    }
}
