/*
 * Describes the POST request for one lesson's details, carrying the lesson id as its only field.
 * SelectLessonControl.requestCourseLessonInfo builds it, and getType names CourseLessonInfo as the
 * type that task's success callback receives.
 */
package com.evrinix.spokenstar.modules.course.select;

import com.google.gson.reflect.TypeToken;
import com.evrinix.spokenstar.http.base.BaseRequestParams;
import com.evrinix.spokenstar.http.base.JsonParamsBuilder;

import java.lang.reflect.Type;

import org.xutils.http.HttpMethod;
import org.xutils.http.annotation.HttpRequest;

/**
 * Description : 课时详情（约课界面）
 */
@HttpRequest(builder = JsonParamsBuilder.class,
        host = "ququABC",
        path = "course/courseLessonInfo.json")
public class CourseLessonInfoParams extends BaseRequestParams {

    public final int id;

    public CourseLessonInfoParams(int id) {
        super();
        this.id = id;

        setMethod(HttpMethod.POST);
    }

    @Override
    public Type getType() {
        return new TypeToken<CourseLessonInfo>() {
        }.getType();
    }
}
