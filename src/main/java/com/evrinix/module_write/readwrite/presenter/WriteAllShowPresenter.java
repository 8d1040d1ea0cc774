/*
 * Fetches all shown works for one batch number through getAllShow and passes the result to
 * WriteAllShowView's onSuccessGetData. The error and end callbacks are empty, so a failed request
 * produces no view callback.
 */
package com.evrinix.module_write.readwrite.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.evrinix.module_write.readwrite.bean.AllShowInfo;
import com.evrinix.module_write.readwrite.net.WriteService;
import com.evrinix.module_write.readwrite.view.WriteAllShowView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class WriteAllShowPresenter extends AbsPresenter<WriteAllShowView> {

    private Context context;

    public WriteAllShowPresenter(Context context, WriteAllShowView iView) {
        this.context = context;
        attachView(iView);
    }

    public void getShowAllWorks(String batchNum) {
        // The batch number goes into Info's readWriteId field, so the JSON key is readWriteId:
        // batch "B1" is sent as {"readWriteId":"B1"}.
        Info info = new Info(batchNum);
        String json = new Gson().toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json);
        addSubscription(WriteService.getService().getAllShow(body),
                new NetSubscriber<AbsData<AllShowInfo>>() {
                    @Override
                    public void onMyNext(AbsData<AllShowInfo> dataEntity) {
                        mvpView.onSuccessGetData(dataEntity.getData());
                    }

                    @Override
                    public void onEnd() {

                    }

                    @Override
                    public void onMyError(Throwable e) {

                    }
                });
    }


    /**
     * The field name, not the constructor's argument, sets the JSON key; renaming readWriteId
     * changes what the server receives.
     */
    public class Info {

        public Info(String readWriteId) {
            this.readWriteId = readWriteId;
        }

        String readWriteId;
    }
}
