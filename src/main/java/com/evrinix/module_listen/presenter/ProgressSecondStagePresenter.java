/*
 * Backs a second-stage progress screen with four independent server calls: posting a module
 * clock-in, checking whether the clock-in prompt should appear after practice, loading lesson
 * progress and loading share data. Each method builds a payload object, converts it to JSON with
 * Gson, sends it through ListenService via addSubscription, and passes the result to the attached
 * ProgressSecondStageView. When a clock-in reply isn't OK, or a share reply has no data, the user
 * sees the server's message as a toast.
 */
package com.evrinix.module_listen.presenter;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.bean.ListenModuleProgressBean;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.HttpStatus;
import com.ixvimex.commonsdk.base.retrofit.AbsDataOnlyPost;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriberForOnlyPost;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.evrinix.module_listen.bean.ListenMyShowInfo;
import com.evrinix.module_listen.net.ListenService;
import com.evrinix.module_listen.view.ProgressSecondStageView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ProgressSecondStagePresenter extends AbsPresenter<ProgressSecondStageView> {
    private Context context;

    public ProgressSecondStagePresenter(Context context, ProgressSecondStageView view) {
        this.context = context;
        attachView(view);
    }

    /**
     * Posts {"courseModuleId": id}. Only RESULT_OK calls onSuccessClockIn; any other status shows
     * the server message instead.
     */
    public void requestClockIn(String cource_module_id){
        ClockInfo clockInfo = new ClockInfo(cource_module_id);
        Gson gson = new Gson();
        String json = gson.toJson(clockInfo);
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json);
        addSubscription(ListenService.getService().clockin(requestBody),
                new NetSubscriberForOnlyPost<AbsDataOnlyPost>() {
                    @Override
                    public void onMyNext(com.ixvimex.commonsdk.base.retrofit.AbsDataOnlyPost o) {
                        if(o.getStatus() == HttpStatus.RESULT_OK) {
                            mvpView.onSuccessClockIn();
                        }else{
                            ToastUtils.show(o.getMsg());
                        }
                    }

                    @Override
                    public void onEnd() {


                    }

                    @Override
                    public void onMyError() {

                    }
                });
    }

    /**
     * Requests the clock-in alert flag with the empty body {}.
     */
    public void getClockStatus() {
        Gson gson = new Gson();
        EmptyInfo emptyInfo = new EmptyInfo();
        String json = gson.toJson(emptyInfo);
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json);
        addSubscription(ListenService.getService().alertPunchClockAfterPractice(requestBody),
                new NetSubscriber<AbsData<JSONObject>>() {
                    @Override
                    public void onMyNext(AbsData<JSONObject> jsonObjectAbsData) {
                        // The view is called only when the reply, its data and an alert key are
                        // all present.
                        if (jsonObjectAbsData != null && jsonObjectAbsData.getData() != null &&
                                jsonObjectAbsData.getData().containsKey("alert")) {
                            try {
                                // getBoolean can return null when alert is present but null. The
                                // catch stops a conversion error, or a failure in the view
                                // callback, from leaving the subscriber.
                                mvpView.isNeedDiplayClockIn(jsonObjectAbsData.getData().getBoolean("alert"));
                            }catch (Exception e){
                                e.printStackTrace();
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
     * Sends {"courseLessonId": id} to getClassData and passes the data to the view unchecked,
     * including null.
     */
    public void requestLessonDetail(String cource_lesson_id){
        Info info = new Info(cource_lesson_id);
        String json = new Gson().toJson(info);
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json);
        addSubscription(ListenService.getService().getClassData(requestBody),
                new NetSubscriber<AbsData<ListenModuleProgressBean>>() {
                    @Override
                    public void onMyNext(AbsData<ListenModuleProgressBean> baseResponse) {
                        mvpView.successGetProgressData(baseResponse.getData());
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

    public void getShareData(String cource_lesson_id){
        Info info = new Info(cource_lesson_id);
        Gson gson = new Gson();
        String json = gson.toJson(info);
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json);
        addSubscription(ListenService.getService().getShareWorks(requestBody),
                new NetSubscriber<AbsData<ListenMyShowInfo>>() {
                    @Override
                    public void onMyNext(AbsData<ListenMyShowInfo> baseResponse) {
                        // A reply with null data is never passed to the view; the server message
                        // is shown instead. So successGetShow in this class only receives non-null
                        // data.
                        if ( baseResponse.getData() != null) {
                            mvpView.successGetShow(baseResponse.getData());
                        }else {
                            ToastUtils.show(baseResponse.getMsg());
                        }
                    }

                    @Override
                    public void onEnd() {

                    }

                    @Override
                    public void onMyError(Throwable e) {

                    }
                });
    }

    public class DataInfo {
        String courseLessonId;
        String viewType;

        public DataInfo(String cource_lesson_id, String lesson_type) {
            this.courseLessonId = cource_lesson_id;
            this.viewType = lesson_type;
        }

    }

    /**
     * Body for requestLessonDetail and getShareData: {"courseLessonId": id}.
     */
    class Info {
        String courseLessonId;

        public Info(String courseLessonId) {
            this.courseLessonId = courseLessonId;
        }
    }


    /**
     * Body for requestClockIn. The module id is sent under the key courseModuleId.
     */
    public class ClockInfo{
        String courseModuleId;

        public ClockInfo(String courseModuleId) {
            this.courseModuleId = courseModuleId;
        }
    }
    public class EmptyInfo{

    }
}
