/*
 * Drives the lesson-booking screen. Each Control method builds a params object, wraps it in a
 * RequestTask with a callback, starts the task, and reports results through the View given to the
 * constructor. The lesson-time, lesson-detail and booking tasks are each kept in a field, so a new
 * call cancels the earlier task of the same kind. The user-info task is not kept. Lesson-time and
 * lesson-detail failures are only logged, while booking and user-info failures also reach the
 * View.
 */
package com.evrinix.spokenstar.modules.course.select;

import android.content.Context;

import com.base.util.AppLog;
import com.base.util.ToastUtils;
import com.google.gson.Gson;
import com.evrinix.spokenstar.http.base.ErrorThrowable;
import com.evrinix.spokenstar.http.base.ILoadingFinish;
import com.evrinix.spokenstar.http.base.RequestTask;
import com.evrinix.spokenstar.modules.login.net.GetUserInfoParams;
import com.evrinix.module_course.bean.User;

import java.util.List;

public class SelectLessonControl implements SelectLessonContract.Control {
    private static final String TAG = "SelectLessonControl";

    private final SelectLessonContract.View mView;
    private final Context mContext;

    /**
     * Each field holds the latest task of its kind. It stays null until the matching method is
     * first called and is replaced on every call after that.
     */
    private RequestTask<List<LessonTime>> mRequestLessonTimeTask;
    private RequestTask<CourseLessonInfo> mRequestCourseLessonInfoTask;
    private RequestTask<Integer> mRequestAppointLessonTask;

    public SelectLessonControl(SelectLessonContract.View mView, Context mContext) {
        this.mView = mView;
        this.mContext = mContext;
    }

    @Override
    public void requestLessonTimeList(int courseId) {
        AppLog.d(TAG, "requestLessonTimeList");
        // The earlier task is cancelled before the field is overwritten, because once its
        // reference is replaced it could no longer be cancelled from here.
        if (mRequestLessonTimeTask != null) {
            mRequestLessonTimeTask.cancel();
        }
        // Only a success reaches the View. Failure and cancel are just logged, so a View waiting
        // for this list gets no signal when the request fails.
        mRequestLessonTimeTask = new RequestTask<>(new LessonTimeParams(courseId),
                new ILoadingFinish<List<LessonTime>>() {
                    @Override
                    public void onLoadingSuccess(List<LessonTime> resp, String method) {
                        // Gson serializes the response here only to write it to the debug log.
                        AppLog.d(TAG, "requestLessonTimeList onLoadingSuccess resp:" + new Gson().toJson(resp));
                        mView.requestLessonTimeListSuccess(resp);
                    }
                    @Override
                    public void onLoadingFail(ErrorThrowable error, List<LessonTime> resp) {
                        AppLog.d(TAG, "requestLessonTimeList onLoadingFail error:" + error.getMessage());
                    }

                    @Override
                    public void onCanceled() {
                        AppLog.d(TAG, "requestLessonTimeList onCanceled");
                    }
                });
        mRequestLessonTimeTask.request();
    }

    @Override
    public void requestCourseLessonInfo(int lessonId) {
        AppLog.d(TAG, "requestCourseLessonInfo courseLessonId:" + lessonId);
        if (mRequestCourseLessonInfoTask != null) {
            mRequestCourseLessonInfoTask.cancel();
        }
        mRequestCourseLessonInfoTask = new RequestTask<>(new CourseLessonInfoParams(lessonId),
                new ILoadingFinish<CourseLessonInfo>() {
                    @Override
                    public void onLoadingSuccess(CourseLessonInfo resp, String method) {
                        AppLog.d(TAG, "requestCourseLessonInfo onLoadingSuccess courseLessonInfo:" + new Gson().toJson(resp));
                        mView.requestCourseLessonInfoSuccess(resp);
                    }
                    @Override
                    public void onLoadingFail(ErrorThrowable error, CourseLessonInfo resp) {
                        // The error object and the response given to the failure handler are
                        // dumped as JSON for the log only. Neither is passed to the View.
                        AppLog.d(TAG, "requestCourseLessonInfo onLoadingFail error:" + new Gson().toJson(error));
                        AppLog.d(TAG, "requestCourseLessonInfo onLoadingFail courseLessonInfo:" + new Gson().toJson(resp));
                    }

                    @Override
                    public void onCanceled() {
                        AppLog.d(TAG, "requestCourseLessonInfo onCanceled");
                    }
                });
        mRequestCourseLessonInfoTask.request();
    }

    @Override
    public void appointLesson(int courseLessonId, String startTime, String endTime) {

        // The same cancel-then-replace pattern applies, so a repeated booking call replaces the
        // pending attempt.
        if (mRequestAppointLessonTask != null) {
            mRequestAppointLessonTask.cancel();
        }
        mRequestAppointLessonTask = new RequestTask<>(new AppointLessonParams(courseLessonId, startTime, endTime),
                new ILoadingFinish<Integer>() {
                    @Override
                    public void onLoadingSuccess(Integer resp, String method) {
                        // The Integer response is only logged, because the View's success callback
                        // takes no argument.
                        AppLog.d(TAG, "appointLesson onLoadingSuccess resp:" + resp);
                        mView.appointLessonSuccess();
                    }

                    @Override
                    public void onLoadingFail(ErrorThrowable error, Integer resp) {
                        // The View receives every booking failure with its numeric code, before
                        // any toast is shown.
                        mView.appointLessonFail(error.getError());
                        AppLog.d(TAG, "appointLesson onLoadingFail error：" + new Gson().toJson(error));
                        AppLog.d(TAG, "appointLesson onLoadingFail resp：" + resp);
                        // Only code 603 skips the toast. For example, error 603 reaches only the
                        // View, while error 500 reaches the View and also shows error.getMessage()
                        // as a toast.
                        if (error.getError() != 603) {
                            ToastUtils.show(mContext, error.getMessage());
                        }
                    }

                    @Override
                    public void onCanceled() {
                        AppLog.d(TAG, "appointLesson onCanceled");
                    }
                });
        mRequestAppointLessonTask.request();
    }

    @Override
    public void requestUserInfo() {
        // The task is held only in a local variable, so unlike the other requests a second call
        // does not cancel a pending one, and nothing here can cancel it later.
        RequestTask<User> request = new RequestTask<>(new GetUserInfoParams(), new ILoadingFinish<User>() {
            @Override
            public void onLoadingSuccess(User user, String method) {
                AppLog.d(TAG, "requestUserInfo onLoadingSuccess user:" + new Gson().toJson(user));
                mView.requestUserInfoComplete(user);
            }

            @Override
            public void onLoadingFail(ErrorThrowable error, User resp) {
                AppLog.d(TAG, "requestUserInfo onLoadingFail");
                // A failure calls the same completion callback as a success and passes the
                // response the failure handler got. The View therefore gets one callback for both
                // outcomes and has to tell them apart from the User it receives.
                mView.requestUserInfoComplete(resp);
            }

            @Override
            public void onCanceled() {
                AppLog.d(TAG, "requestUserInfo onCanceled");
            }
        });
        // The request starts right away. No field keeps track of it, so overlapping calls can each
        // deliver their own callback.
        request.request();
    }

}
