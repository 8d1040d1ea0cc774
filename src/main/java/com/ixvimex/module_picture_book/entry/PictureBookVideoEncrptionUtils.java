/*
 * Posts a complete URL to PictureBookService's getEncrptionUrl and hands the reply's
 * PictureBookVideoEncrptionInfo to the attached PictureBookVideoEncrptiontListener. completeUrl
 * serializes an Info to JSON and sends it. On success it calls onResultUrl with the caller's
 * actionId, and on error it only logs.
 */
package com.ixvimex.module_picture_book.entry;

import android.util.Log;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.ixvimex.module_picture_book.net.PictureBookService;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PictureBookVideoEncrptionUtils extends AbsPresenter<PictureBookVideoEncrptiontListener> {

    public PictureBookVideoEncrptionUtils(PictureBookVideoEncrptiontListener view) {
        super();
        attachView(view);
    }

    /**
     * actionId must be final so the anonymous subscriber can capture it, and the subscriber
     * returns it untouched.
     */
    public void completeUrl(final int actionId, String url){
        Info info = new Info(url);
        Gson gson = new Gson();
        String ret  = gson.toJson(info);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), ret);

        addSubscription(PictureBookService.getService().getEncrptionUrl(requestBody), new NetSubscriber<AbsData<PictureBookVideoEncrptionInfo>>() {
            @Override
            public void onMyNext(AbsData<PictureBookVideoEncrptionInfo> t) {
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

    public class Info {

        public Info(String completeUrl) {
            this.completeUrl = completeUrl;
        }

        String completeUrl;
    }
}
