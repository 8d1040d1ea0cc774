/*
 * Describes the POST request that books a lesson slot: the lesson id plus the chosen start and end
 * times. SelectLessonControl.appointLesson creates a new one on each booking attempt.
 */
package com.evrinix.spokenstar.modules.course.select;

import com.google.gson.reflect.TypeToken;
import com.evrinix.spokenstar.http.base.BaseRequestParams;
import com.evrinix.spokenstar.http.base.JsonParamsBuilder;

import java.lang.reflect.Type;

import org.xutils.http.HttpMethod;
import org.xutils.http.annotation.HttpRequest;

/**
 * Description : 预约课时
 */
@HttpRequest(builder = JsonParamsBuilder.class,
        host = "ququABC",
        path = "course/bookLesson.json")
public class AppointLessonParams extends BaseRequestParams {

    public final int courseLessonId;
    public final String startTime;
    public final String endTime;

    public AppointLessonParams(int courseLessonId, String startTime, String endTime) {
        super();
        this.courseLessonId = courseLessonId;
        this.startTime = startTime;
        this.endTime = endTime;

        setMethod(HttpMethod.POST);
    }

    @Override
    public Type getType() {
        // The Integer response type matches the RequestTask<Integer> whose callback receives the
        // booking result.
        return new TypeToken<Integer>() {
        }.getType();
    }
}
