/*
 * Retrofit endpoint declarations for the lesson-lighting module: lesson lists, transition page,
 * clock-in, pre-class tests, reports, points, coupons, start and finish of a lesson, and encrypted
 * video URLs. Presenters build a JSON RequestBody, call a method through
 * InitiationService.getService(), and subscribe to the returned RxJava Observable. Every method
 * declares JSON Content-Type and Accept headers. All but one send a JSON body by POST.
 * getNewWowLessonList instead sends a GET with courseModuleId as a query parameter. Responses come
 * back wrapped in AbsData, or in AbsDataOnlyPost for start and finish, where only the call's
 * outcome matters.
 */
package com.evrinix.module_initiation.net;

import com.alibaba.fastjson.JSONArray;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsDataOnlyPost;
import com.ixvimex.commonsdk.base.entry.VideoEncrptionInfo;
import com.evrinix.module_initiation.bean.InitiationClockInRecordBean;
import com.evrinix.module_initiation.bean.InitiationProgressBean;
import com.evrinix.module_initiation.bean.InitiationReporterBean;
import com.evrinix.module_initiation.bean.InitiationUnitLessonBean;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * doInitationClockIn and goClockIn post to the same enlighten/punchClock.json path but decode the
 * payload differently, as a String or as an InitiationClockInRecordBean. Callers must pick the
 * method whose type matches what they read. initationExam and getCouponList return a raw fastjson
 * JSONArray, so the caller maps the elements itself, as InitiationReadExamPresenter does with
 * toJavaList. Retrofit Observables are cold, so no request leaves until something subscribes.
 */
public interface InitiationApi {


    /**
     * 调取课程列表
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("enlighten/enlightenLessonList.json")
    Observable<AbsData<List<InitiationUnitLessonBean>>> getEnlightenEnlightenLessonList(@Body RequestBody body);

    /**
     * 获取中间过渡页内容
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("enlighten/enlightenTransitionPage.json")
    Observable<AbsData<InitiationProgressBean>> getEnlightenProgressPage(@Body RequestBody body);

    /**
     * 打卡
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("enlighten/punchClock.json")
    Observable<AbsData<String>> doInitationClockIn(@Body RequestBody body);


    /**
     * 调取点灯打卡记录
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("enlighten/punchClockInfo.json")
    Observable<AbsData<InitiationClockInRecordBean>> getPunchClockInfo(@Body RequestBody body);

    /**
     * 测试列表
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("afterAssess/assessList.json")
    Observable<AbsData<JSONArray>> initationExam(@Body RequestBody body);

    /**
     * 调取点灯报告详情
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("enlighten/report.json")
    Observable<AbsData<InitiationReporterBean>> getInitationReporter(@Body RequestBody body);

    /**
     * 加积分接口
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("integral/addClassIngIntegral.json")
    Observable<AbsData<Integer>> postExamPoint(@Body RequestBody body);

    /**
     * 点灯打卡
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("enlighten/punchClock.json")
    Observable<AbsData<InitiationClockInRecordBean>> goClockIn(@Body RequestBody body);

    /**
     * 点灯结束
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("enlighten/finish.json")
    Observable<AbsDataOnlyPost> finishEnlighten(@Body RequestBody body);

    /**
     * 调取课程列表
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @GET("wow/enlightenLessonList.json")
    Observable<AbsData<List<InitiationUnitLessonBean>>> getNewWowLessonList(@Query("courseModuleId") String courseModuleId);

    /**
     * 点灯开始
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("enlighten/start.json")
    Observable<AbsDataOnlyPost> startEnlighten(@Body RequestBody body);

    /**
     * 调取优惠券列表
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("coupon/couponRecordList.json")
    Observable<AbsData<JSONArray>> getCouponList(@Body RequestBody body);

    /**
     * 获取加密视频的播放地址
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("course/getFileUrl.json")
    Observable<AbsData<VideoEncrptionInfo>> getEncrptionUrl(@Body RequestBody body);
}
