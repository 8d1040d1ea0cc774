/*
 * Posts the current step and the true and false assessment strings as a JSON body to the entrance
 * exam result endpoint, then hands the returned data to the view attached in the constructor.
 * getResult builds an Info, serializes it with Gson and subscribes through AbsPresenter's
 * addSubscription. Failures are only logged, and the view hears nothing.
 */
package com.evrinix.module_listen.exam.presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.evrinix.module_listen.exam.bean.ListenEntranceExamResultInfo;
import com.evrinix.module_listen.exam.view.ListenEntranceExamResultView;
import com.evrinix.module_listen.net.ListenService;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ListenEntranceExamResultPresenter extends AbsPresenter<ListenEntranceExamResultView> {
    private Context context;

    public ListenEntranceExamResultPresenter(Context context, ListenEntranceExamResultView listenEntranceExamResultView) {
        this.context = context;
        attachView(listenEntranceExamResultView);
    }

    public void getResult(String nowSteps, String trueAssess, String falseAssess){
        Info appInfo = new Info(nowSteps, trueAssess, falseAssess);
        String jsonString = new Gson().toJson(appInfo);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), jsonString);

        addSubscription(ListenService.getService().entranceExamResult(requestBody), new NetSubscriber<AbsData<ListenEntranceExamResultInfo>>() {

            @Override
            public void onMyNext(AbsData<ListenEntranceExamResultInfo> listenEntranceExamResultInfoAbsData) {
                // The data is forwarded as is with no null check, so the view must cope with a
                // missing result.
                mvpView.successGetData(listenEntranceExamResultInfoAbsData.getData());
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



    /**
     * Request body holder. Gson writes these three fields under the same names, so getResult("2",
     * a, b) sends nowSteps "2" together with the two assessment strings.
     */
    public class Info {
        public Info(String nowSteps, String trueAssess, String falseAssess) {
            this.nowSteps = nowSteps;
            this.trueAssess = trueAssess;
            this.falseAssess = falseAssess;
        }
        String nowSteps;
        String trueAssess;
        String falseAssess;

    }
}
