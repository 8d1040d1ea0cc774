/*
 * Sends a complete URL to CartoonService's getEncrptionUrl as JSON and passes the reply's data,
 * typed as CartoonVideoEncrptionInfo, to the attached CartoonVideoEncrptiontListener together with
 * the caller's actionId.
 */
package com.evrinix.module_cartoon.net;

import android.util.Log;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CartoonVideoEncrptionUtils extends AbsPresenter<CartoonVideoEncrptiontListener> {

    public CartoonVideoEncrptionUtils(CartoonVideoEncrptiontListener view) {
        super();
        attachView(view);
    }

    /**
     * actionId is final because the anonymous subscriber captures it, and it is echoed back
     * unchanged so a caller with several requests in flight can tell the replies apart.
     */
    public void completeUrl(final int actionId, String url){
        Info info = new Info(url);
        Gson gson = new Gson();
        String ret  = gson.toJson(info);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), ret);

        addSubscription(CartoonService.getService().getEncrptionUrl(requestBody), new NetSubscriber<AbsData<CartoonVideoEncrptionInfo>>() {
            @Override
            public void onMyNext(AbsData<CartoonVideoEncrptionInfo> t) {
                mvpView.onResultUrl(actionId, t.getData());
            }

            @Override
            public void onMyError(Throwable e) {
                Log.d("BookVideoEncrptionUtils", "onMyError");
            }

            @Override
            public void onEnd() {

            }
        });
    }

    /**
     * Inner request payload. Gson reads its package-private field reflectively and skips the
     * synthetic reference to the outer instance, so only completeUrl is sent.
     */
    public class Info {

        public Info(String completeUrl) {
            this.completeUrl = completeUrl;
        }

        String completeUrl;
    }
}
