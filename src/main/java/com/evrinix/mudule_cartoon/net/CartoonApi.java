/*
 * Retrofit declarations for the cartoon module's POST endpoints. Each takes a prebuilt JSON
 * RequestBody and returns an RxJava Observable of the server's response wrapper.
 * CartoonService.getService() supplies the implementation.
 */
package com.evrinix.mudule_cartoon.net;

import com.alibaba.fastjson.JSONObject;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsDataOnlyPost;
import com.evrinix.mudule_cartoon.bean.CartoonAlbumBean;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

public interface CartoonApi {
    @Headers({ "Content-Type: application/json", "Accept: application/json" })
    @POST("api/v2/extend/cartoonList.json")
    Observable<AbsData<List<CartoonAlbumBean>>> getCartoonAlbumList(@Body RequestBody id);

    /**
     * Generic click statistic, which CartoonStatisticUtil.statis posts with a code and value pair.
     */
    @Headers({ "Content-Type: application/json", "Accept: application/json" })
    @POST("activity/statClick.json")
    Observable<AbsDataOnlyPost> upStatistic(@Body RequestBody info);

    /**
     * Page data comes back as an untyped fastjson JSONObject for the caller to unpack.
     */
    @Headers({ "Content-Type: application/json", "Accept: application/json" })
    @POST("cartoon/cartoonDetailList.json")
    Observable<AbsData<JSONObject>> cartoonDetailList(@Body RequestBody info);



    /**
     * Posts a completeUrl and returns a CartoonVideoEncrptionInfo holding a url, as used by
     * CartoonVideoEncrptionUtils.
     */
    @Headers({ "Content-Type: application/json", "Accept: application/json" })
    @POST("course/getFileUrl.json")
    Observable<AbsData<CartoonVideoEncrptionInfo>> getEncrptionUrl(@Body RequestBody params);

    /**
     * 统计使用的
     */
    @Headers({ "Content-Type: application/json", "Accept: application/json" })
    @POST("cartoon/statePlay.json")
    Observable<AbsDataOnlyPost> cartoonStatis(@Body RequestBody info);


    /**
     * Posts to the same path as cartoonStatis, and CartoonStatisticUtil.statisCartoon uses this
     * one.
     */
    @Headers({ "Content-Type: application/json", "Accept: application/json" })
    @POST("cartoon/statePlay.json")
    Observable<AbsDataOnlyPost> statisCartoon(@Body RequestBody info);

}
