/*
 * Declares the song endpoints for Retrofit. Each method POSTs a JSON body and returns an RxJava
 * Observable of the wrapped response. The category and detail lists come back as raw JSON objects
 * for callers to parse. The play statistics call returns a body-only result, and the file URL call
 * returns encryption info.
 */
package com.evrinix.module_song.net;

import com.alibaba.fastjson.JSONObject;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsDataOnlyPost;

import com.evrinix.module_song.entry.SongVideoEncrptionInfo;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface SongApi {
    // 儿歌分类——获取分类列表
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("childrenSong/ChildrenSongLevelList.json")
    Observable<AbsData<JSONObject>> getSongTypeList(@Body RequestBody body);

    // 儿歌列表
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("childrenSong/ChildrenSongDetailList.json")
    Observable<AbsData<JSONObject>> getSongDetailList(@Body RequestBody body);


    /**
     * Reports play statistics; the response type carries no data payload.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("childrenSong/statePlay.json")
    Observable<AbsDataOnlyPost> songStatis(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("course/getFileUrl.json")
    Observable<AbsData<SongVideoEncrptionInfo>> getEncrptionUrl(@Body RequestBody body);
}
