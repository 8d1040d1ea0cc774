/*
 * Fetches the invitation share details from getShare and hands them to
 * MineInviationShareView.successShareDetail when the status is OK. The body is Gson's output for
 * the empty Info class, {}, sent as UTF-8 JSON. A non-OK status or a failed request gives the view
 * no callback.
 */
package com.ixvimex.modulel_mine.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.HttpStatus;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.ixvimex.modulel_mine.bean.MineInviationShareBean;
import com.ixvimex.modulel_mine.net.MineAbsService;
import com.ixvimex.modulel_mine.view.MineInviationShareView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MineInviationSharePresenter extends AbsPresenter<MineInviationShareView> {

    private Context mContext;

    public MineInviationSharePresenter(Context mContext, MineInviationShareView view) {
        this.mContext = mContext;
        attachView(view);
    }

    public class Info {

    }

    public void getShare() {
        Info info = new Info();
        Gson gson = new Gson();
        String res = gson.toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), res);
        addSubscription(MineAbsService.getService().getShare(body), new NetSubscriber<AbsData<MineInviationShareBean>>() {
            @Override
            public void onMyNext(AbsData<MineInviationShareBean> d) {
                // Only HttpStatus.RESULT_OK passes data on; any other status leaves the view
                // unchanged.
                if (d.getStatus() == HttpStatus.RESULT_OK)
                    mvpView.successShareDetail(d.getData());
            }

            @Override
            public void onMyError(Throwable e) {

            }

            @Override
            public void onEnd() {

            }
        });
    }
}
