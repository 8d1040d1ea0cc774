/*
 * Runs a timed exam screen: it loads questions, counts elapsed seconds for the view and posts
 * results. getExamData fetches the question list and hands it to the view as received. startTimer
 * schedules timerRunnable, which raises the shared time counter once per second and reports it
 * through updateTime; clearTime resets the counter. endExam builds a JSON body from the answer
 * data, and submitModelCourseLessonExamResult sends a result bean; both ignore the outcome.
 */
package com.evrinix.module_write.readwrite.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsDataOnlyPost;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriberForOnlyPost;
import com.evrinix.module_write.readwrite.bean.ExamBean;
import com.evrinix.module_write.readwrite.bean.ModelCourseLessonPracticeExamResultBean;
import com.evrinix.module_write.readwrite.bean.VoiceResultBean;
import com.evrinix.module_write.readwrite.net.WriteService;
import com.evrinix.module_write.readwrite.view.ExamPostView;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class WritePostExamPresenter extends AbsPresenter<ExamPostView> {

    /**
     * Seconds counted by timerRunnable; it is raised before the view check, so the final tick
     * after detaching still adds one.
     */
    int time = 0;

    /**
     * A no-argument Handler binds to the looper of the thread that builds the presenter, so each
     * tick runs on that thread.
     */
    Handler timeHandler = new Handler();
    /**
     * Delay in milliseconds, used both before the first tick and between ticks.
     */
    private int TIMESPACE = 1000;

    /**
     * 额外时间控制,注意,这里的循环是每秒一次,若需要修改,需修改他的额外辅助控制
     */
    Runnable timerRunnable = new Runnable() {
        // Each run posts itself again while a view is attached, so once started the count keeps
        // rising until the callbacks are removed, the view is detached or the Activity passed as
        // mContext is destroyed. Each extra startTimer call adds a second chain, and time then
        // rises by 2 per interval.
        public void run() {
            time++;
            if (mvpView == null || (mContext instanceof Activity && ((Activity) mContext).isDestroyed()))  //视图解绑后为空,不加可能会导致崩溃
                return;
            mvpView.updateTime(time);
            timeHandler.postDelayed(this, TIMESPACE);

        }
    };

    /**
     * Checked on each tick so that a destroyed Activity ends the chain.
     */
    Context mContext;


    public WritePostExamPresenter(Context context, ExamPostView examPostView) {
        this.mContext = context;
        attachView(examPostView);
    }

    /**
     * 把计时器清零
     */
    public void clearTime() {
        // Ticks keep running, so the next one reports 1.
        time = 0;
    }

    public void getExamData(final String readWriteId) {
        Info info = new Info(readWriteId);
        Gson gson = new Gson();
        String json = gson.toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json);
        // The question list goes to the view as is; errors are only logged, leaving the view with
        // no callback.
        addSubscription(WriteService.getService().getWriteExam(body), new NetSubscriber<AbsData<List<ExamBean>>>() {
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
                        String readWriteId, String takeTime, String correctRate, String courseModuleId,
                        List<VoiceResultBean> voiceResultBeans) {

        // Arguments land under JSON keys named by field: nowCount as nowSteps, takeTime as
        // totalTime, correctRate as trueRate, courseModuleId as openMonth, voiceResultBeans as
        // answers.
        EndInfo info = new EndInfo(nowCount, trueAssess, falseAssess, readWriteId, takeTime, correctRate, courseModuleId, voiceResultBeans);
        Gson gson = new Gson();
        String json = gson.toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json);
        // Success and failure both do nothing, so the caller gets no signal about the submission.
        addSubscription(WriteService.getService().endWriteExam(body), new NetSubscriberForOnlyPost<AbsDataOnlyPost>() {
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


    public void startTimer() {
        // The first tick comes about 1000 ms after this call and reports 1.
        timeHandler.postDelayed(timerRunnable, TIMESPACE);
    }


    public class Info {
        String readWriteId;

        public Info(String readWriteId) {
            this.readWriteId = readWriteId;
        }
    }

    /**
     * Body for endExam; Gson omits null fields, so a null list or string drops its key.
     */
    public class EndInfo {
        String nowSteps;
        List<Integer> trueAssess;
        List<Integer> falseAssess;
        String readWriteId;
        String totalTime;
        String trueRate;
        String openMonth;
        List<VoiceResultBean> answers;

        public EndInfo(String nowCount, List<Integer> trueAssess, List<Integer> falseAssess,
                       String readWriteId, String totalTime, String trueRate, String openMonth, List<VoiceResultBean> voiceResultBeans) {
            this.nowSteps = nowCount;
            this.trueAssess = trueAssess;
            this.falseAssess = falseAssess;
            this.readWriteId = readWriteId;
            this.totalTime = totalTime;
            this.trueRate = trueRate;
            this.openMonth = openMonth;
            this.answers = voiceResultBeans;
        }
    }

    public void submitModelCourseLessonExamResult(ModelCourseLessonPracticeExamResultBean result ) {
        // The result bean is handed straight to the service rather than serialized here into a
        // RequestBody.
        addSubscription(WriteService.getService().postModelCoursePracticeResult(result), new NetSubscriberForOnlyPost<AbsDataOnlyPost>() {
            @Override
            public void onMyNext(AbsDataOnlyPost absDataOnlyPost) {}

            @Override
            public void onMyError() {}

            @Override
            public void onEnd() {}
        });

    }
}
