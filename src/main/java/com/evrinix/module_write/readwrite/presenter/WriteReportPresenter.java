/*
 * Fetches study-report data for a numeric read-write id and hands it to the view. The id is posted
 * as a JSON number, and errors and completion leave the view untouched.
 */
package com.evrinix.module_write.readwrite.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.evrinix.module_write.readwrite.bean.WriteReportBean;
import com.evrinix.module_write.readwrite.net.WriteService;
import com.evrinix.module_write.readwrite.view.WriteReportView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class WriteReportPresenter  extends AbsPresenter<WriteReportView> {

    public WriteReportPresenter(Context context, WriteReportView mvpView) {
        attachView(mvpView);
    }

    public void getProgressData(long readWriteId){
        Info info = new Info(readWriteId);
        Gson gson = new Gson();
        String json = gson.toJson(info);
        // For id 42 Gson writes {"readWriteId":42}, a JSON number, because Info holds a long
        // rather than the string used by the day presenters.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"),json);
        addSubscription(WriteService.getService().getReportData(body), new NetSubscriber<AbsData<WriteReportBean>>() {
            @Override
            public void onMyNext(AbsData<WriteReportBean> readWriteReportBean) {
                // The data goes to the view exactly as received.
                mvpView.successGetData(readWriteReportBean.getData());
            }

            @Override
            public void onMyError(Throwable t) {
            }

            @Override
            public void onEnd() {
            }
        });
    }

    public class Info {
        /**
         * Being a primitive long, this field is never null, so the key is always present.
         */
        long readWriteId;

        public Info(long readWriteId) {
            this.readWriteId = readWriteId;
        }
    }
}
