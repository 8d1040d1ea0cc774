/*
 * Drives a lesson progress screen. Each public method serializes a small payload with Gson into a
 * JSON RequestBody, registers the ListenService call through addSubscription, and reports the
 * parsed reply to the attached ProgressView. The methods check the clock-in prompt, load lesson
 * progress, start a class and start a preview, and none of them needs another to have run first.
 * Failures show up only as toasts or log output; no event bus is used.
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
import com.evrinix.module_listen.bean.ListenLessonDetail;
import com.evrinix.module_listen.net.ListenService;
import com.evrinix.module_listen.view.ProgressView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ProgressPresenter extends AbsPresenter<ProgressView> {

    private Context context;

    /**
     * The view is attached before any request is made, because every callback reports through
     * mvpView.
     */
    public ProgressPresenter(Context context, ProgressView view) {
        this.context = context;
        attachView(view);
    }

    /**
     * Requests the after-practice clock-in alert with an empty body, {}, produced from the
     * field-less EmptyInfo.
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
                        if (jsonObjectAbsData != null && jsonObjectAbsData.getData() != null &&
                                jsonObjectAbsData.getData().containsKey("alert")) {
                            try {
                                // getBoolean returns a Boolean object, which is null when alert is
                                // present but null. The catch stops a conversion error, or a
                                // failure inside the view callback, from escaping the subscriber.
                                mvpView.isNeedDiplayClockIn(jsonObjectAbsData.getData().getBoolean("alert"));
                            } catch (Exception e) {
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
     * Loads lesson progress from getClassData with the body {"courseLessonId": id}. The data is
     * passed on without a status or null check.
     */
    public void getData(String cource_lesson_id) {
        DataInfo dataInfo = new DataInfo(cource_lesson_id);
        String json = new Gson().toJson(dataInfo);
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json);
        addSubscription(ListenService.getService().getClassData(requestBody),
                new NetSubscriber<AbsData<ListenModuleProgressBean>>() {
                    @Override
                    public void onMyNext(AbsData<ListenModuleProgressBean> progressAbsData) {
                        mvpView.getData(progressAbsData.getData());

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
     * Starts a lesson, sending courseLessonId and the lesson type as viewType. Only RESULT_OK
     * reaches the view. Status 603 and every other status only show the server message as a toast,
     * and the view is never told about the failure.
     */
    public void startClass(String cource_lesson_id, String lesson_type) {
        ClassDataInfo classDataInfo = new ClassDataInfo(cource_lesson_id, lesson_type);
        String json = new Gson().toJson(classDataInfo);
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json);
        addSubscription(ListenService.getService().startClass(requestBody),
                new NetSubscriber<AbsData<ListenLessonDetail>>() {
                    @Override
                    public void onMyNext(AbsData<ListenLessonDetail> classDetailAbsData) {

                        if (classDetailAbsData.getStatus() == HttpStatus.RESULT_OK) {
                            mvpView.getLessonData(classDetailAbsData.getData());
                        } else if (classDetailAbsData.getStatus() == 603) {
                            ToastUtils.show(classDetailAbsData.getMsg());

                        } else {
                            ToastUtils.show(classDetailAbsData.getMsg());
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
     * Starts a preview for a lesson. On success, getLessonDataByPre is called with no arguments,
     * so nothing from the reply body is passed to the view.
     */
    public void startPreview(String cource_lesson_id) {
        Info info = new Info(cource_lesson_id);
        String json = new Gson().toJson(info);
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json);
        addSubscription(ListenService.getService().startPreview(requestBody),
                new NetSubscriberForOnlyPost<AbsDataOnlyPost>() {
                    @Override
                    public void onMyNext(AbsDataOnlyPost o) {

                        if (o.getStatus() == HttpStatus.RESULT_OK) {
                            mvpView.getLessonDataByPre();
                        } else if (o.getStatus() == 603) {
                            ToastUtils.show(o.getMsg());

                        } else {
                            ToastUtils.show(o.getMsg());

                        }

                    }

                    @Override
                    public void onMyError() {
                        Log.d("tagdd", "onMyError");
                    }

                    @Override
                    public void onEnd() {

                    }
                });
    }

    /**
     * Body for getData, with one field that Gson writes under the key courseLessonId. A null id is
     * left out of the JSON.
     */
    public class DataInfo {
        String courseLessonId;

        public DataInfo(String cource_lesson_id) {
            this.courseLessonId = cource_lesson_id;
        }

    }

    public class EmptyInfo {
    }

    /**
     * Body for startClass. The constructor's second argument is sent under the key viewType.
     */
    public class ClassDataInfo {
        String courseLessonId;
        String viewType;

        public ClassDataInfo(String courseLessonId, String viewType) {
            this.courseLessonId = courseLessonId;
            this.viewType = viewType;
        }
    }

    class Info {
        String courseLessonId;

        public Info(String courseLessonId) {
            this.courseLessonId = courseLessonId;
        }
    }

}
