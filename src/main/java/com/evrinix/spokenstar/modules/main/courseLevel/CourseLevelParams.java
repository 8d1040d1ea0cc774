/*
 * Describes the POST request for one course's level list. The annotation gives the JSON params
 * builder, the host and the path, the constructor stores the course id and sets the method, and
 * getType tells the parser to produce a List<CourseLevel>.
 */
package com.evrinix.spokenstar.modules.main.courseLevel;

import com.google.gson.reflect.TypeToken;
import com.evrinix.spokenstar.http.base.BaseRequestParams;
import com.evrinix.spokenstar.http.base.JsonParamsBuilder;

import java.lang.reflect.Type;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.annotation.HttpRequest;

/** 
 * @描述: 课程等级  
 */
@HttpRequest(
        builder = JsonParamsBuilder.class,
        host = "ququABC",
        path = "course/courseLevelList.json")
public class CourseLevelParams extends BaseRequestParams {
    private final int courseId;

    public CourseLevelParams(int courseId){
        this.courseId = courseId;
        setMethod(HttpMethod.POST);
    }
    @Override
    public Type getType() {
        return new TypeToken<List<CourseLevel>>() {}.getType();
    }
}
