/*
 * Runs list requests for an OnListActionView and hands each result back as a JSON string. getData
 * reports with action id 1 (first page) and getMoreData with action id 2 (next page), so the view
 * can choose between replacing and appending. Both wrap the given Observable in a NetSubscriber
 * and register it through addSubscription. Errors are reported with the same action id as the
 * request that failed.
 */
package com.ixvimex.commonsdk.base.list;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;

import io.reactivex.Observable;

public class BaseListPresenter extends AbsPresenter<OnListActionView> {
    /**
     * The view is attached in the constructor, so mvpView is already set when the first response
     * arrives.
     */
    public BaseListPresenter(OnListActionView view) {
        this.attachView(view);
    }

    public void getData(Observable observable){
        this.addSubscription(observable,new NetSubscriber<AbsData<JSONObject>>() {

            @Override
            public void onMyNext(AbsData<JSONObject> baseEntity) {
                    // The typed result is serialised back to JSON because the view parses it again
                    // and reads "status" from it before using the data.
                    String json=new Gson().toJson(baseEntity);
                    mvpView.onActionSuccess(1,json);

            }

            @Override
            public void onMyError(Throwable error) {
                Log.d("tagdd","listData onMyError");
                // The message is passed through as is and may be null if the throwable carries
                // none.
                mvpView.onActionException(1, error.getMessage());
            }

            @Override
            public void onEnd() {

            }

        });
    }

    public void getMoreData(Observable observable){

        this.addSubscription(observable,new NetSubscriber<AbsData<JSONObject>>() {
            @Override
            public void onMyNext(AbsData<JSONObject> baseEntity) {

                    String json=new Gson().toJson(baseEntity);
                    mvpView.onActionSuccess(2,json);
            }

            @Override
            public void onMyError(Throwable error) {

                Log.d("tagdd","onMyError");
                mvpView.onActionException(2, error.getMessage());
            }

            @Override
            public void onEnd() {

            }
        });

    }

}
