/*
 * Loads entrance exam questions for the signed-in user and keeps an elapsed-seconds timer for the
 * exam screen. getExamData sends the user id as stdId, turns the fastjson array in the reply into
 * ListenExamInfo objects and passes the list to the attached view. The timer is driven by a
 * Handler: startTimer posts timerRunnable, which counts up and reposts itself while the view and
 * screen remain.
 */
package com.evrinix.module_listen.exam.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;
import com.ixvimex.commonbridge.components.ComponentServiceFactory;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.evrinix.module_listen.exam.bean.ListenExamInfo;
import com.evrinix.module_listen.exam.view.ListenExamView;
import com.evrinix.module_listen.net.ListenService;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ListenExamPresenter extends AbsPresenter<ListenExamView> {
    Context mContext;

    public ListenExamPresenter(Context mContext, ListenExamView listenExamView) {
        this.mContext = mContext;
        attachView(listenExamView);
    }

    public void getExamData() {
        // The user id is turned into a string by concatenation, so an id of 42 is sent as
        // {"stdId":"42"}.
        Info appInfo = new Info("" + ComponentServiceFactory.getInstanceNul().getUserInfoService().getUserId());
        String jsonString = new Gson().toJson(appInfo);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), jsonString);

        addSubscription(ListenService.getService().entranceExam(requestBody), new NetSubscriber<AbsData<JSONArray>>() {

            @Override
            public void onMyNext(AbsData<JSONArray> databaseInfoAbsData) {
                // A reply without data ends here silently, and the view gets no call, as also
                // happens on error.
                if (databaseInfoAbsData.getData() == null) {
                    return;
                }
                // fastjson maps each array element onto a ListenExamInfo by field name.
                List<ListenExamInfo> data = databaseInfoAbsData.getData().toJavaList(ListenExamInfo.class);
                mvpView.successGetData(data);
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



    //计时器开始

    int time = 0;
    /**
     * A no-argument Handler uses the Looper of the thread that builds the presenter, so the ticks
     * run on that thread.
     */
    Handler timeHandler = new Handler();
    private int TIMESPACE = 1000;
    /**
     * This runnable reposts itself every TIMESPACE ms while the screen lives, so time counts
     * elapsed seconds. The first updateTime(1) arrives one second after startTimer.
     */
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            time++;
            // The chain ends once the view is detached or the screen is destroyed.
            if (mvpView != null && !(mContext instanceof Activity && ((Activity) mContext).isDestroyed())) {
                mvpView.updateTime(time);
                timeHandler.postDelayed(timerRunnable, TIMESPACE);
            }
        }
    };

    /**
     * Each call starts another self-reposting chain on the same counter, so two calls make time
     * rise by two per second.
     */
    public void startTimer() {
        timeHandler.postDelayed(timerRunnable, TIMESPACE);
    }

    public class Info {
        public Info(String stdId) {
            this.stdId = stdId;
        }

        String stdId;
    }
}
