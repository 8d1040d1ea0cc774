/*
 * Runs a timed game challenge in the same shape as the exam presenter: it loads challenge items
 * through getGameChallenge, ticks elapsed seconds to the view, posts the result to endWriteGame
 * and can open the study report. The shared time counter is raised by timerRunnable once per
 * second while the view is attached. startTimer cancels any pending tick before posting, so at
 * most one chain runs. Results go out fire-and-forget, with no voice answers in the body.
 */
package com.evrinix.module_write.readwrite.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.arouter.CommonRouterHelper;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsDataOnlyPost;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriberForOnlyPost;
import com.evrinix.module_write.readwrite.bean.ExamBean;
import com.evrinix.module_write.readwrite.bean.WriteProgressBean;
import com.evrinix.module_write.readwrite.net.WriteService;
import com.evrinix.module_write.readwrite.view.ExamPostView;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class WritePostGamePresenter extends AbsPresenter<ExamPostView> {

    /**
     * Elapsed seconds, incremented before the view check and never reset by this class.
     */
    int time = 0;

    /**
     * Bound to the looper of the constructing thread, which is where each tick runs.
     */
    Handler timeHandler = new Handler();
    /**
     * Milliseconds before the first tick and between later ticks.
     */
    private int TIMESPACE = 1000;

    /**
     * 额外时间控制,注意,这里的循环是每秒一次,若需要修改,需修改他的额外辅助控制
     */
    Runnable timerRunnable = new Runnable() {
        // Each run reschedules itself while a view is attached and the Activity passed as mContext
        // is not destroyed. Calling startTimer again replaces the pending tick.
        public void run() {
            time++;
            if (mvpView == null || (mContext instanceof Activity && ((Activity) mContext).isDestroyed()))  //视图解绑后为空,不加可能会导致崩溃
                return;
            mvpView.updateTime(time);
            timeHandler.postDelayed(this, TIMESPACE);

        }
    };

    /**
     * Read by each tick so a destroyed Activity stops rescheduling.
     */
    Context mContext;


    public WritePostGamePresenter(Context context, ExamPostView examPostView) {
        this.mContext = context;
        attachView(examPostView);
    }

    public void getExamData(final String readWriteId) {
        Info info = new Info(readWriteId);
        Gson gson = new Gson();
        String json = gson.toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json);
        // The item list from the response is passed to the view unchanged; errors are only logged
        // and give the view no callback.
        addSubscription(WriteService.getService().getGameChallenge(body), new NetSubscriber<AbsData<List<ExamBean>>>() {
            @Override
            public void onMyNext(AbsData<List<ExamBean>> listAbsData) {
                mvpView.successGetData(listAbsData.getData());
            }

            @Override
            public void onMyError(Throwable t) {
                Log.d("tagdd", "onMyError");
            }

            @Override
            public void onEnd() {

            }
        });
    }


    public void endExam(String nowCount, List<Integer> trueAssess, List<Integer> falseAssess,
                        String readWriteId, String takeTime, String correctRate, String courseModuleId) {
        Log.d("tagdd", "into end exam");
        // The body has seven keys: nowSteps, trueAssess, falseAssess, readWriteId, totalTime,
        // trueRate and openMonth, which holds courseModuleId.
        EndInfo info = new EndInfo(nowCount, readWriteId, takeTime, correctRate, courseModuleId);
        // The constructor takes only the five strings, so the two lists are set here; a null list
        // leaves its key out of the JSON.
        info.trueAssess = trueAssess;
        info.falseAssess = falseAssess;
        Gson gson = new Gson();
        String json = gson.toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json);
        // Both outcomes are ignored, so the caller cannot tell whether the result was saved.
        addSubscription(WriteService.getService().endWriteGame(body), new NetSubscriberForOnlyPost<AbsDataOnlyPost>() {


            @Override
            public void onMyNext(AbsDataOnlyPost absDataOnlyPost) {

            }

            @Override
            public void onMyError() {

            }

            @Override
            public void onEnd() {

            }
        });
    }

    /**
     * Unlike the day presenters, no progress flag or statistic is checked here; the caller's bean
     * supplies both ids, converted with String.valueOf.
     */
    public void gotoReport(WriteProgressBean progressBean) {
        CommonRouterHelper.startNewReportActivity(String.valueOf(progressBean.getReadWriteId()),
                String.valueOf(progressBean.getCourseModuleId()));
    }

    public void startTimer() {
        // Removing the pending tick first makes repeated calls restart the one-second wait instead
        // of adding a second chain that would double the count rate.
        timeHandler.removeCallbacks(timerRunnable);
        timeHandler.postDelayed(timerRunnable, TIMESPACE);
    }


    public class Info {
        String readWriteId;

        public Info(String readWriteId) {
            this.readWriteId = readWriteId;
        }
    }

    /**
     * Has no answers field, so the game body never carries voice results.
     */
    public class EndInfo {
        String nowSteps;
        List<Integer> trueAssess;
        List<Integer> falseAssess;
        String readWriteId;
        String totalTime;
        String trueRate;
        String openMonth;

        public EndInfo(String nowCount, String readWriteId, String takeTime, String correctRate, String courseModuleId) {
            this.nowSteps = nowCount;
            this.readWriteId = readWriteId;
            this.totalTime = takeTime;
            this.trueRate = correctRate;
            this.openMonth = courseModuleId;
        }
    }
}
