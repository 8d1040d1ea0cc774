/*
 * Declares the Retrofit endpoints the listening module calls for lesson steps, exams, points,
 * sharing, study reports and click statistics. Every method returns an RxJava Observable, so no
 * request is sent until a caller subscribes. All but getReporter POST a JSON RequestBody that the
 * caller builds; responses wrap their payload in AbsData, or come back as AbsDataOnlyPost when no
 * payload is read. Paths beginning with a slash resolve from the host root rather than under the
 * base URL's path, following Retrofit's URL rules.
 */
package com.evrinix.module_listen.net;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixvimex.commonsdk.base.bean.ListenModuleProgressBean;
import com.ixvimex.commonsdk.base.entry.VideoEncrptionInfo;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsDataOnlyPost;
import com.evrinix.module_listen.bean.ListenLessonDetail;
import com.evrinix.module_listen.bean.ListenMyShowInfo;
import com.evrinix.module_listen.bean.ListenPointInfoSet;
import com.evrinix.module_listen.exam.bean.ListenEntranceExamResultInfo;
import com.evrinix.module_listen.exam.bean.ListenPostExamResultInfo;
import com.evrinix.module_listen.exam.bean.StudyReportLinkInfo;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit implements this from the annotations; ListenStatisticUtil reaches upStatistic through
 * ListenService.getService().
 */
public interface ListenApi {

    /**
     * Unlike most other fixedPrimaryClassController step calls, this one reads a payload from the
     * response: the lesson detail.
     */
    @POST("fixedPrimaryClassController/startClassV2.json")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<AbsData<ListenLessonDetail>> startClass(@Body RequestBody body);

    /**
     * @url fixedPrimaryClassController/startPreview.json
     */
    @POST("fixedPrimaryClassController/startPreview.json")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<AbsDataOnlyPost> startPreview(@Body RequestBody body);

    /**
     * Marks the nine-grid step; only the status wrapper is read back.
     */
    @POST("fixedPrimaryClassController/startNineGrid.json")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<AbsDataOnlyPost> startNineGrid(@Body RequestBody body);

    /**
     * @url fixedPrimaryClassController/startReview.json
     */
    @POST("fixedPrimaryClassController/startReview.json")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<AbsDataOnlyPost> setReview(@Body RequestBody body);

    /**
     * Returns ListenMyShowInfo, the same payload type as getShareWorks and saveTeacherFollow.
     */
    @POST("fixedPrimaryClassController/startTeacherFollow.json")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<AbsData<ListenMyShowInfo>> startTeacherFollow(@Body RequestBody body);

    /**
     * @url fixedPrimaryClassController/startReview.json
     */
    @POST("fixedPrimaryClassController/startReview.json")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<AbsDataOnlyPost> endReview(@Body RequestBody body);

    /**
     * Sits under course/ rather than fixedPrimaryClassController/, so it resolves to a different
     * path under the same base URL.
     */
    @POST("course/enterClass.json")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<AbsDataOnlyPost> enterClassroom(@Body RequestBody body);

    /**
     * 退出教室
     */
    @POST("fixedPrimaryClassController/exitClass.json")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<AbsDataOnlyPost> exitClass(@Body RequestBody body);

    /**
     * Marks the class finished; leaving the room is the separate exitClass call.
     */
    @POST("fixedPrimaryClassController/finishClass.json")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<AbsDataOnlyPost> finishClass(@Body RequestBody body);

    /**
     * 上课时获取课程过渡页数据
     */

    @POST("fixedPrimaryClassController/transitionPage.json")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<AbsData<ListenModuleProgressBean>> getClassData(@Body RequestBody body);


    /**
     * Only posts the clock-in; alertPunchClockAfterPractice is the call that returns clock-in
     * state, as a raw JSONObject.
     */
    @POST("fixedPrimaryClassController/PunchClock.json")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<AbsDataOnlyPost> clockin(@Body RequestBody body);

    /**
     * 语音评测入口
     */

