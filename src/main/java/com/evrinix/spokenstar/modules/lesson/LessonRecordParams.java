/*
 * Request parameters for one page of lesson records, sent as a POST to std/lessonRecord.json
 * through JsonParamsBuilder.
 */
package com.evrinix.spokenstar.modules.lesson;

import com.google.gson.reflect.TypeToken;
import com.evrinix.spokenstar.http.base.BaseRequestParams;
import com.evrinix.spokenstar.http.base.JsonParamsBuilder;

import java.lang.reflect.Type;

import org.xutils.http.HttpMethod;
import org.xutils.http.annotation.HttpRequest;

/**
 * 课程记录参数
 */
@HttpRequest(path = "std/lessonRecord.json", builder = JsonParamsBuilder.class, host = "ququABC")
public class LessonRecordParams extends BaseRequestParams {
    public final int currentPage;
    public final int pageSize;

    public LessonRecordParams(int currentPage,int pageSize) {
        this.currentPage = currentPage;
        this.pageSize = pageSize;
        // The method is set in the constructor, so every instance uses POST.
        setMethod(HttpMethod.POST);
    }

    @Override
    public Type getType() {
        // The anonymous TypeToken subclass keeps LessonRecordPage as a Type object describing the
        // expected response.
        return new TypeToken<LessonRecordPage>(){}.getType();
    }
}
