/*
 * POST parameters for the request to std/inviteActivity.json on host ququABC. getType tells the
 * HTTP layer to parse the response into a Share.
 */
package com.evrinix.spokenstar.modules.share;

import com.google.gson.reflect.TypeToken;
import com.evrinix.spokenstar.http.base.BaseRequestParams;
import com.evrinix.spokenstar.http.base.JsonParamsBuilder;

import java.lang.reflect.Type;

import org.xutils.http.HttpMethod;
import org.xutils.http.annotation.HttpRequest;

@HttpRequest(builder = JsonParamsBuilder.class, host = "ququABC", path = "std/inviteActivity.json")
public class ShareParams extends BaseRequestParams {

    public ShareParams() {
        setMethod(HttpMethod.POST);
    }

    @Override
    public Type getType() {
        return new TypeToken<Share>() {
        }.getType();
    }
}
