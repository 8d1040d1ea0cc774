/*
 * Drives the clock-in screen. getPunchClockInfo loads the current clock-in record and
 * requestClockIn submits a clock-in. Each posts an empty JSON object and reports success to the
 * attached view. Failures are swallowed by empty onMyError handlers, so the view gets a callback
 * only when a response arrives.
 */
package com.evrinix.module_initiation.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.evrinix.module_initiation.bean.InitiationClockInRecordBean;
import com.evrinix.module_initiation.net.InitiationService;
import com.evrinix.module_initiation.view.InitiationClockInView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 点灯打卡
 */
public class InitiationClockInPresenter extends AbsPresenter<InitiationClockInView> {
    /**
     * Stored at construction but not read by any method shown here.
     */
    Context mContext;


    public InitiationClockInPresenter(Context context, InitiationClockInView v) {
        mContext = context;
        // Attaching in the constructor makes mvpView available before either request method can
        // run.
        attachView(v);
    }

    /**
     * post请求
     * 获取初始点灯状态
     */

    public void getPunchClockInfo() {
        // ClockINInfo declares no fields, so the posted body carries no parameters. The server
        // must identify the user by other means, such as headers added by the shared networking
        // layer.
        ClockINInfo info = new ClockINInfo();
        String bean = new Gson().toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), bean);
        addSubscription(InitiationService.getService().getPunchClockInfo(body), new NetSubscriber<AbsData<InitiationClockInRecordBean>>() {

            @Override
            public void onMyNext(AbsData<InitiationClockInRecordBean> data) {
                // The record is forwarded unchecked, so the view's onSuccessClockInfo must handle
                // a null payload.
                mvpView.onSuccessClockInfo(data.getData());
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
     * post请求
     * 请求点灯打卡
     */

    public void requestClockIn() {
        ClockINInfo info = new ClockINInfo();
        String bean = new Gson().toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), bean);
        addSubscription(InitiationService.getService().doInitationClockIn(body), new NetSubscriber<AbsData<String>>() {

            @Override
            public void onMyNext(AbsData<String> data) {
                // The String payload is discarded. The view learns only that a response arrived,
                // not its content.
                mvpView.onSuccessClockIn();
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
     * An empty body marker. Gson skips the synthetic outer-instance reference, leaving nothing to
     * serialize.
     */
    public class ClockINInfo {

        public ClockINInfo() {
        }

    }


}
