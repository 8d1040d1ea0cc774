/*
 * Drives a practice exam screen: it loads the question list for a lesson, submits the correct and
 * wrong totals, posts the final answers and time, and counts elapsed seconds. Each request
 * serializes a small holder class to JSON and subscribes through addSubscription. getExamData
 * reports through a toast and an EventBus dismiss-loading event, while postResult always answers
 * the view, with null on failure. The timer works like the entrance exam one: startTimer posts a
 * runnable that increments time and reposts itself while the view and Activity last.
 */
package com.evrinix.module_listen.exam.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier;
import com.ixvimex.commonsdk.base.eventbus.EventCode;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.evrinix.module_listen.exam.bean.ListenExamInfo;
import com.evrinix.module_listen.exam.bean.ListenPostExamResultInfo;
import com.evrinix.module_listen.exam.view.ListenExamPostView;
import com.evrinix.module_listen.net.ListenService;

import io.keyss.library.common.utils.GsonUtil;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class ListenPostExamPresenter extends AbsPresenter<ListenExamPostView> {
    Context mContext;

    public ListenPostExamPresenter(Context mContext, ListenExamPostView listenExamPostView) {
        this.mContext = mContext;
        attachView(listenExamPostView);
    }

    /**
     * The stepId argument is sent under the key courseLessonId, so getExamData("7") posts
     * {"courseLessonId":"7"}.
     */
    public void getExamData(String stepId) {
        Info appInfo = new Info(stepId);
        String jsonString = new Gson().toJson(appInfo);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), jsonString);

        addSubscription(ListenService.getService().postExam(requestBody), new NetSubscriber<AbsData<JSONArray>>() {

            @Override
            public void onMyNext(AbsData<JSONArray> databaseInfoAbsData) {
                // Questions reach the view only when the reply is flagged successful and carries
                // data. Any other reply shows the reload toast instead.
                if (databaseInfoAbsData.isSuccessful() && databaseInfoAbsData.getData() != null) {
                    List<ListenExamInfo> data = databaseInfoAbsData.getData().toJavaList(ListenExamInfo.class);
                    mvpView.successGetData(data);
                } else {
                    ToastUtils.show("题目加载出错，请返回重试！");
                }
                // This is posted whichever branch ran. onMyError and onEnd post the same event, so
                // the loading dialog is asked to close on every path.
                EventBus.getDefault().post(EventBusCarrier.create(EventCode.DISMISS_LOADING_DIALOG));
            }

            @Override
            public void onMyError(Throwable e) {
                Log.d(TAG, "onMyError, 闯关练习题目加载");
                ToastUtils.show("题目加载出错，请返回重试！");
                EventBus.getDefault().post(EventBusCarrier.create(EventCode.DISMISS_LOADING_DIALOG));
            }

            @Override
            public void onEnd() {
                EventBus.getDefault().post(EventBusCarrier.create(EventCode.DISMISS_LOADING_DIALOG));
            }
        });
    }

    public static class Info {
        public Info(String courseLessonId) {
            this.courseLessonId = courseLessonId;
        }

        String courseLessonId;
    }


    /**
     * The public fields become the JSON keys trueTotal and falseTotal, both sent as strings.
     */
    public static class PointInfo {
        public String trueTotal;
        public String falseTotal;

        public PointInfo(String trueTotal, String falseTotal) {
            this.trueTotal = trueTotal;
            this.falseTotal = falseTotal;
        }
    }


    /**
     * Fire and forget: all three callbacks are empty, so neither the view nor the log learns the
     * outcome.
     */
    public void getExamPoint(String trueTotal, String falseTotal) {
        PointInfo pointInfo = new PointInfo(trueTotal, falseTotal);
        String jsonString = new Gson().toJson(pointInfo);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), jsonString);

        addSubscription(ListenService.getService().postExamPoint(requestBody), new NetSubscriber<AbsData<Integer>>() {

            @Override
            public void onMyNext(AbsData<Integer> databaseInfoAbsData) {

            }

            @Override
            public void onMyError(Throwable e) {

            }

            @Override
            public void onEnd() {

            }
        });
    }
    //计时器开始

    int time = 0;
    Handler timeHandler = new Handler();
    private int TIMESPACE = 1000;
    /**
     * The counter is incremented before the view is notified, so the view receives 1, 2, 3 and so
     * on, one per TIMESPACE ms.
     */
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            time++;
            // The chain ends once the view is detached or the screen is destroyed.
            if (mvpView != null && !(mContext instanceof Activity && ((Activity) mContext).isDestroyed())) {
                mvpView.updateTime(time);
                timeHandler.postDelayed(this, TIMESPACE);
            }
        }
    };

    /**
     * Each call adds another chain sharing time, which then advances faster than once a second.
     */
    public void startTimer() {
        timeHandler.postDelayed(timerRunnable, TIMESPACE);
    }

    /**
     * Log tag used on getExamData's error path.
     */
    public static final String TAG = "ListenPostExamPresenter";

    /**
     * Holder for postResult. Its five fields become the JSON keys of the same names.
     */
    private class ResultInfo {
        String nowSteps;
        String trueAssess;
        String falseAssess;
        String courseLessonId;
        String totalTime;

        public ResultInfo(String nowSteps, String trueAssess, String falseAssess, String courseLessonId, String totalTime) {
            this.nowSteps = nowSteps;
            this.trueAssess = trueAssess;
            this.falseAssess = falseAssess;
            this.courseLessonId = courseLessonId;
            this.totalTime = totalTime;
        }
    }

    public void postResult(String nowSteps, String trueAssess, String falseAssess, String courseLessonId, String totalTime) {
        ResultInfo resultInfo = new ResultInfo(nowSteps, trueAssess, falseAssess, courseLessonId, totalTime);
        // Serialized with GsonUtil's singleton instead of a fresh Gson, unlike the other requests
        // here.
        String jsonString = GsonUtil.INSTANCE.toJson(resultInfo, false);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), jsonString);

        addSubscription(ListenService.getService().postExamResult(requestBody), new NetSubscriber<AbsData<ListenPostExamResultInfo>>() {

            @Override
            public void onMyNext(AbsData<ListenPostExamResultInfo> listenPostExamResultInfoAbsData) {
                // Data is passed unchecked, so a successful reply with no data also reaches the
                // view as null.
                mvpView.onPostResult(listenPostExamResultInfoAbsData.getData());
            }

            @Override
            public void onMyError(Throwable e) {
                e.printStackTrace();
                // The view gets null on failure, so onPostResult must treat null as the error
                // case.
                mvpView.onPostResult(null);
            }

            @Override
            public void onEnd() {

            }
        });
    }
}
