/*
 * Sends item-use requests from the bag screen to the userProduct endpoint and passes each raw
 * response to MallBagView.successGetData. Both methods build the same Info body from a
 * PointRewardInfo. They differ only in desProductId: userProduct sends the reward's id, and
 * uploadProduct sends 0.
 */
package com.ixvimex.modulel_mine.presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.retrofit.AbsDataOnlyPost;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriberForOnlyPost;
import com.ixvimex.modulel_mine.bean.PointRewardInfo;
import com.ixvimex.modulel_mine.net.MineAbsService;
import com.ixvimex.modulel_mine.view.MallBagView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MallBagPresenter extends AbsPresenter<MallBagView> {
    Context mContext;

    public MallBagPresenter(Context mContext, MallBagView view) {
        this.mContext = mContext;
        attachView(view);
    }

    public class Info {
        /**
         * Both fields are ints, so Gson always writes them, including when they are zero.
         */
        int fixingsType;
        int desProductId;

        public Info(int fixingsType, int desProductId) {
            this.fixingsType = fixingsType;
            this.desProductId = desProductId;
        }
    }

    public void userProduct(PointRewardInfo rewardInfo) {
        // Example: a reward with fixingsType 2 and id 7 gives {"fixingsType":2,"desProductId":7}.
        // rewardInfo must not be null.
        Info info = new Info(rewardInfo.getFixingsType(), rewardInfo.getId());
        Gson gson = new Gson();
        String res = gson.toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), res);
        addSubscription(MineAbsService.getService().userProduct(body), new NetSubscriberForOnlyPost<AbsDataOnlyPost>() {
            @Override
            public void onMyNext(AbsDataOnlyPost d) {
                // There is no status check here; successGetData receives the response whatever it
                // holds.
                mvpView.successGetData(d);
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

    public void uploadProduct(PointRewardInfo rewardInfo) {
        // With fixingsType 2 this sends {"fixingsType":2,"desProductId":0} to the same endpoint as
        // userProduct, so the server sees desProductId 0 where userProduct would send a reward id.
        Info info = new Info(rewardInfo.getFixingsType(), 0);
        Gson gson = new Gson();
        String res = gson.toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), res);
        addSubscription(MineAbsService.getService().userProduct(body), new NetSubscriberForOnlyPost<AbsDataOnlyPost>() {
            @Override
            public void onMyNext(AbsDataOnlyPost d) {
                mvpView.successGetData(d);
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
