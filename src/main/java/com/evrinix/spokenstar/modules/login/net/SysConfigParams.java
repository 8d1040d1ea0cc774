/*
 * Empty POST to serve/sysConfig.json whose reply is parsed into SysConfig, a bean with no fields
 * of its own.
 */
package com.evrinix.spokenstar.modules.login.net;

import com.google.gson.reflect.TypeToken;
import com.evrinix.spokenstar.http.base.BaseRequestParams;
import com.evrinix.spokenstar.http.base.JsonParamsBuilder;

import java.lang.reflect.Type;

import org.xutils.http.HttpMethod;
import org.xutils.http.annotation.HttpRequest;

/**
 * 系统配置
 */
@HttpRequest(path = "serve/sysConfig.json", host = "ququABC", builder = JsonParamsBuilder.class)
public class SysConfigParams extends BaseRequestParams {

    public SysConfigParams() {
        setMethod(HttpMethod.POST);
    }

    @Override
    public Type getType() {
        // Since SysConfig declares no fields, the parsed object keeps none of the reply's values.
        return new TypeToken<SysConfig>() {
        }.getType();
    }
}
