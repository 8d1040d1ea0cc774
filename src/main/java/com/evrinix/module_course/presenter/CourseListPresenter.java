/*
 * Fetches the lessons of one course module and passes the reply's list unchanged to the attached
 * CourseDetailListInfoView. getInfo wraps the module id in a small Info object and serializes it
 * with Gson into a JSON body. It then submits the call through addSubscription, and only a
 * successful reply reaches the view.
 */
package com.evrinix.module_course.presenter;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.evrinix.module_course.bean.CourseDetailInfo;
import com.evrinix.module_course.net.CourseService;
import com.evrinix.module_course.view.CourseDetailListInfoView;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CourseListPresenter extends AbsPresenter<CourseDetailListInfoView> {


    public CourseListPresenter(CourseDetailListInfoView mView) {
        attachView(mView);
    }

    public void getInfo(String courseModuleId) {
        Info info = new Info(courseModuleId);
        String s = new Gson().toJson(info);
        // The id stays a string, so "7" is sent quoted as {"courseModuleId":"7"}. A null id leaves
        // the key out, since Gson skips null fields by default.
        RequestBody rb = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), s);
        addSubscription(CourseService.getService().getCourseDetailList(rb), new NetSubscriber<AbsData<List<CourseDetailInfo>>>() {
            @Override
            public void onMyNext(AbsData<List<CourseDetailInfo>> data) {

                mvpView.onGetInfo(data.getData());
            }

            @Override
            public void onEnd() {

            }

            @Override
            public void onMyError(Throwable error) {

            }
        });
    }

    @SuppressWarnings("unused")
    public class Info {
        String courseModuleId;

        public Info(String courseModuleId) {
            this.courseModuleId = courseModuleId;
        }
    }
}
