/*
 * Loads the lesson-lighting report. getEnlightenProgress wraps the lesson id in Info, posts it as
 * JSON, and forwards the unwrapped report to the view's onSuccessReporter. A failure is only
 * logged, so the view receives nothing in that case.
 */
package com.evrinix.module_initiation.presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.evrinix.module_initiation.bean.InitiationReporterBean;
import com.evrinix.module_initiation.net.InitiationService;
import com.evrinix.module_initiation.view.InitationRepoeterView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 点灯报告
 */
public class InitiationReporterPresenter extends AbsPresenter<InitationRepoeterView> {

    Context mContext;
    int time = 0;
    private int TIMESPACE = 1000;


    public InitiationReporterPresenter(Context context, InitationRepoeterView v) {
        mContext = context;
        attachView(v);
    }


    /**
     * 获取点灯报告详情
     */

    public void getEnlightenProgress(String courseLessonId) {

        // Gson turns lesson id 9 into {"courseLessonId":"9"}.
        Info info = new Info(courseLessonId);
        String bean = new Gson().toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), bean);

        addSubscription(InitiationService.getService().getInitationReporter(body), new NetSubscriber<AbsData<InitiationReporterBean>>() {

            @Override
            public void onMyNext(AbsData<InitiationReporterBean> data) {
                // Forwarded without a null check, so onSuccessReporter may receive null when the
                // payload is empty.
                mvpView.onSuccessReporter(data.getData());

            }

            @Override
            public void onMyError(Throwable e) {
                Log.d("tagdd", "onMyError");
            }

            @Override
            public void onEnd() {

            }
        });


    }

    /**
     * Request-body holder whose field name doubles as the JSON key the server reads.
     */
    public class Info {

        public Info(String courseLessonId) {
            this.courseLessonId = courseLessonId;
        }

        String courseLessonId;
    }


}
