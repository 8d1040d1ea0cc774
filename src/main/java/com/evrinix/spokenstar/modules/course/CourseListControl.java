/*
 * Loads the course list for one level through a RequestTask and hands a successful result to the
 * view. Only the latest task is tracked, and each new call cancels the previous one before
 * starting another. Failures and cancellations are only logged, so the view gets no callback in
 * those cases and keeps whatever list it already shows.
 */
package com.evrinix.spokenstar.modules.course;

import com.base.util.AppLog;
import com.google.gson.Gson;
import com.evrinix.spokenstar.http.base.ErrorThrowable;
import com.evrinix.spokenstar.http.base.ILoadingFinish;
import com.evrinix.spokenstar.http.base.RequestTask;

import java.util.List;

public class CourseListControl implements CourseListContract.Control {

    private static final String TAG = "CourseListControl";
    /**
     * Holds the newest request so a later call can cancel it.
     */
    private RequestTask<List<Course>> mRequestLessonsListTask;
    private CourseListContract.View mView;

    public CourseListControl(CourseListContract.View view) {
        mView = view;
    }

    @Override
    public void requestCourseList(int courseLevelId) {
        AppLog.d(TAG, "requestCourseList");

        // Nothing is cancelled on the first call, when no task exists yet.
        if (mRequestLessonsListTask != null) {
            mRequestLessonsListTask.cancel();
        }

        mRequestLessonsListTask = new RequestTask<List<Course>>(new CourseParams(courseLevelId),
                new ILoadingFinish<List<Course>>() {
                    @Override
                    public void onLoadingSuccess(List<Course> courseList, String msg) {
                        // The whole list is serialized to JSON just for this log line.
                        AppLog.d(TAG, "requestCourseList onLoadingSuccess resp:" + new Gson().toJson(courseList));
                        mView.requestCourseListSuccess(courseList);
                    }

                    @Override
                    public void onLoadingFail(ErrorThrowable error, List<Course> arg2) {
                        AppLog.d(TAG, "requestCourseList onLoadingFail");
                    }

                    @Override
                    public void onCanceled() {
                        AppLog.d(TAG, "requestCourseList onCanceled");
                    }
                });
        // The task is stored before it starts, so a call arriving during loading finds and cancels
        // it.
        mRequestLessonsListTask.request();
    }

}
