/*
 * Describes a POST request to course/waitLesson.json on the host keyed ququABC, with parameters
 * built as JSON. getType tells the response parser to build a List of Course objects rather than
 * AppoinCourse.
 */
package com.evrinix.spokenstar.modules.main.net;

import com.google.gson.reflect.TypeToken;
import com.evrinix.spokenstar.http.base.BaseRequestParams;
import com.evrinix.spokenstar.http.base.JsonParamsBuilder;
import com.evrinix.spokenstar.modules.course.Course;

import java.lang.reflect.Type;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.annotation.HttpRequest;

@HttpRequest(path = "course/waitLesson.json", host = "ququABC", builder = JsonParamsBuilder.class)
public class AppoinCourseParams extends BaseRequestParams {

    public AppoinCourseParams(){
        setMethod(HttpMethod.POST);
    }

    @Override
    public Type getType() {
        // An anonymous TypeToken subclass keeps the full generic type List<Course> available at
        // runtime, which List.class alone could not express.
        return new TypeToken<List<Course>>() {
        }.getType();
    }
}
