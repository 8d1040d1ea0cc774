/*
 * Sends the mark-as-read request for one message and discards its outcome. readMessage wraps the
 * id in Info, serializes it with Gson into a JSON RequestBody, and hands the resulting Observable
 * to addSubscription from AbsPresenter. Every callback is empty, so success, failure and
 * completion all pass silently.
 */
package com.telrilio.module_message.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.telrilio.module_message.net.MessageService;
import com.ixvimex.commonsdk.base.retrofit.AbsDataOnlyPost;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriberForOnlyPost;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MessageDetailPresenter extends AbsPresenter {
    Context mContext;

    public MessageDetailPresenter(Context mContext) {
        this.mContext = mContext;
    }

    public void readMessage(String id) {
        // For id "42" the body is {"id":"42"}; the id stays a JSON string, not a number.
        Info reqInfo = new Info(id);
        String reqJson = new Gson().toJson(reqInfo);
        okhttp3.RequestBody reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), reqJson);
        addSubscription(MessageService.getService().readMessage(reqBody), new NetSubscriberForOnlyPost<AbsDataOnlyPost>() {
            @Override
            public void onMyNext(AbsDataOnlyPost t) {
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
     * Gson writes the field name id as the JSON key, so renaming it changes the request.
     */
    public class Info {

        public Info(String id) {
            this.id = id;
        }

        String id;
    }
}
