/*
 * Sends a click statistic: statis wraps type and value in an Info, Gson serializes it to a JSON
 * object with code and value keys, and the result is posted through upStatistic. The subscriber's
 * callbacks are empty, so the reply, the completion and any error are all ignored.
 */
package com.evrinix.module_write.readwrite.net;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.retrofit.AbsDataOnlyPost;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriberForOnlyPost;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class WriteStatisticUtil extends AbsPresenter {
    public void statis(String type, String value) {
        Info info = new Info(type, value);
        String json = new Gson().toJson(info);
        RequestBody back = RequestBody
                .create(MediaType.parse("application/json; charset=utf-8;"), json);
        addSubscription(WriteService.getService().upStatistic(back),
                new NetSubscriberForOnlyPost<AbsDataOnlyPost>() {
                    @Override
                    public void onMyNext(AbsDataOnlyPost data) {

                    }

                    @Override
                    public void onEnd() {

                    }

                    @Override
                    public void onMyError() {

                    }
                });
    }

    /**
     * Gson takes the keys from the field names, so renaming code or value changes the JSON the
     * server receives.
     */
    public class Info {
        public Info(String code, String value) {
            this.code = code;
            this.value = value;
        }

        String code;
        String value;
    }
}
