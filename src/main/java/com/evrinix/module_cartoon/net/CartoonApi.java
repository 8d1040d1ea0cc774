/*
 * Declares the Retrofit endpoints of the cartoon module. Each one posts a prebuilt JSON
 * RequestBody and returns an RxJava Observable. Relative paths resolve against the base URL set in
 * CartoonService.
 */
package com.evrinix.module_cartoon.net;

import com.alibaba.fastjson.JSONObject;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsDataOnlyPost;
import com.evrinix.module_cartoon.bean.CartoonAlbumBean;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface CartoonApi {


    /**
     * Returns a typed list of levels, while cartoonDetailList hands back a raw JSONObject for the
     * caller to read.
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("api/v2/extend/cartoonList.json")
    Observable<AbsData<List<CartoonAlbumBean>>> getCartoonAlbumList(@Body RequestBody params);

    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("cartoon/cartoonDetailList.json")
    Observable<AbsData<JSONObject>> cartoonDetailList(@Body RequestBody params);

    /**
     * Called by CartoonStatisticUtil.statis with a body holding a code and a value.
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("activity/statClick.json")
    Observable<AbsDataOnlyPost> upStatistic(@Body RequestBody params);

    /**
     * statisCartoon and cartoonStatis share the same path, headers and signature, so both send the
     * same request.
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("cartoon/statePlay.json")
    Observable<AbsDataOnlyPost> statisCartoon(@Body RequestBody params);

    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("cartoon/statePlay.json")
    Observable<AbsDataOnlyPost> cartoonStatis(@Body RequestBody params);

    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("course/getFileUrl.json")
    Observable<AbsData<CartoonVideoEncrptionInfo>> getEncrptionUrl(@Body RequestBody params);
}
