/*
 * Describes a POST request to the alipay token path for one order and device IP, and declares a
 * plain String as the result type.
 */
package com.evrinix.spokenstar.modules.buy.net;

import com.google.gson.reflect.TypeToken;
import com.evrinix.spokenstar.http.base.BaseRequestParams;
import com.evrinix.spokenstar.http.base.JsonParamsBuilder;

import java.lang.reflect.Type;

import org.xutils.http.HttpMethod;
import org.xutils.http.annotation.HttpRequest;

@HttpRequest(path = "td/pay/alipay/token.json", builder = JsonParamsBuilder.class, host = "ququABC")
public class AliayPayParams extends BaseRequestParams {
    private final long orderId;
    private final String deviceIp;
    public AliayPayParams(long orderId,String deviceIp) {
        super();
        this.orderId = orderId;
        this.deviceIp = deviceIp;
        setMethod(HttpMethod.POST);
    }

    /**
     * The anonymous TypeToken subclass keeps the generic argument at runtime, so the Type returned
     * is String itself.
     */
    public Type getType() {

        Type resultType = new TypeToken<String>() {
        }.getType();

        return resultType;
    }
}
