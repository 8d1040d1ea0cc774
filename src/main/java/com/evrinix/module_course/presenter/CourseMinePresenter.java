/*
 * Requests the current user's courses and forwards the reply's CourseMineBean to the attached
 * CourseMineListView. Failures are not reported to the view.
 */
package com.evrinix.module_course.presenter;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.evrinix.module_course.bean.CourseMineBean;
import com.evrinix.module_course.net.CourseService;
import com.evrinix.module_course.view.CourseMineListView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CourseMinePresenter extends AbsPresenter<CourseMineListView> {

    public CourseMinePresenter(CourseMineListView mView) {
        attachView(mView);
    }

    public void getInfo() {
        Info info = new Info();
        // Info has no fields, so Gson serializes it as the empty JSON object {}, and that is the
        // whole request body.
        String s = new Gson().toJson(info);
        RequestBody rb = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), s);
        addSubscription(CourseService.getService().getCourses(rb), new NetSubscriber<AbsData<CourseMineBean>>() {
            @Override
            public void onMyNext(AbsData<CourseMineBean> data) {

                mvpView.onGetCourses(data.getData());
            }

            @Override
            public void onEnd() {

            }

            @Override
            public void onMyError(Throwable error) {

            }
        });
    }

    /**
     * Adding a field here adds a matching key to the body getInfo sends.
     */
    public class Info {
    }
}
