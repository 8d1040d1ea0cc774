/*
 * Drives a chant follow-read screen: it fetches exam items for a read-write id, uploads each
 * recorded file to object storage, and reports completion together with the collected URLs. Each
 * upload writes its URL into followReadMediaResult under the item id, and sendStatus serializes
 * that same map, so only uploads that have already finished are included. Results reach the
 * ChantView through successGetData, successUpload, failedUpload and showEnd. Both request bodies
 * carry readWritesType "1".
 */
package com.evrinix.module_write.readwrite.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.oss.OssHelper;
import com.ixvimex.commonsdk.base.oss.OssReturnBodyBean;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.ixvimex.commonsdk.base.transformer.RxSchedulerHelper;
import com.ixvimex.commonsdk.base.utils.RetryWithDelay;
import com.evrinix.module_write.readwrite.bean.ExamBean;
import com.evrinix.module_write.readwrite.bean.WriteProgressBean;
import com.evrinix.module_write.readwrite.net.WriteService;
import com.evrinix.module_write.readwrite.view.ChantView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ChantFollowPresenter extends AbsPresenter<ChantView> {

    Context mContext;
    /**
     * Maps item id to uploaded URL. A second upload for the same id replaces the earlier URL.
     * Nothing in this class clears the map, so entries last for the presenter's whole life and are
     * sent with every sendStatus call.
     */
    private Map<Integer, String> followReadMediaResult = new HashMap<>();

    public ChantFollowPresenter(Context context, ChantView iView) {
        this.mContext = context;
        attachView(iView);
    }

    /**
     * 联网获取考试数据
     */
    public void getExamData(String readWriteId) {
        // Gson turns Info's fields into JSON keys, so readWriteId "42" produces a body holding
        // readWritesType "1" and readWriteId "42".
        Info info = new Info(readWriteId);
        String json = new Gson().toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json);
        addSubscription(WriteService.getService().getChantExam(body),
                new NetSubscriber<AbsData<List<ExamBean>>>() {
                    @Override
                    public void onMyNext(AbsData<List<ExamBean>> dataEntity) {
                        mvpView.successGetData(dataEntity.getData());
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
     * 读写完成
     *
     * @param readWriteId
     */
    public void sendStatus(String readWriteId) {
        // StatusInfo keeps a reference to the live map rather than a copy, so the JSON holds
        // whatever uploads have completed when toJson runs. Gson writes the Integer keys as JSON
        // strings, so entry 3 becomes "3" with its URL as the value.
        StatusInfo info = new StatusInfo(followReadMediaResult, readWriteId);
        String json = new Gson().toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json);
        addSubscription(WriteService.getService().finishChant(body),
                new NetSubscriber<AbsData<WriteProgressBean>>() {
                    @Override
                    public void onMyNext(AbsData<WriteProgressBean> dataEntity) {
                        mvpView.showEnd(dataEntity.getData());
                    }

                    @Override
                    public void onEnd() {

                    }

                    @Override
                    public void onMyError(Throwable e) {

                    }
                });
    }

    @SuppressLint("CheckResult")
    public void handleUpload(int id, String path) {
        File file = new File(path);
        // Only the file name and the full path go to OssHelper. retryWhen hands failures to
        // RetryWithDelay(2, 2000), so the error consumer runs only once that handler stops
        // resubscribing.
        OssHelper.INSTANCE.upload(mContext, file.getName(), path, null, null)
                .retryWhen(new RetryWithDelay(2, 2000))
                .compose(RxSchedulerHelper.io_main())
                .subscribe((data) -> {
                    // Runs only after a successful upload and stores the URL under id for the next
                    // sendStatus. This overload never tells the view about success.
                    followReadMediaResult.put(id, data.getData().getUrl());
                    Log.d("tagdd", "律动时光2参: " + data.getData().getUrl());
                }, e -> {
                    e.printStackTrace();
                    mvpView.failedUpload();
                });
    }

    /**
     * Same as the two-argument upload, but it also reports successUpload(position) so the view
     * knows which item finished. Only id keys the stored URL; position is just echoed back.
     */
    @SuppressLint("CheckResult")
    public void handleUpload(int position, int id, String path) {
        File file = new File(path);
        OssHelper.INSTANCE.upload(mContext, file.getName(), path, null, null)
                .retryWhen(new RetryWithDelay(2, 2000))
                .compose(RxSchedulerHelper.io_main())
                .subscribe((data) -> {
                    followReadMediaResult.put(id, data.getData().getUrl());
                    Log.d("tagdd", "律动时光3参: " + data.getData().getUrl());
                    mvpView.successUpload(position);
                }, e -> {
                    e.printStackTrace();
                    mvpView.failedUpload();
                });
    }


    public class Info {
        /**
         * This is a fixed value sent with every exam request. FollowPresenter's Info sends "2" to
         * the same getChantExam call.
         */
        String readWritesType = "1";

        public Info(String readWriteId) {
            this.readWriteId = readWriteId;
        }

        String readWriteId;
    }

    /**
     * This is the finishChant body: the id-to-URL map plus the read-write id and type "1".
     */
    public class StatusInfo {
        String readWritesType = "1";

        public StatusInfo(Map<Integer, String> followReadMediaResult, String readWriteId) {
            this.followReadMediaResult = followReadMediaResult;
            this.readWriteId = readWriteId;
        }

        private String readWriteId;
        private Map<Integer, String> followReadMediaResult;
    }
}
