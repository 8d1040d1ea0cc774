/*
 * Exchanges a goods item by posting its id to exchangeGoods and reports the outcome to
 * ExchangeGoodView. For example, a goods id "5" becomes the body {"id":"5"}.
 */
package com.ixvimex.modulel_mine.presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.retrofit.AbsDataOnlyPost;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriberForOnlyPost;
import com.ixvimex.modulel_mine.net.MineAbsService;
import com.ixvimex.modulel_mine.view.ExchangeGoodView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 兑换商品
 */
public class ExchangePresenter extends AbsPresenter<ExchangeGoodView> {
    private Context context;

    public ExchangePresenter(Context context, ExchangeGoodView view) {
        this.context = context;
        attachView(view);
    }

    public class Info {
        String id;

        public Info(String id) {
            this.id = id;
        }
    }

    public void exchange(String goodsId) {
        Info info = new Info(goodsId);
        Gson gson = new Gson();
        String res = gson.toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), res);
        addSubscription(MineAbsService.getService().exchangeGoods(body), new NetSubscriberForOnlyPost<AbsDataOnlyPost>() {

            @Override
            public void onMyNext(AbsDataOnlyPost d) {
                Log.d("tagdd", "onMyNext");
                // The whole response is passed to the view without a status check, so
                // successExchange must read the status and message itself.
                mvpView.successExchange(d);
            }

            @Override
            public void onMyError() {
                // Any failure reaches the view as the fixed text 兑换失败. The error itself is not
                // passed on, because this subscriber's onMyError takes no parameter.
                mvpView.onErrorExchange("兑换失败");
                Log.d("tagdd", "onMyError");
            }

            @Override
            public void onEnd() {
                Log.d("tagdd", "onEnd");
            }
        });
    }
}
