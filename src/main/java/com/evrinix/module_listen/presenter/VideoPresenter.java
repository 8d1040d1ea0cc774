/*
 * Marks a lesson as reviewed on the server and notifies the attached VideoHeView when a reply
 * arrives.
 */
package com.evrinix.module_listen.presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.retrofit.AbsDataOnlyPost;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriberForOnlyPost;
import com.evrinix.module_listen.net.ListenService;
import com.evrinix.module_listen.view.VideoHeView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class VideoPresenter extends AbsPresenter<VideoHeView> {
    private Context context;

    public VideoPresenter(Context context, VideoHeView view) {
        this.context = context;
        attachView(view);
    }

    /**
     * Sends {"courseLessonId": id} to setReview. Any reply that reaches onMyNext counts as
     * success, because the status is never checked; errors are only logged.
     */
    public  void setReview(String id) {
        Info info = new Info(id);
        String json = new Gson().toJson(info);
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json);
        addSubscription(ListenService.getService().setReview(requestBody),
                new NetSubscriberForOnlyPost<AbsDataOnlyPost>() {
                    @Override
                    public void onMyNext(AbsDataOnlyPost o) {
                        mvpView.setReviewSuccess();
                    }

                    @Override
                    public void onMyError() {
                        Log.d("tagdd", "onMyError");
                    }

                    @Override
                    public void onEnd() {


                    }
                });
    }
    /**
     * Request body. Gson writes the single field under the key courseLessonId, and leaves it out
     * if the id is null.
     */
    public class Info{
        String courseLessonId;

        public Info(String cource_lesson_id) {
            this.courseLessonId = cource_lesson_id;
        }
    }
}
