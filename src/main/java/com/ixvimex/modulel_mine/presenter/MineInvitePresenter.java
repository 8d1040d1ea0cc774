/*
 * Serves the invite-friends screen with two requests: getShare loads share content for
 * MineInviationView, and shareSuccess posts to inviteShareSuccess. Both post the empty Info body,
 * {}, to their own MineAbsService endpoints, and both expect an AbsData<Share> response. Only
 * getShare reports back to the view, and only on OK status.
 */
package com.ixvimex.modulel_mine.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.HttpStatus;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.ixvimex.modulel_mine.bean.Share;
import com.ixvimex.modulel_mine.net.MineAbsService;
import com.ixvimex.modulel_mine.view.MineInviationView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 邀请好友
 */
public class MineInvitePresenter extends AbsPresenter<MineInviationView> {
    private Context mContext;

    public MineInvitePresenter(Context mContext, MineInviationView view) {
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
        addSubscription(MineAbsService.getService().getInviteShare(body), new NetSubscriber<AbsData<Share>>() {
            @Override
            public void onMyNext(AbsData<Share> d) {
                // A non-OK status or a failure leaves the view without a callback.
                if (d.getStatus() == HttpStatus.RESULT_OK)
                    mvpView.successGetShare(d.getData());
            }

            @Override
            public void onMyError(Throwable e) {

            }

            @Override
            public void onEnd() {

            }
        });
    }

    /**
     * The view gets no callback from this request, whatever the status or error.
     */
    public void shareSuccess() {
        Info info = new Info();
        Gson gson = new Gson();
        String res = gson.toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), res);
        addSubscription(MineAbsService.getService().inviteShareSuccess(body), new NetSubscriber<AbsData<Share>>() {
            @Override
            public void onMyNext(AbsData<Share> d) {
                d.getStatus();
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
