/*
 * POST request to the ququABC server at "serve/refresh/token.json", built by JsonParamsBuilder.
 * getType tells the parser to turn the data field into a ServerToken.
 */
package com.evrinix.spokenstar.http.base;

import com.google.gson.reflect.TypeToken;
import com.evrinix.spokenstar.http.base.data.ServerToken;

import java.lang.reflect.Type;

import org.xutils.http.HttpMethod;
import org.xutils.http.annotation.HttpRequest;

@HttpRequest(
        builder = JsonParamsBuilder.class,
        host = JsonParamsBuilder.SEVER_QUQU_ABC,
        path = "serve/refresh/token.json")
public class RefreshTokenParams extends BaseRequestParams {

    public RefreshTokenParams() {
        // With POST, JsonParamsBuilder puts the JSON in the request body instead of the query
        // string.
        setMethod(HttpMethod.POST);
    }

    @Override
    public Type getType() {
        // The anonymous TypeToken subclass captures ServerToken as a reflective Type.
        return new TypeToken<ServerToken>() {}.getType();
    }
}
