/*
 * Requests a server-side URL for a given complete URL through AssociationService and reports it to
 * a VideoEncrptiontListener. The constructor attaches the listener. Each completeUrl call builds
 * an Info, serializes it with Gson into a JSON request body and subscribes to getEncrptionUrl.
 */
package com.evrinix.module_association.net;

import android.util.Log;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.entry.VideoEncrptionInfo;
import com.ixvimex.commonsdk.base.entry.VideoEncrptiontListener;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class AssociationVideoEncrptionUtils extends AbsPresenter<VideoEncrptiontListener> {

    public AssociationVideoEncrptionUtils(VideoEncrptiontListener view) {
        super();
        attachView(view);
    }

    public void completeUrl(final int actionId, String url){
        Info info = new Info(url);
        Gson gson = new Gson();
        // Gson writes the field under its own name, so "a/b.mp4" becomes
        // {"completeUrl":"a/b.mp4"}, and a null url is left out, giving {}.
        String ret  = gson.toJson(info);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), ret);

        addSubscription(AssociationService.getService().getEncrptionUrl(requestBody), new NetSubscriber<AbsData<VideoEncrptionInfo>>() {
            @Override
            public void onMyNext(AbsData<VideoEncrptionInfo> t) {
                mvpView.onResultUrl(actionId, t.getData());
            }

            // A failure is only logged, so the listener never hears back for that actionId.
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
