/*
 * Retrofit service that streams a file from an absolute URL instead of buffering the whole body.
 */
package com.evrinix.spokenstar.modules.util.download;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiInterface {

    //下载视频文件
    @GET
    @Streaming
    Call<ResponseBody> downloadFile(@Url String url);
}
