/*
 * Declares the Retrofit endpoints that the lesson screens call, each returning an RxJava
 * Observable. The first method fetches an upload credential for a given file name. Two AI
 * conversation flows each follow a start, repeated conversion checks, then end sequence. The
 * sentence-writing flow starts with a course id and barrier id as query parameters and ends with a
 * batch number. The listening flow sends the same start request bean to both its start and end
 * calls. The homework conversion is a single standalone post. End calls parse into
 * AbsDataOnlyPost, while the other calls wrap their payload in AbsData.
 */
package com.ixvovo.lib_common_lesson.api;

import com.ixvimex.commonsdk.base.oss.OssBean;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsDataOnlyPost;
import com.ixvovo.lib_common_lesson.api.bean.ConversionResponseBean;
import com.ixvovo.lib_common_lesson.api.bean.HomeworkConversionRequestBean;
import com.ixvovo.lib_common_lesson.api.bean.ListenConversionRequestBean;
import com.ixvovo.lib_common_lesson.api.bean.ModelCourseLessonEnterBean;
import com.ixvovo.lib_common_lesson.api.bean.StartRetellAiRequestBean;
import com.ixvovo.lib_common_lesson.api.bean.StartRetellAiResponseBean;
import com.ixvovo.lib_common_lesson.api.bean.WriteConversionRequestBean;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Each method only describes a request; the Retrofit proxy from CommonLessonService sends it when
 * the returned Observable is subscribed. Headers and base URL come from that service's client.
 */
public interface CommonLessonApi {


    /**
     * 获取oss
     */
    @GET("/upload/sts/aliyun.json")
    @Headers({
            "Accept: application/json"
    })
    Observable<AbsData<OssBean>> getOssToken(@Query("fileName") String fileName);

    /**
     * 写句-开始计时
     */
    @GET("/model/course/enter.json")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<AbsData<ModelCourseLessonEnterBean>> startWriteAiConversion(@Query("curriculumId") int curriculumId,
                                                                           @Query("barrierId") int barrierId
    );


    /**
     * 写句-ai实时检测
     */
    @POST("/model/course/conversion.json")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<AbsData<ConversionResponseBean>> postWriteAiConversion(@Body WriteConversionRequestBean bean);
    /**
     * 写句-结束计时
     */
    @GET("/model/course/end.json")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<AbsDataOnlyPost> endWriteAiConversion(@Query("batchNum") String batchNum);

    /**
     * 听句-开始计时
     */
    @POST("/fixedPrimaryClassController/startRetellAi.json")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<AbsData<StartRetellAiResponseBean>> startListenAiConversion(@Body StartRetellAiRequestBean bean);

    /**
     * 听句-ai实时检测
     */
    @POST("/fixedPrimaryClassController/conversion.json")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<AbsData<ConversionResponseBean>> postListenAiConversion(@Body ListenConversionRequestBean bean);

    /**
     * 听句-结束计时
     */
    @POST("/fixedPrimaryClassController/endRetellAi.json")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<AbsDataOnlyPost> endListenAiConversion(@Body StartRetellAiRequestBean bean);


    /**
     * 作业注意 互动课类比 断句插话
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("/model/course/homework-conversion.json")
    Observable<AbsData<ConversionResponseBean>> postAiHomeworkConversion(@Body HomeworkConversionRequestBean bean);
}
