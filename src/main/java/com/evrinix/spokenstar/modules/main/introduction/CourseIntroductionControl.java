/*
 * Fetches the course introduction list over HTTP and forwards the outcome to a view.
 * requestCourseIntroduction builds the request params and starts an asynchronous RequestTask,
 * whose callbacks report back. Success passes the parsed list, failure passes null, and
 * cancellation only logs. The view is fixed at construction, so it must be supplied before any
 * request is made.
 */
package com.evrinix.spokenstar.modules.main.introduction;

import com.base.util.AppLog;
import com.google.gson.Gson;
import com.evrinix.spokenstar.http.base.ErrorThrowable;
import com.evrinix.spokenstar.http.base.ILoadingFinish;
import com.evrinix.spokenstar.http.base.RequestTask;

import java.util.List;

public class CourseIntroductionControl implements CourseIntroductionContract.Control {
    private static final String TAG = "CourseIntroductionControl";

    private CourseIntroductionContract.View mView;

    public CourseIntroductionControl(CourseIntroductionContract.View view){
        this.mView = view;
    }

    @Override
    public void requestCourseIntroduction() {
        AppLog.d(TAG,"requestCourseIntroduction");
        new RequestTask<>(new CourseIntroductionParams(), new ILoadingFinish<List<CourseIntroduction>>(){
            @Override
            public void onLoadingSuccess(List<CourseIntroduction> resp, String msg) {
                AppLog.d(TAG,"requestCourseIntroduction onLoadingSuccess resp:" + new Gson().toJson(resp));
                mView.requestCourseIntroductionSuccess(resp);
            }

            @Override
            public void onLoadingFail(ErrorThrowable e, List<CourseIntroduction> resp) {
                AppLog.d(TAG,"requestCourseIntroduction onLoadingFail");
                // Failure reuses the success callback with null, so the view must treat null as an
                // error rather than as an empty list.
                mView.requestCourseIntroductionSuccess(null);
            }

            @Override
            public void onCanceled() {
                AppLog.d(TAG,"requestCourseIntroduction onCanceled");
            }
        }).request();
    }
}
