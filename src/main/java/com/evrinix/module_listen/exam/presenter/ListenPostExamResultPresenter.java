/*
 * Fetches what the exam result screen shows: the study report link, the server's result for
 * submitted answers, and whether to prompt a clock-in. getResult and getReporter build the same
 * fastjson request body through answers and share the subscriber from show. They differ only in
 * endpoint and in how the reply is mapped to a ListenPostExamResultInfo. getNewReport queries by
 * three numeric ids, and getClockStatus posts an empty object. In each request, errors are only
 * printed or logged.
 */
package com.evrinix.module_listen.exam.presenter;

import android.content.Context;
import android.util.Log;

import androidx.arch.core.util.Function;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.evrinix.module_listen.exam.bean.ListenPostExamResultInfo;
import com.evrinix.module_listen.exam.bean.StudyReportLinkInfo;
import com.evrinix.module_listen.exam.view.ListenPostExamResultView;
import com.evrinix.module_listen.net.ListenService;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ListenPostExamResultPresenter extends AbsPresenter<ListenPostExamResultView> {
    private Context context;

    public ListenPostExamResultPresenter(Context context, ListenPostExamResultView listenEntranceExamResultView) {
        this.context = context;
        attachView(listenEntranceExamResultView);
    }

    /**
     * The ids go to the service as longs. The reply's link, null or not, is wrapped in a fresh
     * result object.
     */
    public void getNewReport(long courseLessonId,long courseModuleId,long stdId) {
        addSubscription(ListenService.getService().getReporter(courseLessonId,courseModuleId,stdId), new NetSubscriber<AbsData<StudyReportLinkInfo>>() {

            @Override
            public void onMyNext(AbsData<StudyReportLinkInfo> studyReportLinkInfoAbsData) {
                ListenPostExamResultInfo listenPostExamResultInfo = new ListenPostExamResultInfo();
                listenPostExamResultInfo.setStudyReportLinkInfo(studyReportLinkInfoAbsData.getData());
                mvpView.successGetData(listenPostExamResultInfo);
            }

            @Override
            public void onMyError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onEnd() {

            }
        });
    }

    /**
     * Submits the answers (ids ending in commas) and shows the result the server keeps for them.
     */
    public void getResult(String nowSteps, String trueAssess, String falseAssess, String courseLessonId, String totalTime) {
        // The reply already has the result type, so the mapping returns it unchanged.
        addSubscription(ListenService.getService().postExamResult(answers(nowSteps, trueAssess, falseAssess, courseLessonId, totalTime)),
                show(result -> result));
    }

    /**
     * Asks for the link of the report of these answers, before they are all given.
     */
    public void getReporter(String nowSteps, String trueAssess, String falseAssess, String courseLessonId) {
        // Passes null for totalTime. The link is wrapped so the view receives the same type as
        // from getResult.
        addSubscription(ListenService.getService().postExamResultForReporter(answers(nowSteps, trueAssess, falseAssess, courseLessonId, null)),
                show(link -> {
                    ListenPostExamResultInfo result = new ListenPostExamResultInfo();
                    result.setStudyReportLinkInfo(link);
                    return result;
                }));
    }

    /** The answers as a JSON body; a null totalTime is left out. */
    private static RequestBody answers(String nowSteps, String trueAssess, String falseAssess, String courseLessonId, String totalTime) {
        // A fastjson object, unlike the Gson holders elsewhere; all five values are strings.
        JSONObject json = new JSONObject();
        json.put("nowSteps", nowSteps);
        json.put("trueAssess", trueAssess);
        json.put("falseAssess", falseAssess);
        json.put("courseLessonId", courseLessonId);
        json.put("totalTime", totalTime);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json.toJSONString());
    }

    /** Shows the result made from the server's data, when there is any; errors are only printed. */
    private <T> NetSubscriber<AbsData<T>> show(Function<T, ListenPostExamResultInfo> toResult) {
        return new NetSubscriber<AbsData<T>>() {

            @Override
            public void onMyNext(AbsData<T> answer) {
                // toResult is only applied to non-null data, and an empty reply leaves the view
                // uncalled.
                if (answer.getData() != null) {
                    mvpView.successGetData(toResult.apply(answer.getData()));
                }
            }

            @Override
            public void onMyError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onEnd() {

            }
        };
    }

    public void getClockStatus() {
        EmptyInfo info = new EmptyInfo();
        String jsonString = new Gson().toJson(info);
        // Gson writes an EmptyInfo, which has no fields, as {}.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), jsonString);

        addSubscription(ListenService.getService().alertPunchClockAfterPractice(requestBody), new NetSubscriber<AbsData<JSONObject>>() {

            @Override
            public void onMyNext(AbsData<JSONObject> listenPostExamResultInfo) {
                if (listenPostExamResultInfo != null && listenPostExamResultInfo.getData() != null) {
                    // The view is told only when the data holds an alert key. Any exception from
                    // getBoolean or from the view call is printed and swallowed.
                    if (listenPostExamResultInfo.getData().containsKey("alert")) {
                        try {
                            mvpView.isNeedDiplayClockIn(listenPostExamResultInfo.getData().getBoolean("alert"));
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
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
     * Fieldless holder whose only use is to serialize to an empty JSON body.
     */
    private class EmptyInfo {
        public EmptyInfo() {}
    }
}
