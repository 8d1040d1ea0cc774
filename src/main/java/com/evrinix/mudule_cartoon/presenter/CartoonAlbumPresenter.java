/*
 * Fetches the cartoon album list for an attached CartoonAlbumView. The constructor attaches the
 * view, so mvpView is set before getAlbums sends anything. getAlbums serializes an empty Info to a
 * JSON body, sends it through CartoonService, and passes the list from a successful response to
 * the view's onGetAlbums. Failures are only logged and never reach the view.
 */
package com.evrinix.mudule_cartoon.presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.evrinix.mudule_cartoon.bean.CartoonAlbumBean;
import com.evrinix.mudule_cartoon.net.CartoonService;
import com.evrinix.mudule_cartoon.view.CartoonAlbumView;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CartoonAlbumPresenter extends AbsPresenter<CartoonAlbumView> {

    Context mContext;

    public CartoonAlbumPresenter(Context context, CartoonAlbumView cartoonAlbumView) {
        mContext = context;
        attachView(cartoonAlbumView);
    }

    /**
     * Has no fields, so Gson serializes it to the JSON body {}.
     */
    public class Info {

    }

    public void getAlbums() {
        Info info = new Info();

        Gson gson = new Gson();
        String json = gson.toJson(info);
        // The media type declares UTF-8 JSON, which matches what Gson produces.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json);
        addSubscription(CartoonService.getService().getCartoonAlbumList(requestBody)
                , new NetSubscriber<AbsData<List<CartoonAlbumBean>>>() {
                    @Override
                    public void onMyNext(AbsData<List<CartoonAlbumBean>> entity) {
                        mvpView.onGetAlbums(entity.getData());
                    }

                    @Override
                    public void onMyError() {
                        Log.d("tagdd", "onMyError");
                    }

                    @Override
                    public void onEnd() {

                    }
                });
    }
}
