/*
 * Backs the mine tab with four independent requests, each reporting to its own MineFragmentView
 * callback: a report by id, a banner list by position, the user's info and a study summary. The
 * report, user info and study summary reach the view only on OK status; the banner list is passed
 * on whatever the status. The user info call goes through LoginAbsService and the others through
 * MineAbsService. The methods share no state within this class, so they can be called in any
 * order.
 */
package com.ixvimex.modulel_mine.presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.bean.CommonReportBean;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.HttpStatus;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.ixvimex.module_login.bean.UserInfo;
import com.ixvimex.module_login.net.LoginAbsService;
import com.ixvimex.modulel_mine.bean.MineBannarBean;
import com.ixvimex.modulel_mine.bean.StudentStatInfo;
import com.ixvimex.modulel_mine.net.MineAbsService;
import com.ixvimex.modulel_mine.view.MineFragmentView;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 我的Fragment
 */
public class MineFragmentPresenter extends AbsPresenter<MineFragmentView> {
    private Context mContext;

    public MineFragmentPresenter(Context mContext, MineFragmentView view) {
        this.mContext = mContext;
        attachView(view);
    }

    public class Info {
        private String id;

        public Info(String id) {
            this.id = id;
        }
    }

    public class BannarInfo {
        /**
         * This field is an Integer rather than an int, so a null position would be left out of the
         * JSON by Gson instead of being sent as 0.
         */
        private Integer positionType;

        public BannarInfo(Integer positionType) {
            this.positionType = positionType;
        }
    }

    public void getReport(String id) {
        // An id "3" is posted as {"id":"3"}. A null id is omitted, leaving {}.
        Info info = new Info(id);
        Gson gson = new Gson();
        String res = gson.toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), res);
        addSubscription(MineAbsService.getService().getReport(body), new NetSubscriber<AbsData<CommonReportBean>>() {
            @Override
            public void onMyNext(AbsData<CommonReportBean> d) {
                if (d.getStatus() == HttpStatus.RESULT_OK)
                    mvpView.successReportBean(d.getData());
            }

            @Override
            public void onMyError(Throwable e) {

            }

            @Override
            public void onEnd() {

            }
        });
    }

    public void getBannars(int positionType) {
        // The int argument is boxed into BannarInfo, so here the field is never null. For example,
        // position 1 gives {"positionType":1}.
        BannarInfo info = new BannarInfo(positionType);
        Gson gson = new Gson();
        String res = gson.toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), res);
        addSubscription(MineAbsService.getService().getBannarList(body), new NetSubscriber<AbsData<List<MineBannarBean>>>() {
            @Override
            public void onMyNext(AbsData<List<MineBannarBean>> d) {
                // The banner list goes to the view without a status check. A failure only logs.
                mvpView.onGetBannerList(d.getData());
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

    // 获取用户信息
    public void getUserInfo() {
        // The body is the empty string rather than serialized JSON, so no fields are sent.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), "");
        addSubscription(LoginAbsService.getService().getUserInfo(body), new NetSubscriber<AbsData<UserInfo>>() {
            @Override
            public void onMyNext(AbsData<UserInfo> d) {
                if (d.getStatus() == HttpStatus.RESULT_OK)
                    mvpView.successUserInfo(d.getData());
            }

            @Override
            public void onMyError(Throwable e) {

            }

            @Override
            public void onEnd() {

            }
        });
    }

    public void getUserStudySummary() {
        // This endpoint is called with no request body at all.
        addSubscription(MineAbsService.getService().getStdStatInfo(), new NetSubscriber<AbsData<StudentStatInfo>>() {
            @Override
            public void onMyNext(AbsData<StudentStatInfo> d) {
                if (d.getStatus() == HttpStatus.RESULT_OK)
                    mvpView.successUserStudySummary(d.getData());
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
