/*
 * Fetches invitation-share details. getShare posts an empty JSON body through MineAbsService and,
 * when the status equals HttpStatus.RESULT_OK, passes the decoded MineInviationShareBean to the
 * attached MineInviationShareView. Only that success path reaches the view.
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

public class MineScorePresenter extends AbsPresenter<MineInviationShareView> {
    private Context mContext;
    public MineScorePresenter(Context context, MineInviationShareView view){
        this.mContext=context;
        attachView(view);
    }
    /**
     * Has no fields, so Gson serializes it to {} and the request sends no parameters.
     */
    public class Info{

    }

    public void getShare(){
        Info info=new Info();
        String content=new Gson().toJson(info);
        RequestBody body= RequestBody.create(MediaType.parse("application/json; charset=utf-8;"),content);
        addSubscription(MineAbsService.getService().getShare(body), new NetSubscriber<AbsData<MineInviationShareBean>>() {
            @Override
            public void onMyNext(AbsData<MineInviationShareBean> mineInviationShareBeanAbsData) {
                // Other statuses are dropped, and the error and completion handlers are empty, so
                // the view hears nothing when the request fails.
                if (mineInviationShareBeanAbsData.getStatus() == HttpStatus.RESULT_OK) {
                    mvpView.successShareDetail(mineInviationShareBeanAbsData.getData());
                }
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
