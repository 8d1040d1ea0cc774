/*
 * Loads the lesson list for the level screen by either of two routes. getNewWowLessonList sends a
 * GET keyed by course module id. getEnlightenEnlightenLessonList posts a JSON body keyed by course
 * id. Both deliver their result to the same view method, getEnlightenEnlightenLessonList, so the
 * view cannot tell which route produced a list. Errors are only printed to the stack trace, and
 * the view is not notified.
 */
package com.evrinix.module_initiation.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.evrinix.module_initiation.bean.InitiationUnitLessonBean;
import com.evrinix.module_initiation.net.InitiationService;
import com.evrinix.module_initiation.view.InitiationLevelView;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 获取点灯课程列表
 */
public class InitiationLevelPresenter extends AbsPresenter<InitiationLevelView> {
    int time = 0;
    Context mContext;

    private int TIMESPACE = 1000;


    public InitiationLevelPresenter(Context context, InitiationLevelView v) {
        mContext = context;
        attachView(v);
    }


    /**
     * 调取课程列表
     */

    public void getNewWowLessonList(String courseModuleId) {
        // No body is built here because the module id travels as a query parameter on the GET
        // request.
        addSubscription(InitiationService.getService().getNewWowLessonList(courseModuleId), new NetSubscriber<AbsData<List<InitiationUnitLessonBean>>>() {

            @Override
            public void onMyNext(AbsData<List<InitiationUnitLessonBean>> data) {
                // Passes the unwrapped list as is. A null list from the server reaches the view
                // unchanged.
                mvpView.getEnlightenEnlightenLessonList(data.getData());
            }

            @Override
            public void onMyError(Throwable ex) {
                ex.printStackTrace();
            }


            @Override
            public void onEnd() {

            }
        });

    }


    /**
     * 获取课程列表
     */

    public void getEnlightenEnlightenLessonList(String courseId) {
        // Gson writes the package-private courseId field under its own name. For example, course
        // id c1 becomes {"courseId":"c1"}.
        Info info = new Info(courseId);
        String bean = new Gson().toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), bean);

        addSubscription(InitiationService.getService().getEnlightenEnlightenLessonList(body), new NetSubscriber<AbsData<List<InitiationUnitLessonBean>>>() {

            @Override
            public void onMyNext(AbsData<List<InitiationUnitLessonBean>> data) {
                mvpView.getEnlightenEnlightenLessonList(data.getData());
            }

            @Override
            public void onMyError(Throwable ex) {
                ex.printStackTrace();
            }


            @Override
            public void onEnd() {

            }
        });

    }


    /**
     * A request-body holder. Its field name must match the key the server expects, because Gson
     * uses it directly as the JSON key.
     */
    public class Info {
        public Info(String courseId) {
            this.courseId = courseId;
        }

        String courseId;
    }


}
