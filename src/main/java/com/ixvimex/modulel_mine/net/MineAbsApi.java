/*
 * Declares the "me" tab's endpoints as a Retrofit interface. MineAbsService builds one
 * implementation from the shared AbsService client, and callers subscribe to the Observables it
 * returns. Replies that carry data come wrapped in AbsData, while calls that only change something
 * on the server return AbsDataOnlyPost. Most POST calls take a RequestBody the caller has already
 * serialized, a few take a typed parameter object for the client's converter to turn into JSON,
 * and GET calls send any inputs as query strings.
 */
package com.ixvimex.modulel_mine.net;

import com.alibaba.fastjson.JSONObject;
import com.ixvimex.commonbridge.bean.UserSetting;
import com.ixvimex.commonsdk.base.bean.CommonReportBean;
import com.ixvimex.commonsdk.base.entry.VideoEncrptionInfo;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsDataOnlyPost;
import com.ixvimex.module_login.bean.UserInfo;
import com.ixvimex.modulel_mine.bean.AccumulateDetailRequestBody;
import com.ixvimex.modulel_mine.bean.AccumulateListenVO;
import com.ixvimex.modulel_mine.bean.AccumulateStudyVO;
import com.ixvimex.modulel_mine.bean.AllClockInRecordBean;
import com.ixvimex.modulel_mine.bean.AllClockInShareInfo;
import com.ixvimex.modulel_mine.bean.BuyRecordBean;
import com.ixvimex.modulel_mine.bean.ClockMealInfo;
import com.ixvimex.modulel_mine.bean.CourseLockedStatusParam;
import com.ixvimex.modulel_mine.bean.EvaluationDifficultyParam;
import com.ixvimex.modulel_mine.bean.ListenDayDetail;
import com.ixvimex.modulel_mine.bean.MineBannarBean;
import com.ixvimex.modulel_mine.bean.MineClazzDetailBean;
import com.ixvimex.modulel_mine.bean.MineInviationShareBean;
import com.ixvimex.modulel_mine.bean.MineOptionBean;
import com.ixvimex.modulel_mine.bean.MineStdSettings;
import com.ixvimex.modulel_mine.bean.ParentDetailBean;
import com.ixvimex.modulel_mine.bean.ParentLearnPostBean;
import com.ixvimex.modulel_mine.bean.ParentTitleBean;
import com.ixvimex.modulel_mine.bean.PointInfoSet;
import com.ixvimex.modulel_mine.bean.Share;
import com.ixvimex.modulel_mine.bean.StudentStatInfo;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The "me" tab's endpoints.
 */
public interface MineAbsApi {

    /**
     * Reading the settings is still a POST; MineUserSettingUtil sends an empty JSON object as its
     * body.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("fixedPrimaryClassController/userSetting.json")
    Observable<AbsData<UserSetting>> getUserSetting(@Body RequestBody body);

    /**
     * Each item is a MineBannarBean, which adds nothing to BannerBean, so it reads the same fields
     * as the main page's banners.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("main/getBannerList.json")
    Observable<AbsData<List<MineBannarBean>>> getBannarList(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("mine/getReport.json")
    Observable<AbsData<CommonReportBean>> getReport(@Body RequestBody body);

    /**
     * Like the next two calls, this takes no parameters and returns a single summary object.
     */
    @Headers({"Accept: application/json"})
    @GET("mine/getStdStatInfo.json")
    Observable<AbsData<StudentStatInfo>> getStdStatInfo();

    @Headers({"Accept: application/json"})
    @GET("mine/getAccumulateStudy.json")
    Observable<AbsData<AccumulateStudyVO>> getAccumulateStudy();

    @Headers({"Accept: application/json"})
    @GET("mine/getAccumulateListen.json")
    Observable<AbsData<AccumulateListenVO>> getAccumulateListen();

    /**
     * The same AccumulateDetailRequestBody type drives both monthly detail calls, but this one
     * returns per-class StudyClassInfoVO entries and the next one per-day ListenDayDetail entries.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("mine/getStudyMonthDetail.json")
    Observable<AbsData<List<AccumulateStudyVO.StudyClassInfoVO>>> getStudyMonthDetail(@Body AccumulateDetailRequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("mine/getListenMonthDetail.json")
    Observable<AbsData<List<ListenDayDetail>>> getListenMonthDetail(@Body AccumulateDetailRequestBody body);

    /**
     * The product information is read into PointInfoSet from a body the caller builds.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("product/stdProductInfo.json")
    Observable<AbsData<PointInfoSet>> pointInfoSet(@Body RequestBody body);

    /**
     * The check code travels as a query parameter rather than in a JSON body, and the reply
     * reports only success or failure.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("mine/accountCancellation.json")
    Observable<AbsDataOnlyPost> accountCancellation(@Query("checkCode") String checkCode);

    /**
     * The settings read here are changed through the next two calls, each of which takes its own
     * typed parameter object.
     */
    @Headers({"Accept: application/json"})
    @GET("mine/getStdSettings.json")
    Observable<AbsData<MineStdSettings>> getStdSettings();

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("mine/alterCourseLockMode.json")
    Observable<AbsDataOnlyPost> alterCourseLockMode(@Body CourseLockedStatusParam param);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("mine/alterEvaDifficulty.json")
    Observable<AbsDataOnlyPost> alterEvaDifficulty(@Body EvaluationDifficultyParam param);

