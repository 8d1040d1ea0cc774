/*
 * Retrofit declarations for the student-show endpoints: each method posts a JSON RequestBody and
 * returns an RxJava Observable of the server's AbsData wrapper.
 */
package com.evrinix.module_association.net;

import com.alibaba.fastjson.JSONObject;
import com.ixvimex.commonsdk.base.entry.VideoEncrptionInfo;
import com.ixvimex.commonsdk.base.retrofit.AbsData;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface AssociationApi {

    // 学员展示列表
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("association/getShows.json")
    Observable<AbsData<JSONObject>> getShows(@Body RequestBody body);

    /**
     * Asks course/getFileUrl.json for a file's address, which comes back as a VideoEncrptionInfo
     * inside AbsData.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("course/getFileUrl.json")
    Observable<AbsData<VideoEncrptionInfo>> getEncrptionUrl(@Body RequestBody body);
}
