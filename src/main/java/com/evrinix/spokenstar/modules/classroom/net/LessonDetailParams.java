/*
 * POST request to course/lesson/detail.json on the ququABC host, with the lesson id carried in the
 * field id. getType declares the reply as a LessonDetail, which ClassRoomControl then hands to its
 * View.
 */
package com.evrinix.spokenstar.modules.classroom.net;

import com.google.gson.reflect.TypeToken;
import com.evrinix.spokenstar.http.base.BaseRequestParams;
import com.evrinix.spokenstar.http.base.JsonParamsBuilder;

import java.lang.reflect.Type;

import org.xutils.http.HttpMethod;
import org.xutils.http.annotation.HttpRequest;

/**
 * Description: 课次详情
 */
@HttpRequest(
        host = "ququABC",
        path = "course/lesson/detail.json",
        builder = JsonParamsBuilder.class)
public class LessonDetailParams extends BaseRequestParams {

    /**
     * 课次id
     */
    public final String id;

    public LessonDetailParams(String id) {
        setMethod(HttpMethod.POST);
        this.id = id;
    }

    @Override
    public Type getType() {
        // The anonymous subclass captures LessonDetail as the runtime type used to parse the
        // response.
        return new TypeToken<LessonDetail>() {
        }.getType();
    }
}
