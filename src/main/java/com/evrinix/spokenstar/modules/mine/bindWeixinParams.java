/*
 * Request that posts a WeChat authorization code to std/bindWechat.json; the reply is read as a
 * plain String rather than a bean.
 */
package com.evrinix.spokenstar.modules.mine;

import com.google.gson.reflect.TypeToken;
import com.evrinix.spokenstar.http.base.BaseRequestParams;
import com.evrinix.spokenstar.http.base.JsonParamsBuilder;

import java.lang.reflect.Type;

import org.xutils.http.HttpMethod;
import org.xutils.http.annotation.HttpRequest;

/**
 * 绑定微信: 微信授权的code
 */
@HttpRequest(path = "std/bindWechat.json", host = "ququABC", builder = JsonParamsBuilder.class)
public class bindWeixinParams extends BaseRequestParams {

    public final String code;

    public bindWeixinParams(String code) {
        this.code = code;
        setMethod(HttpMethod.POST);
    }

    @Override
    public Type getType() {
        // String reply, like the profile edit and feedback requests.
        return new TypeToken<String>() {
        }.getType();
    }
}
