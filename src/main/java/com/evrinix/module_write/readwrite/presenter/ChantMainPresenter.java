/*
 * Loads the progress record for one read-write id, tags it with transition type "spelling" and its
 * id, caches it in data and passes it to ChantMainView. gotoShow depends on that cached record. It
 * stops with a toast until a load has succeeded, or while the record reports no works. Otherwise
 * it opens WriteReadShowAct with the record's batch number.
 */
package com.evrinix.module_write.readwrite.presenter;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.evrinix.module_write.readwrite.activity.WriteReadShowAct;
import com.evrinix.module_write.readwrite.bean.WriteProgressBean;
import com.evrinix.module_write.readwrite.net.WriteService;
import com.evrinix.module_write.readwrite.view.ChantMainView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ChantMainPresenter extends AbsPresenter<ChantMainView> {


    private Context context;

    public ChantMainPresenter(Context context, ChantMainView iView) {
        this.context = context;
        attachView(iView);
    }

    /**
     * Stays null until getProgressData gets non-null data; each later successful load replaces it.
     * Only gotoShow reads it.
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
                        // An empty response leaves data and the view untouched, so gotoShow keeps
                        // showing its try-later toast.
                        if (dataEntity == null || dataEntity.getData() == null) {
                            return;
                        }
                        data = dataEntity.getData();
                        data.setTransitionType("spelling");
                        data.setId(readWriteId);
                        // The view receives the same object stored in data, so it also sees the
                        // type and id set just above.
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

        if (data == null) {
            ToastUtils.show("请稍后再尝试");
            return;
        }

        // A loaded record without works blocks navigation with a finish-your-work-first toast.
        if (!data.isHaveWorks()) {
            ToastUtils.show("请先完成作品");
            return;
        }

        // Only the batch number travels to the show screen, under WriteReadShowAct.BATCH_NUM.
        context.startActivity(new Intent(context, WriteReadShowAct.class).putExtra(WriteReadShowAct.BATCH_NUM, data.getBatchNum()));
    }

    public class Info {

        public Info(String readWriteId) {
            this.readWriteId = readWriteId;
        }

        String readWriteId;
    }

}
