/*
 * Describes the POST request for the bookable time slots of one course, carrying the course id.
 * getType names a List of LessonTime, so SelectLessonControl.requestLessonTimeList gets the slots
 * as a list and passes it to the View unchanged.
 */
package com.evrinix.spokenstar.modules.course.select;

import com.google.gson.reflect.TypeToken;
import com.evrinix.spokenstar.http.base.BaseRequestParams;
import com.evrinix.spokenstar.http.base.JsonParamsBuilder;

import java.lang.reflect.Type;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.annotation.HttpRequest;

/**
 * Description : 可预约时间
 */
@HttpRequest(builder = JsonParamsBuilder.class,
        host = "ququABC",
        path = "course/lessonTime.json")
public class LessonTimeParams extends BaseRequestParams {

    public final int courseId;

    public LessonTimeParams(int courseId) {
        super();
        this.courseId = courseId;

        setMethod(HttpMethod.POST);
    }

    @Override
    public Type getType() {
        return new TypeToken<List<LessonTime>>() {
        }.getType();
    }
}