    /**
     * The reply's data is a plain string.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("mine/sendMsg.json")
    Observable<AbsData<String>> sendMsg(@Body RequestBody body);

    /**
     * The reply is the login module's UserInfo, the same type MineMineInfoActivity edits and sends
     * back through updateUserInfo.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("std/stdInfo.json")
    Observable<AbsData<UserInfo>> getUserInfo(@Body RequestBody body);

    /**
     * The reply carries no user data, so after success a caller has only the object it sent.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("mine/updateUserInfo.json")
    Observable<AbsDataOnlyPost> updateUserInfo(@Body RequestBody body);

    /**
     * Each entry pairs a name with the action value the manual opens.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("mine/getOptionList.json")
    Observable<AbsData<List<MineOptionBean>>> getOptionList(@Body RequestBody body);

    /**
     * The parent area's titles and their items come from two separate calls, the second returning
     * ParentDetailBean entries.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("mine/getParentGuideData.json")
    Observable<AbsData<List<ParentTitleBean>>> getParentGuideData(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("mine/getParentDetailData.json")
    Observable<AbsData<List<ParentDetailBean>>> getParentDetailData(@Body RequestBody body);

    /**
     * Takes a typed ParentLearnPostBean for the converter to serialize, and returns only success
     * or failure.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("mine/postParentLearn.json")
    Observable<AbsDataOnlyPost> postParentLearn(@Body ParentLearnPostBean body);

    /**
     * This and the hour record both reply with raw JSONObject data instead of a bean.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("mine/studyRecord.json")
    Observable<AbsData<JSONObject>> studyRecord(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("mine/hourRecord.json")
    Observable<AbsData<JSONObject>> hourRecord(@Body RequestBody body);

    /**
     * GET call whose only input is the int type, sent as a query string.
     */
    @Headers({"Accept: application/json"})
    @GET("mine/getBuyRecord_v2.json")
    Observable<AbsData<List<BuyRecordBean>>> getBuyRecord_v2(@Query("type") int type);

    /**
     * Both invite-share calls reply with a Share, one to fetch it and one to report a finished
     * share.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("mine/getInviteShare.json")
    Observable<AbsData<Share>> getInviteShare(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("mine/inviteShareSuccess.json")
    Observable<AbsData<Share>> inviteShareSuccess(@Body RequestBody body);

    /**
     * Unlike the invite calls, this share reply is read into MineInviationShareBean.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("mine/getShare.json")
    Observable<AbsData<MineInviationShareBean>> getShare(@Body RequestBody body);

    /**
     * The mall's item list and bag list come back as raw JSONObject, while exchanging and using a
     * product reply only with success or failure.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("mine/mallList.json")
    Observable<AbsData<JSONObject>> mallList(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("mine/exchangeGoods.json")
    Observable<AbsDataOnlyPost> exchangeGoods(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("mine/mallBagList.json")
    Observable<AbsData<JSONObject>> mallBagList(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("mine/userProduct.json")
    Observable<AbsDataOnlyPost> userProduct(@Body RequestBody body);

    /**
     * The clock-in calls: meal list, the full record, its share data and the clock-in itself,
     * which returns only success or failure.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("mine/getClockMeals.json")
    Observable<AbsData<List<ClockMealInfo>>> getClockMeals(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("mine/getAllPunchClockInfo.json")
    Observable<AbsData<AllClockInRecordBean>> getAllPunchClockInfo(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("mine/getAllClockInShareInfo.json")
    Observable<AbsData<AllClockInShareInfo>> getAllClockInShareInfo(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("mine/clockin.json")
    Observable<AbsDataOnlyPost> clockin(@Body RequestBody body);

    /**
     * MineClazzDetailBean has no fields, so none of the reply's data is kept in it; only the
     * AbsData wrapper carries information.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("mine/getClazzDetail.json")
    Observable<AbsData<MineClazzDetailBean>> getClazzDetail(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("mine/joinCLazz.json")
    Observable<AbsDataOnlyPost> joinCLazz(@Body RequestBody body);

    /**
     * Same path as PictureBookApi.getEncrptionUrl, but here the reply is read into
     * VideoEncrptionInfo.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("course/getFileUrl.json")
    Observable<AbsData<VideoEncrptionInfo>> getEncrptionUrl(@Body RequestBody body);
}
