/*
 * Fetches one page of lesson records over HTTP and passes a successful response to the view. Each
 * call cancels the task held in mRequestLessonRecordByPageTask before replacing it, so only the
 * newest paged request is tracked. Failures and cancellations are only logged, and the view is not
 * told about them.
 */
package com.evrinix.spokenstar.modules.lesson;

import com.base.util.AppLog;
import com.google.gson.Gson;
import com.evrinix.spokenstar.http.base.ErrorThrowable;
import com.evrinix.spokenstar.http.base.ILoadingFinish;
import com.evrinix.spokenstar.http.base.RequestTask;

public class LessonRecordControl implements LessonRecordConract.Control {

    private static final String TAG = "LessonRecordControl";
    private final LessonRecordConract.View mView;
    private RequestTask<LessonRecordPage> mRequestLessonRecordByPageTask;

    public LessonRecordControl(LessonRecordConract.View lessonRecordView){
        mView = lessonRecordView;
    }


    @Override
    public void requestLessonRecordByPage(int page, int pageSize) {
        AppLog.d(TAG,"requestLessonRecordByPage");

        // The earlier task is cancelled before the field is overwritten, so its reference is not
        // lost while it may still be running.
        if(mRequestLessonRecordByPageTask != null){
            mRequestLessonRecordByPageTask.cancel();
        }
        mRequestLessonRecordByPageTask = new RequestTask<LessonRecordPage>(new LessonRecordParams(page,pageSize), new ILoadingFinish<LessonRecordPage>() {
            @Override
            public void onLoadingSuccess(LessonRecordPage resp, String msg) {
                // Gson turns the response back into JSON only for the debug log.
                AppLog.d(TAG,"requestLessonRecordByPage onLoadingSuccess resp:" + new Gson().toJson(resp));
                // The view's callback checks for a null response itself.
                mView.requestLessonRecordByPageSuccess(resp);
            }

            @Override
            public void onLoadingFail(ErrorThrowable error, LessonRecordPage resp) {
                AppLog.d(TAG,"requestLessonRecordByPage onLoadingFail");
            }

            @Override
            public void onCanceled() {
                AppLog.d(TAG,"requestLessonRecordByPage onCanceled");
            }
        });
        mRequestLessonRecordByPageTask.request();
    }

}
