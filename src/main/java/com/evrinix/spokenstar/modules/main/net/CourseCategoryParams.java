/*
 * Describes a POST request to course/courseList.json on the ququABC host with JSON parameters.
 * getType asks the response parser for a List of CourseCategory.
 */
package com.evrinix.spokenstar.modules.main.net;

import com.google.gson.reflect.TypeToken;
import com.evrinix.spokenstar.http.base.BaseRequestParams;
import com.evrinix.spokenstar.http.base.JsonParamsBuilder;

import java.lang.reflect.Type;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.annotation.HttpRequest;

@HttpRequest(path = "course/courseList.json", host = "ququABC", builder = JsonParamsBuilder.class)
public class CourseCategoryParams extends BaseRequestParams {

    public CourseCategoryParams(){
        setMethod(HttpMethod.POST);
    }

    @Override
    public Type getType() {
        // A TypeToken keeps the element type of the List at runtime so each entry is parsed as
        // CourseCategory.
        return new TypeToken<List<CourseCategory>>() {
        }.getType();
    }
}
