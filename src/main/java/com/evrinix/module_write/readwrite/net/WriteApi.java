/*
 * Declares the Retrofit endpoints for the read-write course flow and the model course flow. Each
 * returns an RxJava Observable whose HTTP call is made on subscription. Replies are typed as
 * AbsData<T>, which carries a status and a payload, or as AbsDataOnlyPost where the caller needs
 * no payload. The readWrite calls are POSTs whose JSON body the caller builds as a RequestBody.
 * The model/course calls are mostly GETs with curriculumId and barrierId as query parameters, plus
 * POSTs that send a bean, which the Retrofit converter must serialize. Paths with a leading slash
 * resolve from the host root, and the others resolve relative to the base URL.
 */
package com.evrinix.module_write.readwrite.net;

import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsDataOnlyPost;
import com.ixvimex.commonsdk.base.entry.VideoEncrptionInfo;
import com.ixvimex.commonsdk.base.upyun.UpyunInfo;
import com.evrinix.module_write.readwrite.bean.AllShowInfo;
import com.evrinix.module_write.readwrite.bean.ExamBean;
import com.evrinix.module_write.readwrite.bean.ModelCourseLessonAiInteractionResultBean;
import com.evrinix.module_write.readwrite.bean.ModelCourseLessonEnterBean;
import com.evrinix.module_write.readwrite.bean.ModelCourseLessonPicbookDetailBean;
import com.evrinix.module_write.readwrite.bean.ModelCourseLessonPracticeExamResultBean;
import com.evrinix.module_write.readwrite.bean.ModelCourseLessonReportBean;
import com.evrinix.module_write.readwrite.bean.ModelCourseLessonVideoBean;
import com.evrinix.module_write.readwrite.bean.ModelCoursePreGuideBean;
import com.evrinix.module_write.readwrite.bean.ModelCourseRetellGuideBean;
import com.evrinix.module_write.readwrite.bean.ModelCourseTransitionBean;
import com.evrinix.module_write.readwrite.bean.ShowDataBean;
import com.evrinix.module_write.readwrite.bean.ShowShareInfo;
import com.evrinix.module_write.readwrite.bean.WriteLessonDetail;
import com.evrinix.module_write.readwrite.bean.WriteProgressBean;
import com.evrinix.module_write.readwrite.bean.WriteReportBean;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface WriteApi {


    @Headers({"Content-Type: application/json", "Accept: application/json"})

    @POST("serve/upyun/sign.json")
    Observable<AbsData<UpyunInfo>> getUpyunInfo(@Body RequestBody back);

    /**
     * This path sits under course/ rather than readWrite/. It still resolves relative to the base
     * URL because it has no leading slash.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("course/getFileUrl.json")
    Observable<AbsData<VideoEncrptionInfo>> getEncrptionUrl(@Body RequestBody body);


    /**
     * Replies with a WriteLessonDetail, the same type that getModelCourseAi returns for the model
     * course flow.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("readWrite/startClassV2.json")
    Observable<AbsData<WriteLessonDetail>> startClass(@Body RequestBody back);

    /**
     * getWriteProgressData and finishChant both reply with a WriteProgressBean, so both can be
     * read with the same type.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("readWrite/transition.json")
    Observable<AbsData<WriteProgressBean>> getWriteProgressData(@Body RequestBody back);

    /**
     * getWriteExam, getChantExam, getWordExam, getGameChallenge and getModelCoursePractice all
     * reply with a list of ExamBean.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("readWrite/startPractice.json")
    Observable<AbsData<List<ExamBean>>> getWriteExam(@Body RequestBody back);

    /**
     * Its counterpart finishChant replies with a WriteProgressBean, unlike the status-only end
     * calls further down.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("readWrite/startRhythmTimeOrFollowRead.json")
    Observable<AbsData<List<ExamBean>>> getChantExam(@Body RequestBody back);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("readWrite/endRhythmTimeOrFollowRead.json")
    Observable<AbsData<WriteProgressBean>> finishChant(@Body RequestBody back);

    /**
     * Used by WriteStatisticUtil.statis, which sends a JSON object with code and value fields and
     * ignores the reply.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("activity/statClick.json")
    Observable<AbsDataOnlyPost> upStatistic(@Body RequestBody body);

    //readWrite/endPractice.json
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("readWrite/endPractice.json")
    Observable<AbsDataOnlyPost> endWriteExam(@Body RequestBody body);

    // readWrite/spellingChildrenSong.json
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("readWrite/spellingChildrenSong.json")
    Observable<AbsDataOnlyPost> gotoWriteSong(@Body RequestBody body);

    // readWrite/pictureUseTodayPictureBook.json
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("readWrite/pictureUseTodayPictureBook.json")
    Observable<AbsDataOnlyPost> gotoTodayPic(@Body RequestBody body);

    // readWrite/courseExtVideo.json
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("readWrite/courseExtVideo.json")
    Observable<AbsDataOnlyPost> gotoPracticeExp(@Body RequestBody body);

    // readWrite/endClass.json
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("readWrite/endClass.json")
    Observable<AbsDataOnlyPost> endClass(@Body RequestBody body);

    // readWrite/exitClass.json
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("readWrite/exitClass.json")
    Observable<AbsDataOnlyPost> exitClass(@Body RequestBody body);


    /**
     * This path starts with a slash, so Retrofit resolves it from the host root. With a base URL
     * whose path is /api/, it goes to /readWrite/rhythm/shareInfo.json, while getShowDetail below
     * goes to /api/readWrite/shareInfo.json.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/readWrite/rhythm/shareInfo.json")
    Observable<AbsData<ShowDataBean>> getRhythmAndFollowShowDetail(@Body RequestBody backKey);

    /**
     * Same reply type as getRhythmAndFollowShowDetail. Only the path differs, and this one is
     * relative to the base URL.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("readWrite/shareInfo.json")
    Observable<AbsData<ShowDataBean>> getShowDetail(@Body RequestBody backKey);

    /**
     * The parameter is named json but is a prebuilt RequestBody, like the other readWrite calls.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("readWrite/shareLinkInfo.json")
    Observable<AbsData<ShowShareInfo>> getWriteShare(@Body RequestBody json);

    /**
     * Sends a body like the other readWrite calls, whereas getModelCourseReportUrl sends
     * curriculumId, barrierId and studentId as query parameters.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("readWrite/studyReportLink.json")
    Observable<AbsData<WriteReportBean>> getReportData(@Body RequestBody backKey);

    /**
     * The reply is a single AllShowInfo object, not a List.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("readWrite/personShowAllWorks.json")
    Observable<AbsData<AllShowInfo>> getAllShow(@Body RequestBody backKey);

    //readWrite/pictureUseStartCoreWord.json
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("readWrite/pictureUseStartCoreWord.json")
    Observable<AbsData<List<ExamBean>>> getWordExam(@Body RequestBody json);

    // readWrite/pictureUseEndCoreWord.json
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("readWrite/pictureUseEndCoreWord.json")
    Observable<AbsDataOnlyPost> endWord(@Body RequestBody json);

    //readWrite/courseExtStartGameChallenge.json
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("readWrite/courseExtStartGameChallenge.json")
    Observable<AbsData<List<ExamBean>>> getGameChallenge(@Body RequestBody json);

    //readWrite/courseExtEndGameChallenge.json
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("readWrite/courseExtEndGameChallenge.json")
    Observable<AbsDataOnlyPost> endWriteGame(@Body RequestBody json);

    //readWrite/courseExtReviewVideo.json
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("readWrite/courseExtReviewVideo.json")
    Observable<AbsDataOnlyPost> endReview(@Body RequestBody json);


    /**
     * 获取朗诵批次号
     */
    @GET("/model/course/enter.json")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Observable<AbsData<ModelCourseLessonEnterBean>> getModelCourseBatchNum(@Query("curriculumId") int curriculum, @Query("barrierId") int barrierId);

    /**
     * 获取朗诵内容
     */
    @GET("/model/course/book/resource.json")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Observable<AbsData<ModelCourseLessonPicbookDetailBean>> getModelCoursePicbook(@Query("curriculumId") int curriculum, @Query("barrierId") int barrierId);

    /**
     * 即时回显
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/model/course/save/interaction.json")
    Observable<AbsDataOnlyPost> postModelCourseAiResult(@Body ModelCourseLessonAiInteractionResultBean bean);

    /**
     * 标注批次号数据结束
     */
    @GET("/model/course/end.json")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Observable<AbsDataOnlyPost> postModelCourseBatchNum(@Query("batchNum") String batchNum);

    /**
     * 获取朗诵视频数据
     */
    @GET("/model/course/video/resource.json")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Observable<AbsData<ModelCourseLessonVideoBean>> getModelCourseVideo(@Query("curriculumId") int curriculum, @Query("barrierId") int barrierId);

    /**
     * 获取朗诵前引导内容
     */
    @GET("/model/course/previous/guide/resource.json")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Observable<AbsData<ModelCoursePreGuideBean>> getModelCoursePreGuideRes(@Query("curriculumId") int curriculum, @Query("barrierId") int barrierId);

    /**
     * 获取朗诵后引导内容
     */
    @GET("/model/course/retell/guide/resource.json")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Observable<AbsData<ModelCourseRetellGuideBean>> getModelCourseRetellGuideRes(@Query("curriculumId") int curriculum, @Query("barrierId") int barrierId);

    /**
     * 获取朗诵后分享页页面地址
     */
    @GET("/model/course/report-link.json")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Observable<AbsData<ModelCourseLessonReportBean>> getModelCourseReportUrl(@Query("curriculumId") int curriculum, @Query("barrierId") int barrierId, @Query("studentId") String studentId);

    /**
     * 获取练习题数据
     */
    @GET("/model/course/practice/resource.json")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Observable<AbsData<List<ExamBean>>> getModelCoursePractice(@Query("curriculumId") int curriculum, @Query("barrierId") int barrierId);

    /**
     * The only endpoint here that sends curriculumId without barrierId. Retrofit appends it as a
     * query, so curriculumId 12 requests /model/course/transition.json?curriculumId=12 from the
     * host root.
     */
    @GET("/model/course/transition.json")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Observable<AbsData<ModelCourseTransitionBean>> getModelCourseTransition(@Query("curriculumId") int curriculum);

    /**
     * 上传练习题数据
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/model/course/save/practice.json")
    Observable<AbsDataOnlyPost> postModelCoursePracticeResult(@Body ModelCourseLessonPracticeExamResultBean resultBean);

    /**
     * 上传阶段朗诵结束数据
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/model/course/sync.json")
    Observable<AbsDataOnlyPost> syncModelCourseLessonData(@Body ModelCourseLessonEnterBean bean);

    @GET("")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Observable<AbsData<ModelCourseRetellGuideBean>> getModelCourseX(@Query("batchNum") String batchNum);

    /**
     * Sends both ids as query parameters and, like startClass, replies with a WriteLessonDetail.
     * The leading slash again resolves from the host root.
     */
    @GET("/model/course/ai/resource.json")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Observable<AbsData<WriteLessonDetail>> getModelCourseAi(@Query("curriculumId") int curriculum, @Query("barrierId") int barrierId);




}
