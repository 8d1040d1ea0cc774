/*
 * Request parameters for the logout call, sent as a POST that JsonParamsBuilder builds for path
 * serve/logout.json on host ququABC. getType reads the response as a plain Object, so there is no
 * typed result.
 */
package com.evrinix.spokenstar.modules.mine.net;

import com.google.gson.reflect.TypeToken;
import com.evrinix.spokenstar.http.base.BaseRequestParams;
import com.evrinix.spokenstar.http.base.JsonParamsBuilder;

import java.lang.reflect.Type;

import org.xutils.http.HttpMethod;
import org.xutils.http.annotation.HttpRequest;

@HttpRequest(builder = JsonParamsBuilder.class, host = "ququABC", path = "serve/logout.json")
public class MineLogoutParams extends BaseRequestParams{

    public MineLogoutParams() {
        setMethod(HttpMethod.POST);
    }

    @Override
    public Type getType() {
        return new TypeToken<Object>() {}.getType();
    }
}
