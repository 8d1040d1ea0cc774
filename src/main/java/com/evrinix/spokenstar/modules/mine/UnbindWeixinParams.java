/*
 * Describes a POST request to std/unBindWechat.json on the ququABC host, built as JSON with no
 * parameters of its own. The response is typed as a plain String, which matches the
 * RequestTask<String> that MineControl uses.
 */
package com.evrinix.spokenstar.modules.mine;

import com.google.gson.reflect.TypeToken;
import com.evrinix.spokenstar.http.base.BaseRequestParams;
import com.evrinix.spokenstar.http.base.JsonParamsBuilder;

import java.lang.reflect.Type;

import org.xutils.http.HttpMethod;
import org.xutils.http.annotation.HttpRequest;

@HttpRequest(path = "std/unBindWechat.json", host = "ququABC", builder = JsonParamsBuilder.class)
public class UnbindWeixinParams extends BaseRequestParams {
    public UnbindWeixinParams() {
        setMethod(HttpMethod.POST);
    }
    @Override
    public Type getType() {
        // With the TypeToken the parser hands the response body back as a String instead of
        // mapping it to an object.
        return new TypeToken<String>() {
        }.getType();
    }
}
