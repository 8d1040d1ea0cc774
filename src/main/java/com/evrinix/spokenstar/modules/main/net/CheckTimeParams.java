/*
 * Describes a POST request to serve/nowtime.json on the ququABC host with JSON parameters. The
 * response is parsed into the nested ServerTime, whose single long field nowtimems carries the
 * value returned by the server.
 */
package com.evrinix.spokenstar.modules.main.net;

import com.google.gson.reflect.TypeToken;
import com.evrinix.spokenstar.http.base.BaseRequestParams;
import com.evrinix.spokenstar.http.base.JsonParamsBuilder;

import java.lang.reflect.Type;

import org.xutils.http.HttpMethod;
import org.xutils.http.annotation.HttpRequest;

@HttpRequest(path = "serve/nowtime.json", host = "ququABC", builder = JsonParamsBuilder.class)
public class CheckTimeParams extends BaseRequestParams {

    public CheckTimeParams() {
        setMethod(HttpMethod.POST);
    }

    @Override
    public Type getType() {
        return new TypeToken<ServerTime>() {
        }.getType();
    }

    /**
     * Static, so the parser can create it without an outer CheckTimeParams instance; it is a
     * different type from ServerNowTimeParams.ServerTime even though both have the same shape.
     */
    public static class ServerTime {

        public long nowtimems;

    }

}
