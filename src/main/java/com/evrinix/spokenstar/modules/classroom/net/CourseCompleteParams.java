/*
 * POST request to course/finishLesson.json on the ququABC host. JsonParamsBuilder builds its
 * parameters, the lesson id sits in lessonId, and getType declares the reply as a plain String.
 */
package com.evrinix.spokenstar.modules.classroom.net;

import com.google.gson.reflect.TypeToken;
import com.evrinix.spokenstar.http.base.BaseRequestParams;
import com.evrinix.spokenstar.http.base.JsonParamsBuilder;

import java.lang.reflect.Type;

import org.xutils.http.HttpMethod;
import org.xutils.http.annotation.HttpRequest;

@HttpRequest(
        host = "ququABC",
        path = "course/finishLesson.json",
        builder = JsonParamsBuilder.class)
public class CourseCompleteParams extends BaseRequestParams {

    public final String lessonId;

    public CourseCompleteParams(String lessonId) {
        setMethod(HttpMethod.POST);
        this.lessonId = lessonId;
    }

    @Override
    public Type getType() {
        // The anonymous TypeToken subclass keeps the generic type at runtime for parsing.
        return new TypeToken<String>() {
        }.getType();
    }
}
