/*
 * Posts a URL to the write module's encryption endpoint through WriteService and passes the
 * returned VideoEncrptionInfo, with the caller's actionId, to the attached
 * VideoEncrptiontListener. completeUrl wraps the URL in an Info, Gson serializes it into a JSON
 * body, and addSubscription runs the call. The constructor must attach the listener first, because
 * success is reported through mvpView.
 */
package com.evrinix.module_write.readwrite.entry;

import android.util.Log;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.entry.VideoEncrptionInfo;
import com.ixvimex.commonsdk.base.entry.VideoEncrptiontListener;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.evrinix.module_write.readwrite.net.WriteService;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class WriteVideoEncrptionUtils extends AbsPresenter<VideoEncrptiontListener> {
    public WriteVideoEncrptionUtils(VideoEncrptiontListener absView) {
        attachView(absView);
    }

    public void completeUrl(final int actionId, String url) {
        Info info = new Info(url);
        Gson gson = new Gson();
        String json = gson.toJson(info);
        RequestBody inputBody = RequestBody
                .create(MediaType.parse("application/json; charset=utf-8;"), json);

        addSubscription(WriteService.getService().getEncrptionUrl(inputBody), new NetSubscriber<AbsData<VideoEncrptionInfo>>() {
            @Override
            public void onMyNext(AbsData<VideoEncrptionInfo> albumData) {
                // Only the data payload of the AbsData wrapper is passed on to the listener.
                mvpView.onResultUrl(actionId, albumData.getData());
            }

            // A failed call is only logged, and onResultUrl is not called for it.
            @Override
            public void onMyError(Throwable e) {
                Log.d("WriteVidetionUtils", "onMyError");
            }

            @Override
            public void onEnd() {

            }

        });
    }

    /**
     * Its field name completeUrl becomes the JSON key in the request body.
     */
    public class Info {
        String completeUrl;

        public Info(String completeUrl) {
            this.completeUrl = completeUrl;
        }
    }
}
