/*
 * Sends statistics posts and ignores their results. statis sends a code and a value to the click
 * statistics endpoint, and statisCartoon sends an episode id to the play statistics endpoint. Each
 * builds a Gson JSON body from a small inner holder and passes the Observable to addSubscription.
 */
package com.evrinix.module_cartoon.net;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.retrofit.AbsDataOnlyPost;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriberForOnlyPost;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CartoonStatisticUtil extends AbsPresenter {

    public void statis(String code, String value){

        Info info = new Info(code, value);
        String json = new Gson().toJson(info);
        final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json);
        // The end, error and success callbacks are all empty, so a failed post is dropped and the
        // caller learns nothing.
        addSubscription(CartoonService.getService().upStatistic(requestBody), new NetSubscriberForOnlyPost<AbsDataOnlyPost>() {
            @Override
            public void onEnd() {

            }

            @Override
            public void onMyError() {

            }

            @Override
            public void onMyNext(AbsDataOnlyPost response) {



            }
        });

    }

    public void statisCartoon(String id){

        CartoonInfo info = new CartoonInfo(id);
        String json = new Gson().toJson(info);
        final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json);
        // Same pattern as statis, but the body holds only the id, posted to the play statistics
        // path.
        addSubscription(CartoonService.getService().statisCartoon(requestBody), new NetSubscriberForOnlyPost<AbsDataOnlyPost>() {
            @Override
            public void onEnd() {

            }

            @Override
            public void onMyError() {

            }

            @Override
            public void onMyNext(AbsDataOnlyPost response) {




            }
        });

    }

    /**
     * Gson writes the fields under their own names, e.g. new Info("a", "b") becomes
     * {"code":"a","value":"b"}.
     */
    public class Info{

        String code;
        String value;

        public Info(String code, String value){
            this.code = code;
            this.value = value;
        }

    }

    public class CartoonInfo{

        String id;

        public CartoonInfo(String id){
            this.id = id;
        }

    }
}
