/*
 * Describes the POST request that fetches the lessons of one course level, with the JSON reply
 * parsed into a list of Course.
 */
package com.evrinix.spokenstar.modules.course;

import com.google.gson.reflect.TypeToken;
import com.evrinix.spokenstar.http.base.BaseRequestParams;
import com.evrinix.spokenstar.http.base.JsonParamsBuilder;

import java.lang.reflect.Type;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.annotation.HttpRequest;

@HttpRequest(path = "course/courseLessonList.json", builder = JsonParamsBuilder.class, host = "ququABC")
public class CourseParams extends BaseRequestParams {

    public final int courseLevelId;

    public CourseParams(int courseLevelId) {
        this.courseLevelId = courseLevelId;
        setMethod(HttpMethod.POST);
    }

    @Override
    public Type getType() {
        // An anonymous TypeToken subclass keeps the generic List<Course> type, which erasure would
        // otherwise drop.
        return new TypeToken<List<Course>>(){}.getType();
    }
}
