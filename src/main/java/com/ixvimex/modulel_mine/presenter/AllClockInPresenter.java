/*
 * Drives the all-clock-in screen by posting four JSON requests through MineAbsService and
 * reporting the results to the attached AllClockInView. Each public method fills a small inner
 * request class, turns it into JSON with Gson, wraps it in a UTF-8 JSON RequestBody, and hands the
 * call with its subscriber to addSubscription. The view must be attached before any request, as
 * the constructor does, because every success path calls mvpView. Check-in and make-up check-in
 * post to the same clockin endpoint and differ only in their body fields and in the view callback
 * they fire.
 */
package com.ixvimex.modulel_mine.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.HttpStatus;
import com.ixvimex.commonsdk.base.retrofit.AbsDataOnlyPost;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriberForOnlyPost;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.ixvimex.modulel_mine.bean.AllClockInRecordBean;
import com.ixvimex.modulel_mine.bean.AllClockInShareInfo;
import com.ixvimex.modulel_mine.net.MineAbsService;
import com.ixvimex.modulel_mine.view.AllClockInView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 所有打卡记录页面
 */
public class AllClockInPresenter extends AbsPresenter<AllClockInView> {
    Context mContext;

    /**
     * Attaches the view at construction, so mvpView is ready before any request method runs.
     */
    public AllClockInPresenter(Context mContext, AllClockInView view) {
        this.mContext = mContext;
        attachView(view);
    }

    // 获取打卡info请求类
    public class ClockINInfo {
        /**
         * Gson writes these fields under their own names, so renaming one changes its JSON key. A
         * field left null is omitted from the output.
         */
        String year;
        String month;
        String courseModuleId;

        public ClockINInfo(String year, String month, String courseModuleId) {
            this.year = year;
            this.month = month;
            this.courseModuleId = courseModuleId;
        }
    }

    // 获取打卡数据
    public void getAllPunchClockInfo(String year, String month, String courseModuleId) {
        // Example: year "Y", month "M" and id "12" serialize to
        // {"year":"Y","month":"M","courseModuleId":"12"}. Gson skips the synthetic outer-instance
        // reference of this inner class.
        ClockINInfo info = new ClockINInfo(year, month, courseModuleId);
        Gson gson = new Gson();
        String res = gson.toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), res);
        addSubscription(MineAbsService.getService().getAllPunchClockInfo(body), new NetSubscriber<AbsData<AllClockInRecordBean>>() {
            @Override
            public void onMyNext(AbsData<AllClockInRecordBean> d) {
                // The record data goes to the view whatever the response status. The share and
                // check-in calls below check the status first.
                mvpView.onSuccessClockInfo(d.getData());
            }

            @Override
            public void onMyError(Throwable e) {

            }

            @Override
            public void onEnd() {

            }
        });
    }

    public class ShareInfo {

    }

    // 获取分享数据
    public void getShareData() {
        // ShareInfo has no fields, so the body posted is the empty JSON object {}.
        ShareInfo info = new ShareInfo();
        Gson gson = new Gson();
        String res = gson.toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), res);
        addSubscription(MineAbsService.getService().getAllClockInShareInfo(body), new NetSubscriber<AbsData<AllClockInShareInfo>>() {
            @Override
            public void onMyNext(AbsData<AllClockInShareInfo> d) {
                // A non-OK status shows the server's message as a toast and skips the view
                // callback.
                if (d.getStatus() == HttpStatus.RESULT_OK)
                    mvpView.onSuccessShareInfo(d.getData());
                else
                    ToastUtils.show(d.getMsg());
            }

            @Override
            public void onMyError(Throwable e) {

            }

            @Override
            public void onEnd() {

            }
        });
    }

    // 打卡请求类
    public class ClockInfo {
        String courseModuleId;

        public ClockInfo(String courseModuleId) {
            this.courseModuleId = courseModuleId;
        }
    }

    public void requestClockIn(String courseModuleId) {
        // For an id "12" the body is {"courseModuleId":"12"}. A null id is omitted, and the body
        // becomes {}.
        ClockInfo info = new ClockInfo(courseModuleId);
        String postData = new Gson().toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), postData);
        addSubscription(MineAbsService.getService().clockin(body), new NetSubscriberForOnlyPost<AbsDataOnlyPost>() {
            @Override
            public void onMyNext(AbsDataOnlyPost d) {
                // On OK the view is only told that the check-in succeeded; nothing from the
                // response body is passed on.
                if (d.getStatus() == HttpStatus.RESULT_OK)
                    mvpView.onSuccessClockIn();
                else
                    ToastUtils.show(d.getMsg());
            }

            @Override
            public void onMyError() {

            }

            @Override
            public void onEnd() {

            }
        });
    }

    public class FixClockInfo {
        public String year;
        public String month;
        public String day;
        public String courseModuleId;

        public FixClockInfo(String year, String month, String day, String courseModuleId) {
            this.year = year;
            this.month = month;
            this.day = day;
            this.courseModuleId = courseModuleId;
        }
    }

    // 补签
    public void requestFixClockIn(String year, String month, String day, String courseModuleId) {
        // Posts to the same clockin endpoint as requestClockIn. The body adds year, month and day
        // alongside courseModuleId.
        FixClockInfo info = new FixClockInfo(year, month, day, courseModuleId);
        String postData = new Gson().toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), postData);
        addSubscription(MineAbsService.getService().clockin(body), new NetSubscriberForOnlyPost<AbsDataOnlyPost>() {
            @Override
            public void onMyNext(AbsDataOnlyPost d) {
                // Same rule as the share call: only status 1 reaches onSuccessFixClockIn.
                if (d.getStatus() == HttpStatus.RESULT_OK)
                    mvpView.onSuccessFixClockIn();
                else
                    ToastUtils.show(d.getMsg());
            }

            @Override
            public void onMyError() {

            }

            @Override
            public void onEnd() {

            }
        });
    }
}
