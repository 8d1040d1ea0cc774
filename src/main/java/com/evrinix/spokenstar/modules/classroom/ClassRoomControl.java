/*
 * Implements the Control side by wrapping each lesson id in a POST params object and running it
 * through a RequestTask. Only the lesson detail request reports back, handing its response to the
 * View passed in at construction; enter-class and course-complete outcomes are only logged. Lesson
 * detail keeps its task in a field so a new call cancels the old one, while the other two requests
 * are never stored.
 */
package com.evrinix.spokenstar.modules.classroom;

import com.base.util.AppLog;
import com.google.gson.Gson;
import com.evrinix.spokenstar.http.base.ErrorThrowable;
import com.evrinix.spokenstar.http.base.ILoadingFinish;
import com.evrinix.spokenstar.http.base.RequestTask;
import com.evrinix.spokenstar.modules.classroom.net.CourseCompleteParams;
import com.evrinix.spokenstar.modules.classroom.net.EnterClassroomParams;
import com.evrinix.spokenstar.modules.classroom.net.LessonDetail;
import com.evrinix.spokenstar.modules.classroom.net.LessonDetailParams;

public class ClassRoomControl implements ClassRoomContract.Control {

    private final static String TAG = "ClassRoomControl";

    /**
     * Set once in the constructor; receives lesson detail responses.
     */
    private ClassRoomContract.View mView;
    /**
     * Latest lesson detail task, kept so that a repeated request can cancel it.
     */
    private RequestTask<LessonDetail> mRequestLessonDetailTask;

    public ClassRoomControl(ClassRoomContract.View view) {
        mView = view;
    }

    @Override
    public void requestLessonDetail(String lessonId) {
        AppLog.d(TAG, "requestLessonDetail lessonId:" + lessonId);
        // A repeated call cancels the previous task before replacing it, so this field always
        // refers to the newest lesson detail request.
        if (mRequestLessonDetailTask != null) {
            mRequestLessonDetailTask.cancel();
        }
        mRequestLessonDetailTask = new RequestTask<>(new LessonDetailParams(lessonId), new ILoadingFinish<LessonDetail>() {
            @Override
            public void onLoadingSuccess(LessonDetail resp, String extra) {
                // The response is converted to JSON with Gson only to build this log line.
                AppLog.d(TAG, "requestLessonDetail onLoadingSuccess resp:" + new Gson().toJson(resp));
                mView.requestLessonDetailSuccess(resp);
            }

            @Override
            public void onLoadingFail(ErrorThrowable error, LessonDetail resp) {
                AppLog.d(TAG, "requestLessonDetail onLoadingFail error:" + new Gson().toJson(error));
                mView.requestLessonDetailSuccess(resp);
            }

            @Override
            public void onCanceled() {
                AppLog.d(TAG, "requestLessonDetail onCanceled");
            }
        });
        mRequestLessonDetailTask.request();
    }

    @Override
    public void enterClassroom(String lessonId) {
        // The task is not kept, so it cannot be canceled, and calling this twice sends two
        // requests.
        new RequestTask<>(new EnterClassroomParams(lessonId), new ILoadingFinish<String>() {
            @Override
            public void onLoadingSuccess(String resp, String extra) {
                AppLog.d(TAG, "enterClassroom onLoadingSuccess resp:" + new Gson().toJson(resp));
            }

            @Override
            public void onLoadingFail(ErrorThrowable error, String resp) {
                AppLog.d(TAG, "enterClassroom onLoadingFail error:" + new Gson().toJson(error));
            }

            @Override
            public void onCanceled() {
                AppLog.d(TAG, "enterClassroom onCanceled");
            }
        }).request();
    }

    @Override
    public void sendCourseComplete(String lessonId) {
        // Same untracked pattern as enterClassroom: the outcome is logged and never reaches the
        // View.
        new RequestTask<>(new CourseCompleteParams(lessonId), new ILoadingFinish<String>() {
            @Override
            public void onLoadingSuccess(String resp, String extra) {
                AppLog.d(TAG, "sendCourseComplete onLoadingSuccess resp:" + new Gson().toJson(resp));
            }

            @Override
            public void onLoadingFail(ErrorThrowable error, String resp) {
                AppLog.d(TAG, "sendCourseComplete onLoadingFail error:" + new Gson().toJson(error));
            }

            @Override
            public void onCanceled() {
                AppLog.d(TAG, "sendCourseComplete onCanceled");
            }
        }).request();
    }
}
