/*
 * Builds a click statistic as JSON with code and value fields and posts it to the
 * activity/statClick endpoint.
 */
package com.evrinix.module_listen.net;

import com.alibaba.fastjson.JSONObject;
import com.ixvimex.commonsdk.base.retrofit.SilenceRequestExtKt;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ListenStatisticUtil {

    /**
     * Forwards unchanged to statistic.
     */
    @Deprecated
    public void statis(String key, String value) {
        statistic(key, value);
    }

    public void statistic(String key, String value) {
        JSONObject json = new JSONObject();
        json.put("code", key);
        json.put("value", value);
        String str = json.toJSONString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), str);
        // The call is passed to SilenceRequestExtKt.silence rather than subscribed here.
        SilenceRequestExtKt.silence(ListenService.getService().upStatistic(body));
    }

}
