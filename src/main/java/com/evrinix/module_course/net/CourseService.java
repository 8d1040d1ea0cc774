package com.evrinix.module_course.net;

import com.ixvimex.commonsdk.base.retrofit.AbsService;

/**
 * The course module's endpoints on the app's Retrofit client.
 */
public class CourseService {
    private static CourseApi api;

    public static synchronized CourseApi getService() {
        if (api == null) {
            api = AbsService.getInstance().create(CourseApi.class);
        }
        return api;
    }
}
