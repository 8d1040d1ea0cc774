/*
 * Describes a POST request for one page of class-hour records, holding the page number and size
 * the control passes in, and declares BuyRecordPage as the result type.
 */
package com.evrinix.spokenstar.modules.buy.record;

import com.google.gson.reflect.TypeToken;
import com.evrinix.spokenstar.http.base.BaseRequestParams;
import com.evrinix.spokenstar.http.base.JsonParamsBuilder;

import java.lang.reflect.Type;

import org.xutils.http.HttpMethod;
import org.xutils.http.annotation.HttpRequest;

@HttpRequest(path = "std/stdClassHourRecordList.json", builder = JsonParamsBuilder.class, host = "ququABC")
public class BuyRecordParams extends BaseRequestParams {
    private final int currentPage;
    private final int pageSize;

    public BuyRecordParams(int currentPage, int pageSize) {
        super();
        this.currentPage = currentPage;
        this.pageSize = pageSize;
        setMethod(HttpMethod.POST);
    }

    /**
     * The anonymous TypeToken subclass keeps BuyRecordPage visible at runtime, so the returned
     * Type names that class.
     */
    public Type getType() {

        Type resultType = new TypeToken<BuyRecordPage>() {
        }.getType();

        return resultType;
    }
}
