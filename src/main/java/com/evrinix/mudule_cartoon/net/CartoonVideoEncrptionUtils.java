/*
 * Fetches a URL for a given complete URL and passes it to a listener. The constructor attaches the
 * listener as the presenter's view. completeUrl posts {"completeUrl": ...} to the getFileUrl
 * endpoint and, on success, calls onResultUrl with the caller's actionId echoed back. This lets
 * one listener tell its separate requests apart.
 */
package com.evrinix.mudule_cartoon.net;

import android.util.Log;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CartoonVideoEncrptionUtils extends AbsPresenter<CartoonVideoEncrptiontListener> {
    public class Info {
        String completeUrl;

        public Info(String completeUrl) {
            this.completeUrl = completeUrl;
        }
    }

    public CartoonVideoEncrptionUtils(CartoonVideoEncrptiontListener cartoonVideoEncrptiontListener) {
        attachView(cartoonVideoEncrptiontListener);
    }

    /**
     * actionId is never sent to the server, and the success handler returns it unchanged.
     */
    public void completeUrl(final int actionId, String completeUrl) {
        Info info = new Info(completeUrl);
        Gson gson = new Gson();
        String infoStr = gson.toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), infoStr);
        addSubscription(CartoonService.getService().getEncrptionUrl(body), new NetSubscriber<AbsData<CartoonVideoEncrptionInfo>>() {
            @Override
            public void onMyNext(AbsData<CartoonVideoEncrptionInfo> data) {
                mvpView.onResultUrl(actionId, data.getData());
            }

            @Override
            public void onMyError() {
                // Errors are only logged, and the listener gets no callback in that case.
                Log.d("BookVideoEncrptionUtils", "onMyError");
            }

            @Override
            public void onEnd() {

            }
        });


    }
}
