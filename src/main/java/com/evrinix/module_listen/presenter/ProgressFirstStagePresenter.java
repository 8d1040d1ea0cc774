/*
 * Drives a first-stage progress screen by posting small JSON bodies to ListenService endpoints and
 * passing each parsed reply to the attached ProgressFirstStageView through mvpView. Each request
 * method follows one pattern: build a payload object, serialize it with Gson, wrap it as a JSON
 * RequestBody, and register the service call and its subscriber with addSubscription. The calls do
 * not depend on each other and can run in any order; the only state they share is the view
 * attached in the constructor. startClass also posts DISMISS_LOADING_DIALOG on the default
 * EventBus, so a loading dialog shown elsewhere can close when the class request ends or fails.
 */
package com.evrinix.module_listen.presenter;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.bean.ListenModuleProgressBean;
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier;
import com.ixvimex.commonsdk.base.eventbus.EventCode;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.HttpStatus;
import com.ixvimex.commonsdk.base.retrofit.AbsDataOnlyPost;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriberForOnlyPost;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.evrinix.module_listen.bean.ListenLessonDetail;
import com.evrinix.module_listen.bean.ListenMyShowInfo;
import com.evrinix.module_listen.net.ListenService;
import com.evrinix.module_listen.view.ProgressFirstStageView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class ProgressFirstStagePresenter extends AbsPresenter<ProgressFirstStageView> {
    private Context context;

    /**
     * The view is attached here, before any request can be made, because every callback below
     * reports through mvpView.
     */
    public ProgressFirstStagePresenter(Context context, ProgressFirstStageView view) {
        this.context = context;
        attachView(view);
    }

    /**
     * Asks the server whether the clock-in prompt should appear after practice. The request has no
     * parameters, so Gson turns the field-less EmptyInfo into the body {}.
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
                        // The view is called only when the reply, its data object and an alert key
                        // all exist; in every other case it gets no callback at all.
                        if (jsonObjectAbsData != null && jsonObjectAbsData.getData() != null &&
                                jsonObjectAbsData.getData().containsKey("alert")) {
                            try {
                                // getBooleanValue returns a primitive, so an alert value of null
                                // reads as false. The catch stops a value that can't be converted,
                                // or a failure inside the view callback, from escaping the
                                // subscriber.
                                mvpView.isNeedDiplayClockIn(jsonObjectAbsData.getData().getBooleanValue("alert"));
                            }catch (Exception e){
                                Log.e("tagdd", "???",e);
                            }

                        }
                    }

                    @Override
                    public void onMyError(Throwable e) {
                        Log.e("tagdd", "onMyError");
                    }

                    @Override
                    public void onEnd() {

                    }
                });
    }

    /**
     * Posts a clock-in for the module as {"courseModuleId": id}. Only status RESULT_OK reports
     * success to the view; any other status shows the server message as a toast.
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
                    public void onMyNext(AbsDataOnlyPost o) {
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
     * Loads progress for one lesson by sending {"courseLessonId": id} to getClassData. The data
     * goes to the view as it is, with no status or null check, so the view must handle a null
     * bean.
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

    /**
     * Fetches share data using the same body shape as requestLessonDetail. The reply data goes
     * straight to successGetShow, even when it is null, and the error callback does nothing.
     */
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
                        mvpView.successGetShow(baseResponse.getData());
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
     * Request body types. Gson serializes fields by name, so these field names are the JSON keys
     * the server receives, and a field left null is not written at all.
     */
    class Info {
        String courseLessonId;

        public Info(String courseLessonId) {
            this.courseLessonId = courseLessonId;
        }
    }
    public class EmptyInfo{

    }
    public class ClockInfo{
        String courseModuleId;

        public ClockInfo(String courseModuleId) {
            this.courseModuleId = courseModuleId;
        }
    }
    /**
     * Has the same two keys as ClassDataInfo. Renaming a field changes the key that is sent.
     */
    public class DataInfo {
        String courseLessonId;
        String viewType;
        public DataInfo(String courseLessonId, String viewType) {
            this.courseLessonId = courseLessonId;
            this.viewType = viewType;
        }
    }
    public class ClassDataInfo {
        String courseLessonId;
        String viewType;

        public ClassDataInfo(String courseLessonId, String viewType) {
            this.courseLessonId = courseLessonId;
            this.viewType = viewType;
        }
    }
    /**
     * Starts a lesson, sending courseLessonId and the lesson type under the key viewType. On
     * RESULT_OK the lesson detail goes to the view. Status 603 and every other status both show
     * the server message as a toast and post DISMISS_LOADING_DIALOG, so the two branches behave
     * the same.
     */
    public void startClass(String cource_lesson_id,String lesson_type){
        ClassDataInfo classDataInfo = new ClassDataInfo(cource_lesson_id,lesson_type);
        String json = new Gson().toJson(classDataInfo);
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json);
        addSubscription(ListenService.getService().startClass(requestBody),
                new NetSubscriber<AbsData<ListenLessonDetail>>() {
                    @Override
                    public void onMyNext(AbsData<ListenLessonDetail> baseResponse) {
                        if(baseResponse.getStatus() == HttpStatus.RESULT_OK){
                            mvpView.getLessonData(baseResponse.getData());
                        } else if (baseResponse.getStatus() == 603){
                            ToastUtils.show(baseResponse.getMsg());
                            EventBus.getDefault().post(EventBusCarrier.create(EventCode.DISMISS_LOADING_DIALOG));

                        } else {
                            ToastUtils.show(baseResponse.getMsg());
                            EventBus.getDefault().post(EventBusCarrier.create(EventCode.DISMISS_LOADING_DIALOG));

                        }
                    }

                    @Override
                    public void onMyError(Throwable e) {
                        // Because the event is also posted from onMyError and onEnd, the dialog is
                        // asked to close on a network failure and at completion, not only when a
                        // status is rejected.
                        EventBus.getDefault().post(EventBusCarrier.create(EventCode.DISMISS_LOADING_DIALOG));

                    }

                    @Override
                    public void onEnd() {
                        EventBus.getDefault().post(EventBusCarrier.create(EventCode.DISMISS_LOADING_DIALOG));

                    }
                });
    }
}
