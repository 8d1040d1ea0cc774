/*
 * Retrofit service for the app's backend calls, each returned as an RxJava Observable that sends
 * nothing until it is subscribed. Most endpoints POST a JSON RequestBody built by the caller and
 * declare JSON Content-Type and Accept headers. Replies are read either as AbsData wrapping a
 * typed payload or as AbsDataOnlyPost. Paths with a leading slash resolve from the host root,
 * while the others resolve relative to the base URL's path.
 */
package com.ixvimex.commonsdk.base.retrofit;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;
import com.ixvimex.commonsdk.base.bean.CourseLessonIdBean;
import com.ixvimex.commonsdk.base.entry.VideoEncrptionInfo;
import com.ixvimex.commonsdk.base.oss.OssBean;
import com.ixvimex.commonsdk.base.upyun.UpyunInfo;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * getOssToken is the only GET: its fileName becomes a query parameter, so getOssToken("a.png")
 * requests /upload/sts/aliyun.json?fileName=a.png from the host root. postRepeatGuide is the only
 * method that takes a bean, which the configured converter serializes, instead of a RequestBody.
 */
public interface AbsApi {

    /**
     * The reply is read as AbsDataOnlyPost, which has no typed payload parameter, unlike the
     * AbsData endpoints.
     */
    @Headers({"Content-Type: application/json",
            "Accept: application/json"})
    @POST("qrTv/setCodeAndToken.json")
    Observable<AbsDataOnlyPost> sendTvCode(@Body RequestBody requestBody);


    /**
     * The payload stays an untyped fastjson JSONObject, so no response class fixes its fields.
     */
    @Headers({"Content-Type: application/json",
            "Accept: application/json"})
    @POST("study/childrenSongPage.json")
    Observable<AbsData<JSONObject>> getSongList(@Body RequestBody requestBody);

    /**
     * 评论列表
     */

    @Headers({"Content-Type: application/json",
            "Accept: application/json"})
    @POST("practice/commentPage.json")
    Observable<AbsData<JSONObject>> getCommandList(@Body RequestBody requestBody);

    /**
     * 所有游戏
     */
    @Headers({"Content-Type: application/json",
            "Accept: application/json"})
    @POST("practice/practicePage.json")
    Observable<AbsData<JSONObject>> getAllPractice(@Body RequestBody requestBody);

    /**
     * The leading slash makes this path resolve from the host root. The payload is Gson's
     * JsonObject rather than the fastjson JSONObject used by the other endpoints.
     */
    @Headers({"Content-Type: application/json",
            "Accept: application/json"})
    @POST("/home/home.json")
    Observable<AbsData<JsonObject>> getHomePractice(@Body RequestBody requestBody);


    /**
     * 推荐星球评估
     */

    @Headers({"Content-Type: application/json",
            "Accept: application/json"})
    @POST("assess/assessList.json")
    Observable<AbsData<JSONArray>> entranceExam(@Body RequestBody requestBody);


    /**
     * 显示星球评估
     */

    @Headers({"Content-Type: application/json",
            "Accept: application/json"})
    @POST("/study/assessList.json")
    Observable<AbsData<JSONArray>> postExam(@Body RequestBody requestBody);


    @Headers({"Content-Type: application/json",
            "Accept: application/json"})
    @POST("integral/addClassIngIntegral.json")
    Observable<AbsData<JSONObject>> postExamPoint(@Body RequestBody requestBody);


    /**
     * 重播引导埋点
     */

    @Headers({"Content-Type: application/json",
            "Accept: application/json"})
    @POST("/fixedPrimaryClassController/repeatGuide.json")
    Observable<AbsDataOnlyPost> postRepeatGuide(@Body CourseLessonIdBean courseLessonIdBean);


    /**
     * 点击统计
     */

    @Headers({"Content-Type: application/json",
            "Accept: application/json"})
    @POST("activity/statClick.json")
    Observable<AbsDataOnlyPost> upStatistic(@Body RequestBody courseLessonIdBean);

    @Headers({"Content-Type: application/json",
            "Accept: application/json"})
    @POST("student/dayOffPage.json")
    Observable<AbsData<JSONObject>> getDayOffPage(@Body RequestBody requestBody);


    /**
     *  好友邀请
     */
    @Headers({"Content-Type: application/json",
            "Accept: application/json"})
    @POST("student/invitePage.json")
    Observable<AbsData<JSONObject>> getInviationPage(@Body RequestBody requestBody);


    /**
     * 绘本读物
     */
    @Headers({"Content-Type: application/json",
            "Accept: application/json"})
    @POST("study/pictureBookPage.json")
    Observable<AbsData<JSONObject>> pictureBookList(@Body RequestBody requestBody);

    /**
     * 获取阿里云Oss 信息
     *
     * @return OssBean
     */
    @GET("/upload/sts/aliyun.json")
    @Headers("Accept: application/json")
    Observable<AbsData<OssBean>> getOssToken(@Query("fileName") String fileName);

    /**
     * Unlike the untyped endpoints, this one has its payload parsed into UpyunInfo.
     */
    @Headers({"Content-Type: application/json",
            "Accept: application/json"})
    @POST("serve/upyun/sign.json")
    Observable<AbsData<UpyunInfo>> getUpyunInfo(@Body RequestBody requestBody);

    /**
     * The reply is read as AbsDataOnlyPost, so a NetSubscriberForOnlyPost subscriber passes it to
     * onMyNext.
     */
    @Headers({"Content-Type: application/json",
            "Accept: application/json"})
    @POST("std/modifyStd.json")
    Observable<AbsDataOnlyPost> stdMdifyStd(@Body RequestBody requestBody);



    /**
     * The playable address of a protected video file.
     */
    @Headers({"Content-Type: application/json",
            "Accept: application/json"})
    @POST("course/getFileUrl.json")
    Observable<AbsData<VideoEncrptionInfo>> getEncrptionUrl(@Body RequestBody requestBody);
}
