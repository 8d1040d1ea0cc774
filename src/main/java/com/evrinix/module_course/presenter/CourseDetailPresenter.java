/*
 * Builds JSON request bodies for two course-meal calls and routes the replies to the attached
 * CourseDetailView. requestCourseMeal posts the meal id and passes the reply's module info and
 * meal to the view. getFreeCourse posts the meal id under a different key and either tells the
 * view of success or toasts the server message. Each call is queued through addSubscription, so
 * the constructor has to attach the view before any request is made.
 */
package com.evrinix.module_course.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.HttpStatus;
import com.ixvimex.commonsdk.base.retrofit.AbsDataOnlyPost;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriberForOnlyPost;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.evrinix.module_course.bean.CourseMealDetailInfo;
import com.evrinix.module_course.net.CourseService;
import com.evrinix.module_course.view.CourseDetailView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CourseDetailPresenter extends AbsPresenter<CourseDetailView> {


    public CourseDetailPresenter(Context context, CourseDetailView mView) {
        attachView(mView);
    }

    public void requestCourseMeal(int id) {
        Info info = new Info(id);
        String s = new Gson().toJson(info);
        RequestBody rb = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), s);
        addSubscription(CourseService.getService().getCourseDetails(rb), new NetSubscriber<AbsData<CourseMealDetailInfo>>() {
            @Override
            public void onMyNext(AbsData<CourseMealDetailInfo> data) {

                // Titles are pushed before the meal itself, so the view receives the module
                // headers first.
                mvpView.onGetCourseMealTitles(data.getData().getCourseModuleInfo());
                mvpView.onGetCourseMeal(data.getData().getCourseMeal());
            }

            @Override
            public void onEnd() {

            }

            @Override
            public void onMyError(Throwable error) {

            }
        });
    }

    public void getFreeCourse(int courseMealId) {
        ExchangerInfo info = new ExchangerInfo(courseMealId);
        String s = new Gson().toJson(info);
        // Gson names keys after the fields, so an id of 12 becomes the body {"courseMealId":12}.
        RequestBody rb = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), s);
        addSubscription(CourseService.getService().getFreeCourse(rb), new NetSubscriberForOnlyPost<AbsDataOnlyPost>() {
            @Override
            public void onMyNext(AbsDataOnlyPost data) {
                // Only a status equal to HttpStatus.RESULT_OK counts as success. Any other status
                // shows the server's msg as a toast, and the view is not notified.
                if (data.getStatus() == HttpStatus.RESULT_OK) {
                    mvpView.onGetFreeCOurseSuccess();
                } else {
                    ToastUtils.show(data.getMsg());
                }
            }

            @Override
            public void onEnd() {

            }

            @Override
            public void onMyError() {

            }
        });
    }

    /**
     * Request shape for requestCourseMeal. Gson reads the private field by reflection, which is
     * why it carries an unused warning suppression.
     */
    @SuppressWarnings("unused")
    class Info {
        private Integer id;

        public Info(Integer id) {
            this.id = id;
        }
    }


    @SuppressWarnings("unused")
    class ExchangerInfo {
        private Integer courseMealId;

        public ExchangerInfo(Integer courseMealId) {
            this.courseMealId = courseMealId;
        }
    }
}
