/*
 * Sends a complete URL through MineAbsService to getEncrptionUrl and reports the resulting
 * VideoEncrptionInfo to the attached VideoEncrptiontListener. Each completeUrl call is
 * independent: it builds its own Info, Gson and request body, and its actionId travels with the
 * subscriber to the callback.
 */
package com.ixvimex.modulel_mine.net;

import android.util.Log;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.entry.VideoEncrptionInfo;
import com.ixvimex.commonsdk.base.entry.VideoEncrptiontListener;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MineVideoEncrptionUtils extends AbsPresenter<VideoEncrptiontListener> {

    public MineVideoEncrptionUtils(VideoEncrptiontListener view) {
        super();
        attachView(view);
    }

    public void completeUrl(final int actionId, String url){
        Info info = new Info(url);
        Gson gson = new Gson();
        String ret  = gson.toJson(info);
        // The content type declares JSON in UTF-8, matching the Gson string built above.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), ret);

        addSubscription(MineAbsService.getService().getEncrptionUrl(requestBody), new NetSubscriber<AbsData<VideoEncrptionInfo>>() {
            @Override
            public void onMyNext(AbsData<VideoEncrptionInfo> t) {
                mvpView.onResultUrl(actionId, t.getData());
            }

            @Override
            public void onMyError(Throwable e) {
                Log.d("VideoEncrptionUtils", "onMyError");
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
