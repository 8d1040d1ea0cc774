/*
 * Declares the home module's HTTP endpoints for Retrofit; each call returns an RxJava Observable
 * of the decoded response. POST methods take a ready-built RequestBody, so the caller serialises
 * the parameters to JSON itself, while GET methods send query parameters or nothing. Responses
 * typed AbsData carry a payload type; AbsDataOnlyPost takes no type argument.
 */
package com.ixvimex.module_main.net;

import com.alibaba.fastjson.JSONObject;
import com.ixvimex.commonbridge.bean.UserSetting;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsDataOnlyPost;
import com.ixvimex.module_main.bean.BannerBean;
import com.ixvimex.module_main.bean.ExtentionIndexBookListBean;
import com.ixvimex.module_main.bean.ExtentionIndexVideoListBean;
import com.ixvimex.module_main.bean.ExtentionPermissionBean;
import com.ixvimex.module_main.bean.MainAlertBean;
import com.ixvimex.module_main.bean.MainCourseBean;
import com.ixvimex.module_main.bean.MainCoursesBean;
import com.ixvimex.module_main.bean.MainNewMessageBean;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The main page's endpoints: the four tabs' lists, banners, popups and statistics.
 */
public interface MainApi {

    /**
     * Two statistics reports, of clicks and of cartoon plays; only the base response comes back.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("activity/statClick.json")
    Observable<AbsDataOnlyPost> upStatistic(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("cartoon/statePlay.json")
    Observable<AbsDataOnlyPost> statisCartoon(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("main/getCourseList.json")
    Observable<AbsData<List<MainCourseBean>>> getCourseList(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("main/getBannerList.json")
    Observable<AbsData<List<BannerBean>>> getBannerList(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("main/changeModule.json")
    Observable<AbsDataOnlyPost> changeModule(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("fixedPrimaryClassController/userSetting.json")
    Observable<AbsData<UserSetting>> getUserSettingMain(@Body RequestBody body);

    /**
     * Takes no arguments; the result is decoded into ExtentionPermissionBean.
     */
    @Headers({"Accept: application/json"})
    @GET("main/permission.json")
    Observable<AbsData<ExtentionPermissionBean>> permission();

    /**
     * position goes in the query string; getMainAlert below sends its parameters in a JSON body
     * instead.
     */
    @Headers({"Accept: application/json"})
    @GET("main/getMainAlert_v2.json")
    Observable<AbsData<MainAlertBean>> getMainAlert_v2(@Query("position") int position);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("main/getMainAlert.json")
    Observable<AbsData<MainAlertBean>> getMainAlert(@Body RequestBody body);

    @Headers({"Accept: application/json"})
    @GET("main/getExtentionIndexPicBooks.json")
    Observable<AbsData<ExtentionIndexBookListBean>> getExtentionIndexPicBooks();

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path the
     * base URL has, unlike the relative paths of the other endpoints here.
     */
    @Headers({"Accept: application/json"})
    @GET("/extension/series/page.json")
    Observable<AbsData<ExtentionIndexVideoListBean>> getExtentionIndexVideos(
            @Query("current") int current,
            @Query("size") int size,
            @Query("seriesModuleCode") String seriesModuleCode);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("main/getCourseMealsList.json")
    Observable<AbsData<List<MainCoursesBean>>> getCourseMealsList(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("main/getMessageHint.json")
    Observable<AbsData<MainNewMessageBean>> getMessageHint(@Body RequestBody body);

    /**
     * The data is left as an untyped fastjson JSONObject, so the caller picks the fields out
     * itself.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("main/getShows.json")
    Observable<AbsData<JSONObject>> getShows(@Body RequestBody body);

    /**
     * Not under the main/ prefix the other home-page calls use; only the base response is decoded.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("api/v2/home/getFreeCourse.json")
    Observable<AbsDataOnlyPost> getFreeCourse(@Body RequestBody body);
}
