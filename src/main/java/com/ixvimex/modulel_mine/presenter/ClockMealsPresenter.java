/*
 * Fetches the clock-in meal packages and passes the list to ClockMealsView.onGetMeals. The request
 * body is Gson's serialization of the field-less Info class, which is {}, sent as UTF-8 JSON to
 * getClockMeals.
 */
package com.ixvimex.modulel_mine.presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.ixvimex.modulel_mine.bean.ClockMealInfo;
import com.ixvimex.modulel_mine.net.MineAbsService;
import com.ixvimex.modulel_mine.view.ClockMealsView;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 打卡套餐
 */
public class ClockMealsPresenter extends AbsPresenter<ClockMealsView> {
    Context mContext;

    public ClockMealsPresenter(Context mContext, ClockMealsView view) {
        this.mContext = mContext;
        attachView(view);
    }

    public class Info {

    }

    // 获取打卡套餐
    public void getMeals() {
        Info info = new Info();
        Gson gson = new Gson();
        String res = gson.toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), res);
        addSubscription(MineAbsService.getService().getClockMeals(body), new NetSubscriber<AbsData<List<ClockMealInfo>>>() {
            @Override
            public void onMyNext(AbsData<List<ClockMealInfo>> d) {
                // The list is handed over without checking the status, so the view must cope with
                // whatever getData returns. A failure is only logged.
                mvpView.onGetMeals(d.getData());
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
