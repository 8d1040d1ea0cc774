/*
 * Reports a lesson as reviewed to the server and tells the view when that report succeeds.
 * setReview builds a POST request from the lesson id and runs it through RequestTask. Only the
 * success callback reaches the view; failure and cancellation are just logged, so the screen gets
 * no signal for them.
 */
package com.evrinix.spokenstar.modules.course.review;

import com.base.util.AppLog;
import com.google.gson.Gson;
import com.evrinix.spokenstar.http.base.ErrorThrowable;
import com.evrinix.spokenstar.http.base.ILoadingFinish;
import com.evrinix.spokenstar.http.base.RequestTask;

public class ReviewControl implements ReviewContract.Control {
    private static final String TAG = "ReviewControl";

    /**
     * The activity that created this control, held so the async success callback can notify it.
     */
    private final ReviewContract.View mView;

    public ReviewControl(ReviewContract.View mView) {
        this.mView = mView;
    }

    @Override
    public void setReview(String lessonId) {
        AppLog.d(TAG, "setReview");
        // The response is typed as a plain Object (see SetReviewParams.getType), so it is only
        // serialized back to JSON for the log before the view is notified.
        new RequestTask<Object>(new SetReviewParams(lessonId), new ILoadingFinish<Object>() {
            @Override
            public void onLoadingSuccess(Object obj, String json) {
                AppLog.d(TAG, "setReview onLoadingSuccess resp:"+new Gson().toJson(obj));
                mView.setReviewSuccess();
            }

            @Override
            public void onLoadingFail(ErrorThrowable e, Object o) {
                AppLog.d(TAG, "setReview onLoadingFail");
            }

            @Override
            public void onCanceled() {
                AppLog.d(TAG, "setReview onCanceled");
            }
        }).request();
    }
}
