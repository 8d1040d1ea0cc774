/*
 * Issues three independent network requests for the main landscape screen (booked courses, course
 * categories and server time) and hands each result to the view given at construction. Each
 * request follows the same pattern: ask the previous task of that kind, held in its field, to
 * cancel, build a RequestTask from a params object and a callback, then start it. Success and
 * failure both end in the view's matching ...Success method, which receives whatever data the task
 * supplies. Cancellation only logs, and for the time request it does nothing.
 */
package com.evrinix.spokenstar.modules.main;

import com.base.util.AppLog;
import com.google.gson.Gson;
import com.evrinix.spokenstar.http.base.ErrorThrowable;
import com.evrinix.spokenstar.http.base.ILoadingFinish;
import com.evrinix.spokenstar.http.base.RequestTask;
import com.evrinix.spokenstar.modules.course.Course;
import com.evrinix.spokenstar.modules.main.net.AppoinCourseParams;
import com.evrinix.spokenstar.modules.main.net.CheckTimeParams;
import com.evrinix.spokenstar.modules.main.net.CourseCategory;
import com.evrinix.spokenstar.modules.main.net.CourseCategoryParams;
import com.evrinix.spokenstar.modules.main.net.ServerNowTimeParams;

import java.util.List;

public class MainHorizontalControl implements MianHorizontalContract.Control {
    private static final String TAG = "MainHorizontalControl";
    /**
     * Receives every callback result; it is set once and never replaced.
     */
    private final MianHorizontalContract.View mView;
    /**
     * One field per request kind keeps the latest task so the next call can cancel it; a null
     * field means no request of that kind has been made yet.
     */
    private RequestTask<List<Course>> mRequestAppoinCourseListTask;
    private RequestTask<List<CourseCategory>> mRequestCourseCategoryListTask;
    private RequestTask<ServerNowTimeParams.ServerTime> mRequestServerNowTimeTask;

    public MainHorizontalControl(MianHorizontalContract.View view){
        mView = view;
    }


    @Override
    public void requestAppoinCourseList() {
        AppLog.d(TAG, "requestAppoinCourseList");
        // A repeated call asks the earlier booked-course task to cancel before the field is
        // overwritten, so the old task is not left running alongside the new one.
        if (mRequestAppoinCourseListTask != null) {
            mRequestAppoinCourseListTask.cancel();
        }
        mRequestAppoinCourseListTask = new RequestTask<>(new AppoinCourseParams(), new ILoadingFinish<List<Course>>() {
            @Override
            public void onLoadingSuccess(List<Course> courseList, String other) {
                AppLog.d(TAG, "requestAppoinCourseList onLoadingSuccess courseList:" + new Gson().toJson(courseList));
                mView.requestAppoinCourseListSuccess(courseList);
            }

            @Override
            public void onLoadingFail(ErrorThrowable throwable, List<Course> courseList) {
                AppLog.d(TAG, "requestAppoinCourseList onLoadingFail error:" + new Gson().toJson(throwable));
                // Failure reports through the success method too, passing the list the task gives
                // to onLoadingFail, so the view has a single entry point for this data.
                mView.requestAppoinCourseListSuccess(courseList);
            }

            @Override
            public void onCanceled() {
                AppLog.d(TAG, "requestAppoinCourseList onCanceled");
            }
        });
        mRequestAppoinCourseListTask.request();
    }


    @Override
    public void requestCourseCategoryList() {
        AppLog.d(TAG, "requestCourseCategoryList");
        if (mRequestCourseCategoryListTask != null) {
            mRequestCourseCategoryListTask.cancel();
        }
        mRequestCourseCategoryListTask = new RequestTask<>(new CourseCategoryParams(), new ILoadingFinish<List<CourseCategory>>() {
            @Override
            public void onLoadingSuccess(List<CourseCategory> categories, String other) {
                AppLog.d(TAG, "requestCourseCategoryList onLoadingSuccess resp:" + new Gson().toJson(categories));
                mView.requestCourseCategoryListSuccess(categories);
            }

            @Override
            public void onLoadingFail(ErrorThrowable error, List<CourseCategory> courseCategorys) {
                AppLog.d(TAG, "requestCourseCategoryList onLoadingFail");
                // As with booked courses, a failed category load still reaches the view through
                // the success method, carrying the task's fallback list.
                mView.requestCourseCategoryListSuccess(courseCategorys);
            }

            @Override
            public void onCanceled() {
                AppLog.d(TAG, "requestCourseCategoryList onCanceled");
            }
        });
        mRequestCourseCategoryListTask.request();
    }

    @Override
    public void requestServerNowTime() {
        if (mRequestServerNowTimeTask != null) {
            mRequestServerNowTimeTask.cancel();
        }

        mRequestServerNowTimeTask = new RequestTask<>(new ServerNowTimeParams(), new ILoadingFinish<ServerNowTimeParams.ServerTime>() {
            @Override
            public void onLoadingSuccess(ServerNowTimeParams.ServerTime serverTime, String other) {
                mView.requestServerNowTimeSuccess(serverTime);
            }

            @Override
            public void onLoadingFail(ErrorThrowable error,ServerNowTimeParams.ServerTime serverTime) {
                // Failure forwards the task-supplied ServerTime through the same success method.
                mView.requestServerNowTimeSuccess(serverTime);
            }

            @Override
            public void onCanceled() {

            }
        });
        mRequestServerNowTimeTask.request();
    }
}
