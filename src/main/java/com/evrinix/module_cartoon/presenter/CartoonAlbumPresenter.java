/*
 * Fetches the cartoon album list for a CartoonAlbumView. getAlbums serializes an empty Info object
 * with Gson into a JSON request body and hands the CartoonService call to addSubscription. The
 * returned list goes to the view's onGetAlbums. The view is attached in the constructor, so it
 * must exist before getAlbums runs, because the success callback reads mvpView.
 */
package com.evrinix.module_cartoon.presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.evrinix.module_cartoon.bean.CartoonAlbumBean;
import com.evrinix.module_cartoon.net.CartoonService;
import com.evrinix.module_cartoon.view.CartoonAlbumView;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CartoonAlbumPresenter extends AbsPresenter<CartoonAlbumView> {
    Context mContext;

    public CartoonAlbumPresenter(Context context, CartoonAlbumView mvpView) {
        this.mContext = context;
        attachView(mvpView);
    }

    public void getAlbums() {
        Info info = new Info();
        Gson gson = new Gson();
        String json = gson.toJson(info);

        // Info declares no fields, so the JSON body carries no request parameters.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json);


        addSubscription(CartoonService.getService().getCartoonAlbumList(requestBody), new NetSubscriber<AbsData<List<CartoonAlbumBean>>>() {
            @Override
            public void onEnd() {

            }

            @Override
            public void onMyNext(AbsData<List<CartoonAlbumBean>> absData) {
                // Only the data payload of the AbsData wrapper reaches the view. On error the view
                // is not told anything; the failure is only logged.
                mvpView.onGetAlbums(absData.getData());
            }

            @Override
            public void onMyError(Throwable e) {
                Log.d("tagdd", "onMyError");
            }
        });

    }

    public class Info {

    }
}
