/*
 * Loads purchase records of a given type for BuyRecordView through getBuyRecord_v2. Both methods
 * make the same request and differ only in which view callback receives the list: onGetData or
 * onGetData2. A failure is logged under the tag "tagdd", and the view gets no callback.
 */
package com.ixvimex.modulel_mine.presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.ixvimex.modulel_mine.bean.BuyRecordBean;
import com.ixvimex.modulel_mine.net.MineAbsService;
import com.ixvimex.modulel_mine.view.BuyRecordView;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 购物记录
 */
public class BuyRecordPresenter extends AbsPresenter<BuyRecordView> {
    Context mContext;

    public BuyRecordPresenter(Context mContext, BuyRecordView view) {
        this.mContext = mContext;
        attachView(view);
    }

    public class Info {
        int type;

        public Info(int type) {
            this.type = type;
        }
    }

    // 获取记录
    public void getRecord(int type) {
        Info info = new Info(type);
        Gson gson = new Gson();
        String res = gson.toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), res);
        // The type is passed straight to getBuyRecord_v2 as an argument. The resulting list goes
        // to the view without a status check.
        addSubscription(MineAbsService.getService().getBuyRecord_v2(type), new NetSubscriber<AbsData<List<BuyRecordBean>>>() {
            @Override
            public void onMyNext(AbsData<List<BuyRecordBean>> d) {
                mvpView.onGetData(d.getData());
            }

            @Override
            public void onMyError(Throwable e) {
                Log.d("tagdd", "onMyError");
            }

            @Override
            public void onEnd() {

            }
        });
    }

    // 获取记录
    public void getRecord2(int type) {
        Info info = new Info(type);
        Gson gson = new Gson();
        String res = gson.toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;hasBody = true;"), res);
        addSubscription(MineAbsService.getService().getBuyRecord_v2(type), new NetSubscriber<AbsData<List<BuyRecordBean>>>() {
            @Override
            public void onMyNext(AbsData<List<BuyRecordBean>> d) {
                // Makes the same request as getRecord and differs only in the callback, so the
                // caller picks which view list the result fills by choosing the method.
                mvpView.onGetData2(d.getData());
            }

            @Override
            public void onMyError(Throwable e) {
                Log.d("tagdd", "onMyError");
            }

            @Override
            public void onEnd() {

            }
        });
    }
}
