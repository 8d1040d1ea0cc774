/*
 * The follow-read counterpart of ChantFollowPresenter, sending readWritesType "2": it loads exam
 * items through getChantExam, uploads recordings to object storage and finishes through
 * finishChant. Unlike the chant version, sendStatus also takes scored voice results. It writes
 * each result's audio key into followReadMediaResult under its file id and sends the list itself
 * as answers. Uploads and voice results share that one map, so a voice result with the same id as
 * an upload overwrites the uploaded URL.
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
import com.evrinix.module_write.readwrite.bean.VoiceResultBean;
import com.evrinix.module_write.readwrite.bean.WriteProgressBean;
import com.evrinix.module_write.readwrite.net.WriteService;
import com.evrinix.module_write.readwrite.view.ChantView;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class FollowPresenter extends AbsPresenter<ChantView> {

    Context mContext;
    /**
     * The upload callbacks and sendStatus share this map; its keys are item or file ids. It is
     * never cleared, so entries from earlier rounds stay and are sent again.
     */
    private Map<Integer, String> followReadMediaResult = new HashMap<>();

    public FollowPresenter(Context context, ChantView iView) {
        this.mContext = context;
        attachView(iView);
    }

    /**
     * 联网获取考试数据
     */
    public void getExamData(String readWriteId) {
        // Same endpoint as the chant screen; the body differs only in readWritesType "2".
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
     * @param voiceResultBeans
     */
    public void sendStatus(String readWriteId, List<VoiceResultBean> voiceResultBeans) {
        // The StatusInfo is built before the loop, yet the entries added below still reach the
        // JSON, because StatusInfo holds the same map object, not a copy.
        StatusInfo info = new StatusInfo(followReadMediaResult, readWriteId, voiceResultBeans);
        // For example, results with file ids 1 and 2 put their speaking-audio keys under 1 and 2,
        // replacing any URLs that uploads stored there. An empty list adds nothing; a null list
        // throws here, before any request is made.
        for (VoiceResultBean bean : voiceResultBeans) {
            followReadMediaResult.put(bean.getFileId(), bean.getSpeakingAudioKey());
        }
        // The body therefore carries readWriteId, readWritesType "2", the answers list and the
        // merged map, with its Integer keys written as JSON strings.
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

    /**
     * The Disposable is dropped, so the upload is not tracked through addSubscription. On failure
     * the view gets failedUpload, as in ChantFollowPresenter.
     */
    @SuppressLint("CheckResult")
    public void handleUpload(int id, String path) {
        File file = new File(path);
        OssHelper.INSTANCE.upload(mContext, file.getName(), path, null, null)
                .retryWhen(new RetryWithDelay(2, 2000))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Consumer<AbsData<OssReturnBodyBean>>() {
                    @Override
                    public void accept(AbsData<OssReturnBodyBean> data) throws Exception {
                        // Success only records the URL; unlike the three-argument overload, the
                        // view hears nothing.
                        followReadMediaResult.put(id, data.getData().getUrl());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        Log.d("tagdd", "fail");
                        mvpView.failedUpload();
                    }
                });
    }

    /**
     * Works like the two-argument version, and also calls successUpload(cur) so the view can
     * advance. A failure calls failedUpload.
     */
    @SuppressLint("CheckResult")
    public void handleUpload(int cur,int id, String path) {
        File file = new File(path);
        OssHelper.INSTANCE.upload(mContext, file.getName(), path, null, null)
                .retryWhen(new RetryWithDelay(2, 2000))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Consumer<AbsData<OssReturnBodyBean>>() {
                    @Override
                    public void accept(AbsData<OssReturnBodyBean> data) throws Exception {
                        // id keys the stored URL, while cur is only passed back to the view.
                        followReadMediaResult.put(id, data.getData().getUrl());
                        Log.d("tagdd", "avatar: "  + data.getData().getUrl());
                        mvpView.successUpload(cur);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        Log.d("tagdd", "fail");
                        mvpView.failedUpload();
                    }
                });
    }

    public class Info {
        /**
         * Sent with exam requests; ChantFollowPresenter's Info sends "1" to the same endpoint.
         */
        String readWritesType = "2";

        public Info(String readWriteId) {
            this.readWriteId = readWriteId;
        }

        String readWriteId;
    }

    /**
     * Serialized as the finishChant body. Gson includes private and package-private fields alike,
     * so answers and followReadMediaResult both appear.
     */
    public class StatusInfo {
        String readWritesType = "2";

        public StatusInfo(Map<Integer, String> followReadMediaResult, String readWriteId, List<VoiceResultBean> answers) {
            this.followReadMediaResult = followReadMediaResult;
            this.readWriteId = readWriteId;
            this.answers = answers;
        }

        private String readWriteId;
        List<VoiceResultBean> answers;
        private Map<Integer, String> followReadMediaResult;
    }


}
