/*
 * Reports statistics without returning anything. Each method wraps its arguments in a small
 * payload class, serializes it with Gson into a JSON body and posts it through CartoonService. It
 * registers the call with addSubscription from the presenter base. All callbacks are empty, so the
 * caller sees nothing on success, on error or at completion.
 */
package com.evrinix.mudule_cartoon.net;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.retrofit.AbsDataOnlyPost;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriberForOnlyPost;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * No view is ever attached, and only addSubscription from the presenter base is used.
 */
public class CartoonStatisticUtil extends AbsPresenter {
    /**
     * Payload for statis, which Gson writes as {"code":...,"value":...}.
     */
    public class Info {
        String code;
        String value;
        public Info(String code, String value) {
            this.code = code;
            this.value=value;
        }
    }

    /**
     * @param code  页面名字或功能名字
     * @param value Button Edit ...
     */
    public void statis(String code, String value) {

        Info info = new Info(code, value);
        Gson gson = new Gson();
        String infoStr = gson.toJson(info);


        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), infoStr);

        // upStatistic posts to activity/statClick.json.
        addSubscription(CartoonService.getService().upStatistic(body), new NetSubscriberForOnlyPost<AbsDataOnlyPost>() {
            @Override
            public void onMyError() {

            }

            @Override
            public void onMyNext(AbsDataOnlyPost data) {

            }

            @Override
            public void onEnd() {

            }
        });

    }


    /**
     * 卡通统计的
     */
    public void statisCartoon(String id) {

        // The body becomes {"id":"12"} for an id of "12", because the id is sent as a string.
        CartoonInfo cartoonInfo= new CartoonInfo(id);
        Gson gson = new Gson();
        String infoStr = gson.toJson(cartoonInfo);



        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), infoStr);

        addSubscription(CartoonService.getService().statisCartoon(body), new NetSubscriberForOnlyPost<AbsDataOnlyPost>() {
            @Override
            public void onMyError() {

            }

            @Override
            public void onMyNext(AbsDataOnlyPost data) {

            }

            @Override
            public void onEnd() {

            }
        });

    }


    /**
     * Payload for statisCartoon, whose single field becomes the JSON key id.
     */
    public class CartoonInfo {

        public CartoonInfo(String id) {
            this.id = id;
        }
        String id;

    }
}
