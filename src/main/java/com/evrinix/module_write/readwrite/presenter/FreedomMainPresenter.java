/*
 * Follows the same flow as ChantMainPresenter for the freedom follow screen. It loads the progress
 * record for a read-write id, tags it with transition type "spelling" and the id, caches it and
 * passes it to FreedomFollowMainView. gotoShow then opens WriteReadShowAct with the cached batch
 * number. Before that, it shows a toast and stops if nothing is loaded yet or the record says no
 * works exist.
 */
package com.evrinix.module_write.readwrite.presenter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.evrinix.module_write.readwrite.activity.WriteReadShowAct;
import com.evrinix.module_write.readwrite.bean.WriteProgressBean;
import com.evrinix.module_write.readwrite.net.WriteService;
import com.evrinix.module_write.readwrite.view.FreedomFollowMainView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class FreedomMainPresenter extends AbsPresenter<FreedomFollowMainView> {


    private Context context;

    public FreedomMainPresenter(Context context, FreedomFollowMainView iView) {
        this.context = context;
        attachView(iView);
    }

    /**
     * Holds the last successfully loaded record. It stays null until a response with non-null data
     * arrives, which gotoShow checks.
     */
    WriteProgressBean data;

    public void getProgressData(String readWriteId) {
        Info info = new Info(readWriteId);
        String json = new Gson().toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json);
        addSubscription(WriteService.getService().getWriteProgressData(body),
                new NetSubscriber<AbsData<WriteProgressBean>>() {
                    @Override
                    public void onMyNext(AbsData<WriteProgressBean> dataEntity) {
                        if (dataEntity == null || dataEntity.getData() == null) {
                            return;
                        }
                        data = dataEntity.getData();
                        // Tagged before the view sees it; the object handed to the view below is
                        // this same instance, so the view gets the type and id too.
                        data.setTransitionType("spelling");
                        data.setId(readWriteId);
                        Log.d("tagdd", "url: " + data.getChildSongUrl());
                        mvpView.onSuccessGetProgressData(dataEntity.getData());
                    }

                    @Override
                    public void onEnd() {

                    }

                    @Override
                    public void onMyError(Throwable e) {

                    }
                });
    }

    public void gotoShow() {

        // Covers a tap that comes before the load finishes, or after a load that returned no data.
        if (data == null) {
            ToastUtils.show("请稍后再尝试");
            return;
        }

        if (!data.isHaveWorks()){
            ToastUtils.show("请先完成作品");
            return;
        }

        // Only the batch number is passed on; the show screen gets nothing else from this record.
        context.startActivity(new Intent(context, WriteReadShowAct.class).putExtra(WriteReadShowAct.BATCH_NUM, data.getBatchNum()));
    }

    public class Info {

        public Info(String readWriteId) {
            this.readWriteId = readWriteId;
        }

        String readWriteId;
    }

}