    @POST("assess/assessList.json")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<AbsData<JSONArray>> entranceExam(@Body RequestBody body);

    /**
     * 语音评测结果
     */

    @POST("assess/score.json")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<AbsData<ListenEntranceExamResultInfo>> entranceExamResult(@Body RequestBody body);

    /**
     * Returns the post-lesson question list as a raw fastjson JSONArray, which the caller must
     * parse itself; ListenExamPostView.successGetData takes a List<ListenExamInfo>.
     */
    @POST("afterAssess/assessList.json")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<AbsData<JSONArray>> postExam(@Body RequestBody body);

    /**
     * Same endpoint as addPoint, but this declaration reads the response data as an Integer;
     * addPoint suits callers that only need the status.
     */
    @POST("integral/addClassIngIntegral.json")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<AbsData<Integer>> postExamPoint(@Body RequestBody body);

    /**
     * Same request as postExamPoint, without the Integer payload.
     */
    @POST("integral/addClassIngIntegral.json")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<AbsDataOnlyPost> addPoint(@Body RequestBody body);

    /**
     * Submits a practice record and returns a ListenPostExamResultInfo, the type taken by
     * ListenPostExamResultView.successGetData and ListenExamPostView.onPostResult.
     */
    @POST("afterAssess/addPracticeRecord.json")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<AbsData<ListenPostExamResultInfo>> postExamResult(@Body RequestBody body);

    /**
     * 存分享图片
     *
     * @param body
     * @return
     */
    @POST("fixedPrimaryClassController/shareWorks.json")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<AbsDataOnlyPost> shareWorks(@Body RequestBody body);

    /**
     * 获取分享图片
     *
     * @param body
     * @return
     */

    @POST("fixedPrimaryClassController/showMyWorks.json")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<AbsData<ListenMyShowInfo>> getShareWorks(@Body RequestBody body);

    /**
     * 点击分享老师跟读 按钮
     *
     * @param body
     * @return
     */
    @POST("/model/course/saveTeacherFollow.json")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<AbsData<ListenMyShowInfo>> saveTeacherFollow(@Body RequestBody body);

    /**
     * Called by ListenStatisticUtil.statistic with a body of the form {"code": key, "value":
     * value}.
     */
    @POST("activity/statClick.json")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<AbsDataOnlyPost> upStatistic(@Body RequestBody body);

    /**
     * 一对一还是一对多还是系统
     *
     * @param body
     * @return
     */
    @POST("product/stdProductInfo.json")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<AbsData<ListenPointInfoSet>> pointInfoSet(@Body RequestBody body);


    /**
     * 获取（oss）学习报告信息
     *
     * @param courseLessonId
     * @param courserModuleId
     * @param stdId
     * @return
     */
    @GET("/api/v2/report/study/report/link.json")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<AbsData<StudyReportLinkInfo>> getReporter(@Query("courseLessonId") long courseLessonId, @Query("courseModuleId") long courserModuleId, @Query("stdId") long stdId);

    /**
     * 评测结果页面获取（oss）学习报告信息
     *
     * @return
     */
    @POST("/afterAssess/studyReportLink.json")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<AbsData<StudyReportLinkInfo>> postExamResultForReporter(@Body RequestBody body);

    /**
     * 可以从今天的习题(跟读等)有没有完成当前课程的全部课程来判断用户是否打卡成功
     * @param body
     * @return
     */
    @POST("fixedPrimaryClassController/alertPunchClockAfterPractice.json")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<AbsData<JSONObject>> alertPunchClockAfterPractice(@Body RequestBody body);

    /**
     * Returns a VideoEncrptionInfo for a file; annotation order does not matter to Retrofit, so
     * putting the headers first behaves the same as elsewhere.
     */
    @Headers({ "Content-Type: application/json", "Accept: application/json" })
    @POST("course/getFileUrl.json")
    Observable<AbsData<VideoEncrptionInfo>> getEncrptionUrl(@Body RequestBody body);
}
