/*
 * Loads the user's class details and joins a class by invite code for MineMyClazzView.
 * getClazzDetail splits its outcome three ways by status: OK delivers the detail, 901 calls
 * onNoClazz, and any other status produces no callback. addClazz reports only an OK join; other
 * statuses and errors reach the view as nothing.
 */
package com.ixvimex.modulel_mine.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.HttpStatus;
import com.ixvimex.commonsdk.base.retrofit.AbsDataOnlyPost;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.ixvimex.modulel_mine.bean.MineClazzDetailBean;
import com.ixvimex.modulel_mine.net.MineAbsService;
import com.ixvimex.modulel_mine.view.MineMyClazzView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 我的班级
 */
public class MineClazzPresenter extends AbsPresenter<MineMyClazzView> {
    private Context mContext;

    public MineClazzPresenter(Context mContext, MineMyClazzView view) {
        this.mContext = mContext;
        attachView(view);
    }

    public class Info {

    }

    // 获取班级详情
    public void getClazzDetail() {
        // Info has no fields, so the posted body is {}.
        Info info = new Info();
        Gson gson = new Gson();
        String res = gson.toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), res);
        addSubscription(MineAbsService.getService().getClazzDetail(body), new NetSubscriber<AbsData<MineClazzDetailBean>>() {
            @Override
            public void onMyNext(AbsData<MineClazzDetailBean> d) {
                // The view needs both successClazzDetail and onNoClazz to show either state. A
                // network error calls neither.
                if (d.getStatus() == HttpStatus.RESULT_OK)
                    mvpView.successClazzDetail(d.getData());
                else if (d.getStatus() == 901)
                    mvpView.onNoClazz();
            }

            @Override
            public void onMyError(Throwable e) {

            }

            @Override
            public void onEnd() {

            }
        });
    }

    // 加入班级
    public void addClazz(String inviteCode) {
        // An invite code "AB12" is sent as {"inviteCode":"AB12"}. Gson reads the private field
        // directly, so no getter is needed.
        AddInfo info = new AddInfo(inviteCode);
        Gson gson = new Gson();
        String res = gson.toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), res);
        // This uses NetSubscriber with AbsDataOnlyPost rather than the only-post subscriber, so
        // its onMyError receives the Throwable.
        addSubscription(MineAbsService.getService().joinCLazz(body), new NetSubscriber<AbsDataOnlyPost>() {
            @Override
            public void onMyNext(AbsDataOnlyPost d) {
                if (d.getStatus() == HttpStatus.RESULT_OK)
                    mvpView.successJoinClazz();
            }

            @Override
            public void onMyError(Throwable e) {

            }

            @Override
            public void onEnd() {

            }
        });
    }

    public class AddInfo {
        private String inviteCode;

        public AddInfo(String inviteCode) {
            this.inviteCode = inviteCode;
        }
    }
}
