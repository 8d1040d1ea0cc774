package com.ixvimex.modulel_mine.net;

import com.ixvimex.commonbridge.bean.UserSetting;
import com.ixvimex.commonsdk.base.bean.CommonReportBean;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsDataOnlyPost;
import com.ixvimex.modulel_mine.bean.AccumulateDetailRequestBody;
import com.ixvimex.modulel_mine.bean.AccumulateListenVO;
import com.ixvimex.modulel_mine.bean.AccumulateStudyVO;
import com.ixvimex.modulel_mine.bean.CourseLockedStatusParam;
import com.ixvimex.modulel_mine.bean.EvaluationDifficultyParam;
import com.ixvimex.modulel_mine.bean.ListenDayDetail;
import com.ixvimex.modulel_mine.bean.MineBannarBean;
import com.ixvimex.modulel_mine.bean.MineStdSettings;
import com.ixvimex.modulel_mine.bean.PointInfoSet;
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

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("fixedPrimaryClassController/userSetting.json")
    Observable<AbsData<UserSetting>> getUserSetting(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("main/getBannerList.json")
    Observable<AbsData<List<MineBannarBean>>> getBannarList(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("mine/getReport.json")
    Observable<AbsData<CommonReportBean>> getReport(@Body RequestBody body);

    @Headers({"Accept: application/json"})
    @GET("mine/getStdStatInfo.json")
    Observable<AbsData<StudentStatInfo>> getStdStatInfo();

    @Headers({"Accept: application/json"})
    @GET("mine/getAccumulateStudy.json")
    Observable<AbsData<AccumulateStudyVO>> getAccumulateStudy();

    @Headers({"Accept: application/json"})
    @GET("mine/getAccumulateListen.json")
    Observable<AbsData<AccumulateListenVO>> getAccumulateListen();

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("mine/getStudyMonthDetail.json")
    Observable<AbsData<List<AccumulateStudyVO.StudyClassInfoVO>>> getStudyMonthDetail(@Body AccumulateDetailRequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("mine/getListenMonthDetail.json")
    Observable<AbsData<List<ListenDayDetail>>> getListenMonthDetail(@Body AccumulateDetailRequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("product/stdProductInfo.json")
    Observable<AbsData<PointInfoSet>> pointInfoSet(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("mine/accountCancellation.json")
    Observable<AbsDataOnlyPost> accountCancellation(@Query("checkCode") String checkCode);

    @Headers({"Accept: application/json"})
    @GET("mine/getStdSettings.json")
    Observable<AbsData<MineStdSettings>> getStdSettings();

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("mine/alterCourseLockMode.json")
    Observable<AbsDataOnlyPost> alterCourseLockMode(@Body CourseLockedStatusParam param);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("mine/alterEvaDifficulty.json")
    Observable<AbsDataOnlyPost> alterEvaDifficulty(@Body EvaluationDifficultyParam param);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("mine/sendMsg.json")
    Observable<AbsData<String>> sendMsg(@Body RequestBody body);
}
