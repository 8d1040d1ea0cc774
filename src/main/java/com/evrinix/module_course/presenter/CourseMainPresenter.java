/*
 * Loads a course module's main lessons and its lesson summary for the attached CourseMainView.
 * requestMainCourse posts the module id, copies the module's background image onto every lesson in
 * the reply and passes the result to the view. It then posts an EventBus event to close the
 * loading dialog. getInfo posts the same body to a different endpoint and forwards the summary as
 * is. Both methods build their JSON body from the shared Info shape.
 */
package com.evrinix.module_course.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier;
import com.ixvimex.commonsdk.base.eventbus.EventCode;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.evrinix.module_course.bean.ClientFixedCourseLessonDto;
import com.evrinix.module_course.bean.CourseMainLessonInfo;
import com.evrinix.module_course.bean.ExtendCourseUnitBean;
import com.evrinix.module_course.bean.MainCourseUnitBean;
import com.evrinix.module_course.net.CourseService;
import com.evrinix.module_course.view.CourseMainView;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class CourseMainPresenter extends AbsPresenter<CourseMainView> {

    public CourseMainPresenter(CourseMainView mView) {
        attachView(mView);
    }
    public void requestMainCourse(String courseModuleId) {
        Info info = new Info(courseModuleId);
        String s = new Gson().toJson(info);
        RequestBody rb = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), s);
        addSubscription(CourseService.getService().getExtendCourseLessonList(rb), new NetSubscriber<AbsData<ExtendCourseUnitBean>>() {
            @Override
            public void onMyNext(AbsData<ExtendCourseUnitBean> data) {
                ExtendCourseUnitBean extendCourseUnitBean = data.getData();
                // The view is called only when the reply carries both the unit list and the module
                // record. Otherwise the request ends without a view callback, and only the dialog
                // is closed.
                if( extendCourseUnitBean != null&&extendCourseUnitBean.getClientFixedPrimaryClassDtos()!=null&&extendCourseUnitBean.getCourseModuleDto()!=null){
                    String url = extendCourseUnitBean.getCourseModuleDto().getBackgroundImageUrl();
                    // With an empty or null URL, the lessons keep whatever backgrounds the reply
                    // gave them. Otherwise, two units holding three and two lessons get the URL
                    // written on all five.
                    if(!TextUtils.isEmpty(url)){
                        // every lesson shares the module's background image
                        for(MainCourseUnitBean main :extendCourseUnitBean.getClientFixedPrimaryClassDtos()){
                            List<ClientFixedCourseLessonDto> subs = main.getClientCourseLessonDtos();
                            for(ClientFixedCourseLessonDto clientFixedCourseLessonDto :subs){
                                clientFixedCourseLessonDto.setBackgroundImageUrl(url);
                            }
                        }
                    }
                    mvpView.requestMainCourseSuccess(data.getData());
                }
                // Posting the dismiss event here, in onEnd and in onMyError covers every outcome,
                // so the dialog closes even when the reply fails the checks above.
                EventBus.getDefault().post(EventBusCarrier.create(EventCode.DISMISS_LOADING_DIALOG));
            }

            @Override
            public void onEnd() {
                EventBus.getDefault().post(EventBusCarrier.create(EventCode.DISMISS_LOADING_DIALOG));
            }

            @Override
            public void onMyError(Throwable error) {
                EventBus.getDefault().post(EventBusCarrier.create(EventCode.DISMISS_LOADING_DIALOG));
            }
        });
    }


    public void getInfo(String courseModuleId) {
        Info info = new Info(courseModuleId);
        String s = new Gson().toJson(info);
        RequestBody rb = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), s);
        addSubscription(CourseService.getService().getMainCourseLessonInfo(rb), new NetSubscriber<AbsData<CourseMainLessonInfo>>() {
            @Override
            public void onMyNext(AbsData<CourseMainLessonInfo> data) {

                // Unlike requestMainCourse, this forwards data.getData() without any checks and
                // does not touch the loading dialog.
                mvpView.onGetLessonInfo(data.getData());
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
