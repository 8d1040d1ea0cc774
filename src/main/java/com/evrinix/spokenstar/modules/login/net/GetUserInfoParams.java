/*
 * Request for the user's profile: a POST to std/stdInfo.json whose reply is parsed into a User.
 */
package com.evrinix.spokenstar.modules.login.net;

import com.google.gson.reflect.TypeToken;
import com.evrinix.spokenstar.http.base.BaseRequestParams;
import com.evrinix.spokenstar.http.base.JsonParamsBuilder;
import com.evrinix.module_course.bean.User;

import java.lang.reflect.Type;

import org.xutils.http.HttpMethod;
import org.xutils.http.annotation.HttpRequest;

/**
 * 用户信息
 */
@HttpRequest(path = "std/stdInfo.json", host = "ququABC", builder = JsonParamsBuilder.class)
public class GetUserInfoParams extends BaseRequestParams {

    /**
     * Declares no fields, so the request sends no parameters of its own.
     */
    public GetUserInfoParams() {
        setMethod(HttpMethod.POST);
    }

    @Override
    public Type getType() {
        return new TypeToken<User>() {
        }.getType();
    }
}
