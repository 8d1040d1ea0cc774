/*
 * Fetches the transition page shown between lessons. getEnlightenProgress hand-builds a JSON body
 * holding the lesson id, posts it, and gives the result to the view. Before handing it over, it
 * stamps the requested lesson id onto the returned bean. A missing payload or a network error
 * produces a retry toast instead of a view callback.
 */
package com.evrinix.module_initiation.presenter;

import android.content.Context;

import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.evrinix.module_initiation.bean.InitiationProgressBean;
import com.evrinix.module_initiation.net.InitiationService;
import com.evrinix.module_initiation.view.InitiationProgressView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 点灯进度界面
 */
public class InitiationProgresslPresenter extends AbsPresenter<InitiationProgressView> {

    Context mContext;

    public InitiationProgresslPresenter(Context context, InitiationProgressView v) {
        mContext = context;
        attachView(v);
    }


    /**
     * 获取中间过渡页内容
     */

    public void getEnlightenProgress(String courseLessonId) {
        // Built by string concatenation rather than Gson. For example, lesson id 7 yields
        // {"courseLessonId":"7"}.
        String bean = "{\"courseLessonId\":\"" + courseLessonId + "\"}";
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), bean);

        addSubscription(InitiationService.getService().getEnlightenProgressPage(body), new NetSubscriber<AbsData<InitiationProgressBean>>() {

            @Override
            public void onMyNext(AbsData<InitiationProgressBean> data) {

                // Guards both the wrapper and its payload, so the view is called only with a
                // non-null bean.
                if (data == null || data.getData() == null) {
                    ToastUtils.show("接口数据异常，请返回重试!");

                } else {
                    // The response does not carry the lesson id back, so the requested one is
                    // written onto the bean for the view to use in later requests.
                    data.getData().courseLessonId = courseLessonId;
                    mvpView.getEnlightenProgressPage(data.getData());
                }
            }

            @Override
            public void onMyError(Throwable ex) {
                // Appends the exception's localized message in parentheses, letting the user see
                // the cause.
                ToastUtils.show("数据异常，请返回重试! (" + ex.getLocalizedMessage() + ")");
            }

            @Override
            public void onEnd() {

            }
        });

    }


}
