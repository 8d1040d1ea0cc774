/*
 * Describes the POST request that marks a lesson as reviewed. The xUtils annotation names the host
 * key, the path and the JSON parameter builder, and lessonId is the only field this class adds.
 */
package com.evrinix.spokenstar.modules.course.review;

import com.google.gson.reflect.TypeToken;
import com.evrinix.spokenstar.http.base.BaseRequestParams;
import com.evrinix.spokenstar.http.base.JsonParamsBuilder;

import java.lang.reflect.Type;

import org.xutils.http.HttpMethod;
import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = "ququABC",
        builder = JsonParamsBuilder.class,
        path = "course/review.json")
public class SetReviewParams extends BaseRequestParams {
    public final String lessonId;

    public SetReviewParams(String lessonId) {
        this.lessonId = lessonId;
        this.setMethod(HttpMethod.POST);
    }

    @Override
    public Type getType() {
        // The response type is Object, so the reply is not mapped to a specific model class.
        return new TypeToken<Object>() {
        }.getType();
    }
}
