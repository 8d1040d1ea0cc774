/*
 * Declares the Retrofit calls for messages. Both POST a caller-built RequestBody with JSON content
 * and accept headers; the list call yields AbsData<JSONObject>, and the read call yields
 * AbsDataOnlyPost.
 */
package com.telrilio.module_message.net;

import com.alibaba.fastjson.JSONObject;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsDataOnlyPost;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface MessageApi {

    /**
     * 消息列表
     */
    @Headers({"Content-Type: application/json",
            "Accept: application/json"})
    @POST("message/messageList.json")
    Observable<AbsData<JSONObject>> getMessagelist(@Body RequestBody body);

    /**
     * Marks one message read; MessageDetailPresenter supplies a JSON body holding the message id.
     */
    @Headers({"Content-Type: application/json",
            "Accept: application/json"})
    @POST("message/read.json")
    Observable<AbsDataOnlyPost> readMessage(@Body RequestBody body);

}
