/*
 * Describes the same POST to serve/nowtime.json on the ququABC host as CheckTimeParams. It
 * declares its own nested ServerTime, so results parsed through it are typed
 * ServerNowTimeParams.ServerTime and cannot be assigned to CheckTimeParams.ServerTime.
 */
package com.evrinix.spokenstar.modules.main.net;

import com.google.gson.reflect.TypeToken;
import com.evrinix.spokenstar.http.base.BaseRequestParams;
import com.evrinix.spokenstar.http.base.JsonParamsBuilder;

import java.lang.reflect.Type;

import org.xutils.http.HttpMethod;
import org.xutils.http.annotation.HttpRequest;

@HttpRequest(path = "serve/nowtime.json", host = "ququABC", builder = JsonParamsBuilder.class)
public class ServerNowTimeParams extends BaseRequestParams {

    public ServerNowTimeParams() {
        setMethod(HttpMethod.POST);
    }

    @Override
    public Type getType() {
        return new TypeToken<ServerTime>() {
        }.getType();
    }

    public static class ServerTime {

        public long nowtimems;

    }

}
