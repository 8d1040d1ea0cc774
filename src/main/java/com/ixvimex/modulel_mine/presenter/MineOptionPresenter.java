/*
 * Fetches an option list and hands it to the view passed to the constructor. getOptions serializes
 * an empty Info with Gson, posts it as a JSON body through MineAbsService, and the success
 * callback forwards the payload to mvpView.
 */
package com.ixvimex.modulel_mine.presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.ixvimex.modulel_mine.bean.MineOptionBean;
import com.ixvimex.modulel_mine.net.MineAbsService;
import com.ixvimex.modulel_mine.view.MineOptionView;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MineOptionPresenter extends AbsPresenter<MineOptionView> {
    Context mContext;
    public MineOptionPresenter(Context context, MineOptionView view){
        this.mContext=context;
        this.attachView(view);
    }


    /**
     * Has no fields, so Gson writes it as {} and the request carries no parameters.
     */
    public class Info{

    }

    public void getOptions(){
        Info info=new Info();
        String content=new Gson().toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), content);
        addSubscription(MineAbsService.getService().getOptionList(body), new NetSubscriber<AbsData<List<MineOptionBean>>>() {
            @Override
            public void onMyNext(AbsData<List<MineOptionBean>> listAbsData) {
                // There is no status check here, unlike the other presenters, so whatever getData
                // returns reaches the view, even for a non-OK response.
                mvpView.onGetOptions(listAbsData.getData());
            }

            @Override
            public void onMyError(Throwable e) {
                // Failures are only logged, and the view gets no callback.
                Log.d("tagdd","onMyError");
            }

            @Override
            public void onEnd() {

            }
        });
    }
}
