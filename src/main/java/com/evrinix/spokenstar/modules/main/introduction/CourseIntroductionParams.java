/*
 * Request description for the xUtils HTTP layer: a POST to course/courseIntroduce.json with a
 * JSON-built body.
 */
package com.evrinix.spokenstar.modules.main.introduction;

import com.google.gson.reflect.TypeToken;
import com.evrinix.spokenstar.http.base.BaseRequestParams;
import com.evrinix.spokenstar.http.base.JsonParamsBuilder;

import java.lang.reflect.Type;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = "ququABC", path = "course/courseIntroduce.json", builder = JsonParamsBuilder.class)
public class CourseIntroductionParams extends BaseRequestParams {

    public CourseIntroductionParams(){
        setMethod(HttpMethod.POST);
    }

    @Override
    public Type getType() {
        // The anonymous TypeToken subclass keeps the List element type, so the response parses
        // into CourseIntroduction objects.
        return new TypeToken<List<CourseIntroduction>>(){}.getType();
    }
}
