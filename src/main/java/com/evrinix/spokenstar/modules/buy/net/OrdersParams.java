/*
 * Describes a POST request that adds a course order for one course meal id and declares Order as
 * the result type.
 */
package com.evrinix.spokenstar.modules.buy.net;

import com.google.gson.reflect.TypeToken;
import com.evrinix.spokenstar.http.base.BaseRequestParams;
import com.evrinix.spokenstar.http.base.JsonParamsBuilder;

import java.lang.reflect.Type;

import org.xutils.http.HttpMethod;
import org.xutils.http.annotation.HttpRequest;

@HttpRequest(path = "courseOrder/addOrder.json", builder = JsonParamsBuilder.class, host = "ququABC")
public class OrdersParams extends BaseRequestParams {
    private final int courseMealId;

    public OrdersParams(int courseMealId) {
        super();
        this.courseMealId = courseMealId;
        setMethod(HttpMethod.POST);
    }

    /**
     * Returned through an anonymous TypeToken subclass so the generic argument Order survives
     * erasure.
     */
    public Type getType() {

        Type resultType = new TypeToken<Order>() {
        }.getType();

        return resultType;
    }

}
