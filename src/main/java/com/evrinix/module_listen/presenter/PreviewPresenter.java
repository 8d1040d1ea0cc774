/*
 * Asks the server to start a lesson for preview and hands the lesson detail to the view.
 * startClass sends the lesson id and view type as JSON; a RESULT_OK status passes the data to
 * getLessonData, and any other status shows the server's message as a toast.
 */
package com.evrinix.module_listen.presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.HttpStatus;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.evrinix.module_listen.bean.ListenLessonDetail;
import com.evrinix.module_listen.net.ListenService;
import com.evrinix.module_listen.view.PreviewView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * description：点击预习到接口方法presenter
 */
public class PreviewPresenter extends AbsPresenter<PreviewView> {
    private Context context;

    public PreviewPresenter(Context context, PreviewView mvpView) {
        this.context = context;
        attachView(mvpView);
    }

    /**
     * Gson serializes it as {"courseLessonId":"…","viewType":"…"}.
     */
    public class DataInfo {
        String courseLessonId;
        String viewType;

        public DataInfo(String courseLessonId, String viewType) {
            this.courseLessonId = courseLessonId;
            this.viewType = viewType;
        }
    }

    /**
     * 获取点击预习，上课id
     */
    public void startClass(String courseLessonId, String viewType) {
        PreviewPresenter.DataInfo info = new PreviewPresenter.DataInfo(courseLessonId, viewType);
        String json = new Gson().toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json);
        addSubscription(ListenService.getService().startClass(body), new NetSubscriber<AbsData<ListenLessonDetail>>() {
            @Override
            public void onMyError(Throwable e) {
                // Network failures are only logged; the view gets no callback.
                Log.d("tagdd","onMyError");
            }

            @Override
            public void onMyNext(AbsData<ListenLessonDetail> listenLessonDetailAbsData) {
                // Only RESULT_OK reaches the view; status 603 and every other status show msg the
                // same way.
                if (listenLessonDetailAbsData.getStatus() == HttpStatus.RESULT_OK) {
                    mvpView.getLessonData(listenLessonDetailAbsData.getData());
                } else if (listenLessonDetailAbsData.getStatus() == 603) {
                    ToastUtils.show(listenLessonDetailAbsData.getMsg());
                } else {
                    ToastUtils.show(listenLessonDetailAbsData.getMsg());
                }
            }

            @Override
            public void onEnd() {
            }
        });
    }
}
