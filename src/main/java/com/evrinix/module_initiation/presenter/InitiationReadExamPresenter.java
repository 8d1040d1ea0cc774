/*
 * Presenter for pre-class reading and exercises. It fetches the exam list, starts and finishes a
 * lesson-lighting task, submits answer points, and runs a one-second elapsed-time counter. Exam
 * data and points go through addSubscription with view callbacks. The start and finish requests
 * are passed to SilenceRequestExtKt.silence, so their results never reach the view. The timer
 * shares the time field with timerRunnable and advances only after startTimer posts the first
 * tick.
 */
package com.evrinix.module_initiation.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.ixvimex.commonsdk.base.retrofit.SilenceRequestExtKt;
import com.evrinix.module_initiation.bean.InitiationExamInfo;
import com.evrinix.module_initiation.net.InitiationService;
import com.evrinix.module_initiation.view.InitiationExamInitationReadView;

import io.keyss.library.common.utils.GsonUtil;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 课前阅读和习题
 */
public class InitiationReadExamPresenter extends AbsPresenter<InitiationExamInitationReadView> {
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so ticks run on that
     * thread, normally the main one.
     */
    Handler timeHandler = new Handler();
    Context mContext;
    /**
     * Counts completed ticks from 0. The first tick reports 1, and after three seconds the view
     * has seen 3.
     */
    int time = 0;
    /**
     * Ticks once per TIMESPACE, passing the elapsed count to the view. It reposts itself while a
     * view is attached and the screen lives, so the ticks stop once the view detaches or the
     * Activity passed as mContext is destroyed.
     */
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            if (mvpView == null || (mContext instanceof Activity && ((Activity) mContext).isDestroyed())) {
                return;
            }

            time++;
            mvpView.updateTime(time);

            // Reposting itself keeps the chain going. Nothing else schedules later ticks.
            timeHandler.postDelayed(this, TIMESPACE);
        }
    };

    /**
     * Declared after timerRunnable but read only when the runnable runs, after construction, so
     * the delay is already 1000 ms.
     */
    private int TIMESPACE = 1000;

    public InitiationReadExamPresenter(Context context, InitiationExamInitationReadView v) {
        mContext = context;
        attachView(v);
    }


    /**
     * post请求
     * 获取考试数据
     */

    public void getExamData(String courseLessonId, String type) {
        // Gson produces {"courseLessonId":..., "type":...}, with type selecting which kind of test
        // the server lists.
        Info info = new Info(courseLessonId, type);
        String bean = new Gson().toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), bean);
        addSubscription(InitiationService.getService().initationExam(body), new NetSubscriber<AbsData<JSONArray>>() {

            @Override
            public void onMyNext(AbsData<JSONArray> data) {

                // Null data is ignored; fastjson maps each element to InitiationExamInfo.
                if (data.getData() == null) {
                    return;
                }
                // Each JSON element is converted by field name into an InitiationExamInfo, keeping
                // server order.
                List<InitiationExamInfo> examList = data.getData().toJavaList(InitiationExamInfo.class);
                mvpView.successGetData(examList);
            }


            @Override
            public void onEnd() {

            }

            @Override
            public void onMyError(Throwable e) {

            }
        });

    }

    public class Info {

        public Info(String courseLessonId, String type) {
            this.courseLessonId = courseLessonId;
            this.type = type;
        }

        String courseLessonId;//课程ID
        String type;//考试类型
    }


    /**
     * 开始点灯任务，不关心返回结果
     *
     * @param recordId
     */

    public void requestPreviewCourse(String recordId) {
        // The recordId argument is sent under the courseLessonId key. For example, id 5 gives
        // {"courseLessonId":"5"}.
        String param = "{\"courseLessonId\":\"" + recordId + "\"}";
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), param);
        // Not registered through addSubscription, so it is not tied to this presenter's
        // subscriptions and produces no view callback.
        SilenceRequestExtKt.silence(InitiationService.getService().startEnlighten(body));
    }

    /**
     * 结束点灯任务
     */
    public void requestEndTask(String recordId, String status, String num, List<Integer> trueCount, List<Integer> falseCount) {
        // The answer counts travel as a String and two integer lists, all serialized by GsonUtil
        // rather than a fresh Gson.
        EndInfo info = new EndInfo(recordId, status, num, trueCount, falseCount);
        String bean = GsonUtil.INSTANCE.toJson(info, false);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), bean);
        SilenceRequestExtKt.silence(InitiationService.getService().finishEnlighten(body));
    }

    /**
     * EndInfo
     * 结束点灯任务 info
     */
    class EndInfo {

        public EndInfo(String courseLessonId, String status, String num, List<Integer> trueList, List<Integer> falseList) {
            this.courseLessonId = courseLessonId;
            this.status = status;
            this.num = num;
            this.trueList = trueList;
            this.falseList = falseList;
        }

        String courseLessonId;//课程ID

        String status;//状态
        /**
         * A String rather than a number, so callers must convert counts before passing them in.
         */
        String num;//练习正确题目数
        List<Integer> trueList;
        List<Integer> falseList;

    }


    /**
     * 提交答题积分
     */

    public void getExamPoint(String trueTotal, String falseTotal) {

        // Gson produces {"trueTotal":...,"falseTotal":...} from the two public string fields.
        PointInfo info = new PointInfo(trueTotal, falseTotal);
        String bean = new Gson().toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), bean);

        addSubscription(InitiationService.getService().postExamPoint(body), new NetSubscriber<AbsData<Integer>>() {

            @Override
            public void onMyNext(AbsData<Integer> data) {

                // The returned integer is only logged, and the view is not told of the award.
                Log.d("tagdd", "succedd point" + data.getData());
            }


            @Override
            public void onEnd() {

            }

            @Override
            public void onMyError(Throwable e) {

            }
        });
    }

    /**
     * PointInfo
     * 积分 info
     */
    public class PointInfo {

        /**
         * Both totals are kept as strings, exactly as given.
         */
        public PointInfo(String trueTotal, String falseTotal) {

            this.trueTotal = trueTotal;//对多少题
            this.falseTotal = falseTotal;//错多少题
        }

        public String trueTotal;//对多少题
        public String falseTotal;//错多少题
    }

    /**
     * 计算时间
     */

    public void startTimer() {
        // Each call starts its own tick chain. Calling it twice would make time advance twice per
        // second.
        timeHandler.postDelayed(timerRunnable, TIMESPACE);
    }

}
