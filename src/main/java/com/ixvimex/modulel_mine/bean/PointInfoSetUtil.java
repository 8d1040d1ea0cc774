/*
 * Fetches the point settings from the server. getPointSet posts a JSON body through MineAbsService
 * and stores the result in the static pointInfoSet. It then hands the result to the listener
 * attached in the constructor and posts a REFRESHHEADER event on the default EventBus.
 */
package com.ixvimex.modulel_mine.bean;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier;
import com.ixvimex.commonsdk.base.eventbus.EventCode;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.AbsView;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.ixvimex.modulel_mine.net.MineAbsService;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class PointInfoSetUtil extends AbsPresenter<PointInfoSetUtil.PointInfoSetListener> {
    public static PointInfoSet pointInfoSet;
    public PointInfoSetUtil(PointInfoSetListener cb)
    {
        attachView(cb);
    }

    public void getPointSet(){
        // Gson uses the Info field name as the JSON key, so the body is a single completeUrl
        // property, sent with a UTF-8 JSON content type.
        Info info = new Info("_");
        Gson gson=new Gson();
        String gsonStr=gson.toJson(info);
        RequestBody body=RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), gsonStr);
        addSubscription(MineAbsService.getService().pointInfoSet(body), new NetSubscriber<AbsData<PointInfoSet>>() {
            @Override
            public void onMyNext(AbsData<PointInfoSet> data) {
                    // The static field is set before the listener and the event run. So anything
                    // they trigger that reads PointInfoSetUtil.pointInfoSet sees the new value.
                    pointInfoSet = data.getData();
                   mvpView.onResult(data.getData());
                   EventBusCarrier carrier = new EventBusCarrier();
                   carrier.setEventType(EventCode.REFRESHHEADER);
                   carrier.setObject("装备");
                   EventBus.getDefault().post(carrier);
            }

            @Override
            public void onMyError(Throwable e) {

            }

            @Override
            public void onEnd() {

            }
        });
    }
    public interface PointInfoSetListener extends AbsView {
        void onResult(PointInfoSet pointInfoSet);
    }

    public class Info{
        String completeUrl;
        public Info(String completeUrl){
            this.completeUrl = completeUrl;
        }
    }

}
