/*
 * Fetches the system settings for the loading screen. getSysSetting posts a JSON body to the
 * settings endpoint. It forwards the outcome to the AppLoadingView given to the constructor:
 * successGetSysSetting receives the unwrapped SysSetting, and failGetSysSetting receives the
 * error.
 */
package com.evrinix.spokenstar;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.ixvimex.commonbridge.bean.SysSetting;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.evrinix.spokenstar.net.AppService;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 获取系统设置参数
 * */
public class AppLoadingPresenter extends AbsPresenter<AppLoadingView> {

    private Context context;

    public AppLoadingPresenter(Context context, AppLoadingView view) {
        this.context = context;
        attachView(view);
    }


    public void getSysSetting() {
        Info info = new Info();
        String json = new Gson().toJson(info);
        // Info declares no fields, so Gson writes it as an empty JSON object, and that is the
        // whole request body.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json);
        addSubscription(AppService.getService().getSysSetting(body), new NetSubscriber<AbsData<SysSetting>>() {
            @Override
            public void onMyError(Throwable e) {
                // The error is logged under the endpoint path before the view hears of it.
                Log.e("AppLoadingPresenter", "auth/sysSetting.json", e);
                mvpView.failGetSysSetting(e);
            }

            @Override
            public void onMyNext(AbsData<SysSetting> data) {
                mvpView.successGetSysSetting(data.getData());
            }

            @Override
            public void onEnd() {}
        });
    }

    public class Info{

    }

}
