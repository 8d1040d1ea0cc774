/*
 * Posts a click statistic as the JSON {"code":…,"value":…} to upStatistic and ignores the reply.
 * Gson leaves out null fields, so statis("a", null) sends {"code":"a"}.
 */
package com.evrinix.module_course.net;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.retrofit.AbsDataOnlyPost;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriberForOnlyPost;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CourseStatisticUtil extends AbsPresenter{
    public class Info{
        String code;
        String value;

        public Info(String code, String value) {
            this.code = code;
            this.value = value;
        }
    }
    public class CartoonInfo{
        String id;

        public CartoonInfo(String id) {
            this.id = id;
        }
    }
    /**
     * Builds a fresh Gson on each call, and each call starts its own request through
     * addSubscription.
     */
    public   void  statis(String code,String value){
        Info info=new Info(code,value);
        Gson gson=new Gson();
        String json = gson.toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"),
                json);
        // All three callbacks are empty, so nothing is reported back to the caller, whether the
        // post succeeds or fails.
        addSubscription(CourseService.getService().upStatistic(body), new NetSubscriberForOnlyPost<AbsDataOnlyPost>() {
            @Override
            public void onEnd() {

            }

            @Override
            public void onMyNext(AbsDataOnlyPost data) {

            }

            @Override
            public void onMyError() {

            }
        });
    }
}
