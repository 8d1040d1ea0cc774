/*
 * Loads the information for one course module and passes it to CourseDescView.onGetLessonInfo. The
 * view is attached in the constructor. Each getInfo call posts one request, and only a success
 * reaches the view.
 */
package com.evrinix.module_course.presenter;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.evrinix.module_course.bean.CourseMainLessonInfo;
import com.evrinix.module_course.net.CourseService;
import com.evrinix.module_course.view.CourseDescView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CourseDescPresenter extends AbsPresenter<CourseDescView> {

    public CourseDescPresenter(CourseDescView courseDescView) {
        attachView(courseDescView);
    }


    /**
     * Gson writes the field name as it stands, so the body is {"courseModuleId":…}, or {} when the
     * id is null.
     */
    public class Info{
        String courseModuleId;

        public Info(String courseModuleId) {
            this.courseModuleId = courseModuleId;
        }
    }

    public  void getInfo(String id ){
        Info info=new Info(id);
        Gson gson=new Gson();
        String json = gson.toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"),
                json);
        // getMainCourseLessonInfo posts to api/v2/course/stdModuleInfo.json.
        addSubscription(CourseService.getService().getMainCourseLessonInfo(body), new NetSubscriber<AbsData<CourseMainLessonInfo>>() {
            @Override
            public void onEnd() {

            }

            @Override
            public void onMyNext(AbsData<CourseMainLessonInfo> data) {
                // The CourseMainLessonInfo is forwarded as received; on error nothing happens.
                mvpView.onGetLessonInfo(data.getData());
            }

            @Override
            public void onMyError(Throwable e) {

            }
        });
    }
}
