/*
 * Declares the Retrofit endpoints the course module calls. Each is a POST whose JSON RequestBody
 * is built by the caller, and whose reply arrives as an RxJava Observable. Most replies are parsed
 * into AbsData wrappers around a bean, a list or a fastjson array. Calls whose payload does not
 * matter use AbsDataOnlyPost, and one returns a bare fastjson JSONObject. Paths have no leading
 * slash, so Retrofit resolves them against the base URL of the instance behind
 * CourseService.getService(). The interface holds no state; presenters reach it through
 * CourseService.getService().
 */
package com.evrinix.module_course.net;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixvimex.commonbridge.bean.UserSetting;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsDataOnlyPost;
import com.evrinix.module_course.bean.CourseDetailInfo;
import com.evrinix.module_course.bean.CourseMainLessonInfo;
import com.evrinix.module_course.bean.CourseMeal;
import com.evrinix.module_course.bean.CourseMealDetailInfo;
import com.evrinix.module_course.bean.CourseMineBean;
import com.evrinix.module_course.bean.ExtendCourseUnitBean;
import com.evrinix.module_course.bean.MainCourseUnitBean;
import com.evrinix.module_course.bean.Order;
import com.evrinix.module_course.bean.OrderCourseMeal;
import com.evrinix.module_course.bean.User;
import com.evrinix.module_course.bean.WeiXinPay;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface CourseApi {
    /**
     * Every method repeats this header pair, so the request is sent as JSON and a JSON reply is
     * asked for; a new endpoint should carry the same pair.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("api/v2/home/queryCourseMealInfoById.json")
    Observable<AbsData<CourseMeal>> getCourseDetail(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("api/v2/home/courseMealSaleDetail.json")
    Observable<AbsData<CourseMealDetailInfo>> getCourseDetails(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("api/v2/course/coursePackage.json")
    Observable<AbsData<CourseMineBean>> getCourses(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("api/v2/course/stdModuleInfo.json")
    Observable<AbsData<CourseMainLessonInfo>> getMainCourseLessonInfo(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("api/v2/course/courseLessonList.json")
    Observable<AbsData<List<MainCourseUnitBean>>> getMainCourseLessonListNew(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("api/v2/course/courseLessonDetailList.json")
    Observable<AbsData<List<CourseDetailInfo>>> getCourseDetailList(@Body RequestBody body);

    /**
     * Unlike the api/v2 paths, this path and several later ones sit directly under the base URL.
     * Only success or failure matters here, so the reply is AbsDataOnlyPost.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("course/enterClass.json")
    Observable<AbsDataOnlyPost> enterClassroom(@Body RequestBody body);

    /**
     * The payload is a single string, the same type PayUtils.aliPay takes as its order argument.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("td/pay/alipay/token.json")
    Observable<AbsData<String>> requestAliaynPay(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("td/pay/wxPay/token.json")
    Observable<AbsData<WeiXinPay>> requestWeixinPay(@Body RequestBody body);

    /**
     * Same path as getCourseDetail, but the reply is parsed as OrderCourseMeal instead of
     * CourseMeal, so the two methods can read different fields of one response.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("api/v2/home/queryCourseMealInfoById.json")
    Observable<AbsData<OrderCourseMeal>> requestCourseMeal(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("coupon/courseMealList.json")
    Observable<AbsData<List<CourseMeal>>> requestCourseMealList(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("api/v2/course/extend/courseLessonList.json")
    Observable<AbsData<ExtendCourseUnitBean>> getExtendCourseLessonList(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("courseOrder/addOrder.json")
    Observable<AbsData<Order>> addOrder(@Body RequestBody body);


    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("api/v2/home/getFreeCourse.json")
    Observable<AbsDataOnlyPost> getFreeCourse(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("exchangeCode/giveOutCode.json")
    Observable<AbsData<User>> exchangeCode(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("activity/statClick.json")
    Observable<AbsDataOnlyPost> upStatistic(@Body RequestBody body);

    /**
     * Coupons come back as an untyped fastjson JSONArray; CouponPresenter converts it to
     * CouponBean objects itself.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("coupon/couponRecordList.json")
    Observable<AbsData<JSONArray>> getCouponList(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("fixedPrimaryClassController/userSetting.json")
    Observable<AbsData<UserSetting>> getUserSettingCourse(@Body RequestBody body);

    /**
     * Returns the raw JSONObject with no AbsData wrapper, so callers must read any status and data
     * fields by hand.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("exchangeCode/queryExchangeCodeCourseMeals.json")
    Observable<JSONObject> queryExchangeCodeCourseMeals(@Body RequestBody body);
}
