/*
 * Request parameters for the course meal list: a POST to courseMeal/list.json, built by
 * JsonParamsBuilder, whose response is read as a List of CourseMeal.
 */
package com.evrinix.spokenstar.modules.buy;

import com.google.gson.reflect.TypeToken;
import com.evrinix.spokenstar.http.base.BaseRequestParams;
import com.evrinix.spokenstar.http.base.JsonParamsBuilder;

import java.lang.reflect.Type;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.annotation.HttpRequest;

@HttpRequest(builder = JsonParamsBuilder.class, host = "ququABC", path = "courseMeal/list.json")
public class CourseMealParams extends BaseRequestParams {

    public CourseMealParams() {
        setMethod(HttpMethod.POST);
    }

    @Override
    public Type getType() {
        // The anonymous TypeToken subclass keeps the generic List<CourseMeal> type, which a plain
        // class literal would erase.
        Type type = new TypeToken<List<CourseMeal>>() {
        }.getType();
        return type;
    }

}
