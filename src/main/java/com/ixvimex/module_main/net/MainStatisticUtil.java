/*
 * Sends fire-and-forget statistic reports as JSON POSTs through MainService. Each method wraps its
 * arguments in a small inner class, serializes it with Gson and hands the call to the inherited
 * addSubscription with a subscriber whose callbacks are all empty, so neither success nor failure
 * reaches the caller. No view is attached, so callers such as MainAlertDialog can simply create an
 * instance per report.
 */
package com.ixvimex.module_main.net;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.retrofit.AbsDataOnlyPost;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriberForOnlyPost;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MainStatisticUtil extends AbsPresenter {
    /**
     * 用户统计
     * @param code
     */
    public void statis(String code,String value) {
        // Field names become JSON keys: Info("a","b") serializes to {"code":"a","value":"b"}, and
        // a null value is dropped under Gson's default settings.
        Info info = new Info(code,value);
        String infoJson = new Gson().toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), infoJson);
        addSubscription(MainService.getService().upStatistic(body), new NetSubscriberForOnlyPost<AbsDataOnlyPost>() {

            @Override
            public void onMyNext(AbsDataOnlyPost absDataOnlyPost) {

            }

            @Override
            public void onEnd() {

            }

            @Override
            public void onMyError() {
            }
        });
    }
	public void statisCartoon(String id) {
        // Produces a body with a single id key, e.g. {"id":"7"}, sent to the statisCartoon
        // endpoint rather than upStatistic.
        CartoonInfo info = new CartoonInfo(id);
        String infoJson = new Gson().toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), infoJson);
        addSubscription(MainService.getService().statisCartoon(body), new NetSubscriberForOnlyPost<AbsDataOnlyPost>() {

            @Override
            public void onMyNext(AbsDataOnlyPost absDataOnlyPost) {

            }

            @Override
            public void onEnd() {

            }

            @Override
            public void onMyError() {
            }
        });
    }
    public class Info{
        String code;
        String value;
        public Info(String code,String value){
            this.code=code;
            this.value=value;
        }
    }
	public class CartoonInfo{
        String id;
        public CartoonInfo(String id){
            this.id=id;
        }
    }
}
