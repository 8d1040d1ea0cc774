/*
 * Loads the user's coupons, filtered by a status string, and delivers them to the attached
 * CouponListView as CouponBean objects. The view is attached in the constructor. Each getCouppons
 * call sends one request, and its result arrives in onGetList.
 */
package com.evrinix.module_course.presenter;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.evrinix.module_course.bean.CouponBean;
import com.evrinix.module_course.net.CourseService;
import com.evrinix.module_course.view.CouponListView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CouponPresenter extends AbsPresenter<CouponListView> {


    Context mContext;
    public CouponPresenter(Context context, CouponListView couponListView) {
        mContext=context;
        attachView(couponListView);
    }

    /**
     * The body is {"status":…}; Gson leaves out a null status, which gives {}.
     */
    public void getCouppons(String status){
        Info info=new Info(status);
        Gson gson=new Gson();
        String json = gson.toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"),
                json);
        addSubscription(CourseService.getService().getCouponList(body), new NetSubscriber<AbsData<JSONArray>>() {
            @Override
            public void onEnd() {

            }

            @Override
            public void onMyNext(AbsData<JSONArray> data) {
                // toJavaList maps each element of the fastjson array to a CouponBean. On failure
                // only a debug log line is written, and the view gets no callback.
                mvpView.onGetList(data.getData().toJavaList(CouponBean.class));
            }

            @Override
            public void onMyError(Throwable e) {
                Log.d("tagdd","onMyError");

            }
        });
    }

    public class Info{

        String status;

        public Info(String status) {
            this.status = status;
        }
    }
}
