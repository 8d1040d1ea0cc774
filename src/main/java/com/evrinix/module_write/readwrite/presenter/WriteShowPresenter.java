/*
 * Requests the show detail and the share info for a batch number from the WriteService API, and
 * hands each parsed payload to the attached WordShowView. Both calls wrap the id in an Info
 * object, serialize it into a JSON request body and register the call with addSubscription, so
 * results come back through NetSubscriber callbacks.
 */
package com.evrinix.module_write.readwrite.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.evrinix.module_write.readwrite.bean.ShowDataBean;
import com.evrinix.module_write.readwrite.bean.ShowShareInfo;
import com.evrinix.module_write.readwrite.net.WriteService;
import com.evrinix.module_write.readwrite.view.WordShowView;

import io.keyss.library.common.utils.GsonUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class WriteShowPresenter extends AbsPresenter<WordShowView> {

    /**
     * Stored by the constructor but not read by either request method here.
     */
    Context mContext;

    public WriteShowPresenter(Context mContext, WordShowView mvpView) {
        this.mContext = mContext;
        attachView(mvpView);
    }

    /**
     * 获取show详情内容
     *
     * @param id 批次号
     */
    public void getData(String id) {
        // Wrapping the id gives the JSON body a batchNum field instead of a bare string.
        Info info = new Info(id);
        String data = GsonUtil.INSTANCE.toJson(info,false);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), data);
        // Failures only print a stack trace, so the view is never told that a request failed.
        addSubscription(WriteService.getService().getRhythmAndFollowShowDetail(body), new NetSubscriber<AbsData<ShowDataBean>>() {
            @Override
            public void onMyError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onMyNext(AbsData<ShowDataBean> data) {
                // Only the results part of the payload reaches the view; the rest of the AbsData
                // wrapper is dropped.
                mvpView.successGetData(data.getData().getResults());
            }

            @Override
            public void onEnd() {
            }
        });
    }

    /**
     * 获取分享信息
     */
    public void getShareInfo(String id){
        Info info = new Info(id);
        // Uses a plain Gson instance, unlike getData, so the body is Gson's default serialization
        // of Info.
        String data = new Gson().toJson(info);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), data);
        addSubscription(WriteService.getService().getWriteShare(body), new NetSubscriber<AbsData<ShowShareInfo>>() {
            @Override
            public void onMyError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onMyNext(AbsData<ShowShareInfo> data) {
                // Passes the whole ShowShareInfo payload, whereas getData unwraps its results.
                mvpView.successGetShareInfo(data.getData());
            }

            @Override
            public void onEnd() {
            }
        });
    }


    public class Info {

        public Info(String id) {
            this.batchNum = id;
        }

        String batchNum;
    }
}
