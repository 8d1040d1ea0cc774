/*
 * Describes a POST request to the wxPay token path for one order and device IP, built the same way
 * as AliayPayParams but typed to the WeiXinPay bean.
 */
package com.evrinix.spokenstar.modules.buy.net;

import com.evrinix.module_course.bean.WeiXinPay;
import com.google.gson.reflect.TypeToken;
import com.evrinix.spokenstar.http.base.BaseRequestParams;
import com.evrinix.spokenstar.http.base.JsonParamsBuilder;

import java.lang.reflect.Type;

import org.xutils.http.HttpMethod;
import org.xutils.http.annotation.HttpRequest;

@HttpRequest(path = "td/pay/wxPay/token.json", builder = JsonParamsBuilder.class, host = "ququABC")
public class WeiXinPayParams extends BaseRequestParams {
    private final long orderId;
    private final String deviceIp;
    public WeiXinPayParams(long orderId,String deviceIp) {
        super();
        this.orderId = orderId;
        this.deviceIp = deviceIp;
        setMethod(HttpMethod.POST);
    }

    /**
     * The anonymous TypeToken subclass captures WeiXinPay at runtime; changing the generic
     * argument changes the Type any caller gets back.
     */
    public Type getType() {

        Type resultType = new TypeToken<WeiXinPay>() {
        }.getType();

        return resultType;
    }
}
