/*
 * Fetches the point settings from the server, gives them to the listener, caches them in a static
 * field and posts an EventBus refresh event. A caller builds it with a listener and calls
 * getPointSet; failures are ignored, so the cache keeps its previous value.
 */
package com.evrinix.module_listen.presenter;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier;
import com.ixvimex.commonsdk.base.eventbus.EventCode;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.AbsView;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.evrinix.module_listen.bean.ListenPointInfoSet;
import com.evrinix.module_listen.net.ListenService;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class PointInfoSetUtil extends AbsPresenter<PointInfoSetUtil.PointInfoSetListener> {
    public PointInfoSetUtil(PointInfoSetListener mvpView) {
        attachView(mvpView);
    }

    /**
     * Shared by all instances; null until the first successful fetch.
     */
    public static ListenPointInfoSet pointInfoSet;

    public void getPointSet() {
        // The request body always carries the same fixed completeUrl value.
        PointInfoSetUtil.Info info = new PointInfoSetUtil.Info("_");
        String json = new Gson().toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json);
        addSubscription(ListenService.getService().pointInfoSet(body), new NetSubscriber<AbsData<ListenPointInfoSet>>() {

            @Override
            public void onMyError(Throwable e) {
            }

            @Override
            public void onMyNext(AbsData<ListenPointInfoSet> listenPointInfoSetAbsData) {
                // The listener runs before the cache is updated, so inside onResult pointInfoSet
                // still holds the previous result.
                mvpView.onResult(listenPointInfoSetAbsData.getData());
                pointInfoSet = listenPointInfoSetAbsData.getData();
                // Tells EventBus subscribers with the REFRESHHEADER code to refresh, with a fixed
                // label string as the payload.
                EventBusCarrier carrier = new EventBusCarrier();
                carrier.setEventType(EventCode.REFRESHHEADER);
                carrier.setObject("装备");
                EventBus.getDefault().post(carrier);
            }

            @Override
            public void onEnd() {
            }
        });
    }

    /**
     * Gson serializes it as {"completeUrl":"…"}.
     */
    public class Info {
        String completeUrl;

        public Info(String completeUrl) {
            this.completeUrl = completeUrl;
        }
    }

    public interface PointInfoSetListener extends AbsView {
        void onResult(ListenPointInfoSet data);
    }
}
