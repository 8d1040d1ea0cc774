/*
 * Sends a URL to the listen module's encryption endpoint and hands the returned VideoEncrptionInfo
 * to the attached listener. The constructor attaches the view, so completeUrl can report through
 * mvpView. Each call wraps the URL in an Info, serializes it with Gson into a JSON request body,
 * and registers the service call with addSubscription.
 */
package com.evrinix.module_listen.entry;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.entry.VideoEncrptionInfo;
import com.ixvimex.commonsdk.base.entry.VideoEncrptiontListener;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.evrinix.module_listen.net.ListenService;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ListenVideoEncrptionUtils extends AbsPresenter<VideoEncrptiontListener> {
    public ListenVideoEncrptionUtils(VideoEncrptiontListener absView) {
        attachView(absView);
    }

    /**
     * actionId is captured by the callback and passed back unchanged, so a caller with several
     * requests in flight can tell which result is which.
     */
    public void completeUrl(final int actionId, String url) {
        Info info = new Info(url);
        Gson gson = new Gson();
        String json = gson.toJson(info);
        RequestBody inputBody = RequestBody
                .create(MediaType.parse("application/json; charset=utf-8;"), json);

        addSubscription(ListenService.getService().getEncrptionUrl(inputBody), new NetSubscriber<AbsData<VideoEncrptionInfo>>() {
            @Override
            public void onEnd() {

            }

            @Override
            public void onMyNext(AbsData<VideoEncrptionInfo> albumData) {
                mvpView.onResultUrl(actionId, albumData.getData());
            }

            // Failures end here with no listener call, so onResultUrl is reached only through
            // onMyNext.
            @Override
            public void onMyError(Throwable e) {

            }

        });
    }

    /**
     * Gson turns its one field into the request body {"completeUrl": url}, so the field name is
     * the JSON key the endpoint receives.
     */
    public static class Info {
        String completeUrl;

        public Info(String completeUrl) {
            this.completeUrl = completeUrl;
        }
    }
}
