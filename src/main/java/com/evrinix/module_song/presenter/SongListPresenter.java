/*
 * Loads the song category list for a screen. getTypeData posts an empty JSON object and reads the
 * "data" array from the response. fastjson turns that array into SongTypeBean objects, which go to
 * the attached view's successGetTypeData. The constructor attaches the view, so mvpView is set
 * before any request. Errors are only logged, and the view then gets no callback.
 */
package com.evrinix.module_song.presenter;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.evrinix.module_song.bean.SongTypeBean;
import com.evrinix.module_song.net.SongService;
import com.evrinix.module_song.view.SongListView;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class SongListPresenter extends AbsPresenter<SongListView> {
    Context mContext;

    public SongListPresenter(Context mContext, SongListView view) {
        this.mContext = mContext;
        attachView(view);
    }

    public void getTypeData() {

        Info info = new Info();
        String json = new Gson().toJson(info);
        final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json);

        NetSubscriber<AbsData<JSONObject>> absDataNetSubscriber = new NetSubscriber<AbsData<JSONObject>>() {

            @Override
            public void onMyNext(AbsData<JSONObject> info) {
                // If the response lacks a "data" key, getJSONArray returns null and the next line
                // throws inside onMyNext.
                JSONArray jsonArray = info.getData().getJSONArray("data");
                List<SongTypeBean> httpGlobal = jsonArray.toJavaList(SongTypeBean.class);

                mvpView.successGetTypeData(httpGlobal);
            }

            @Override
            public void onMyError(Throwable e) {
                // Failures stop here with a debug log; nothing tells the view that loading failed.
                Log.d("tagdd", "onMyError");
            }

            @Override
            public void onEnd() {

            }
        };
        addSubscription(SongService.getService().getSongTypeList(body),
                absDataNetSubscriber);
    }


    /**
     * Has no fields, so Gson serializes it to {} as the request body.
     */
    public class Info {


    }


}
