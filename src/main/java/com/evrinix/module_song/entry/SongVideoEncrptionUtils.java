/*
 * Follows the same request flow as the listen and write modules, but calls SongService and
 * delivers the song module's own SongVideoEncrptionInfo through SongVideoEncrptiontListener. The
 * constructor attaches the listener that completeUrl later reports to through mvpView.
 */
package com.evrinix.module_song.entry;

import android.util.Log;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.evrinix.module_song.net.SongService;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class SongVideoEncrptionUtils extends AbsPresenter<SongVideoEncrptiontListener> {
    public SongVideoEncrptionUtils(SongVideoEncrptiontListener absView) {
        attachView(absView);
    }

    /**
     * The URL is posted as JSON of the form {"completeUrl": url}, and actionId is echoed back with
     * the result so responses can be matched to requests.
     */
    public void completeUrl(final int actionId, String url) {
        Info info = new Info(url);
        Gson gson = new Gson();
        String json = gson.toJson(info);
        RequestBody inputBody = RequestBody
                .create(MediaType.parse("application/json; charset=utf-8;"), json);

        addSubscription(SongService.getService().getEncrptionUrl(inputBody), new NetSubscriber<AbsData<SongVideoEncrptionInfo>>() {
            @Override
            public void onMyNext(AbsData<SongVideoEncrptionInfo> albumData) {
                mvpView.onResultUrl(actionId, albumData.getData());
            }

            // Errors are only logged, and the listener hears nothing for this actionId.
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
        String completeUrl;

        public Info(String completeUrl) {
            this.completeUrl = completeUrl;
        }
    }
}
