/*
 * Declares the Retrofit endpoints of the video feature: paged series lists, banner and
 * recommendation lists, the seasons of a series, the episodes of a season, one episode's details,
 * watch history, favorites and play records. VideoService turns this interface into a working
 * proxy. Each method returns an RxJava Observable carrying the decoded response wrapped in AbsData
 * or AbsDataOnlyPost. GET calls send ids and module codes as query parameters, while POST calls
 * send a JSON body. The ids chain together: a series id lists seasons, a season id lists episodes,
 * and an episode id fetches one episode's details.
 */
package com.evrinix.module_video.net;

import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsDataOnlyPost;
import com.evrinix.module_video.bean.BasePageListResponse;
import com.evrinix.module_video.bean.MediaFavoriteListBean;
import com.evrinix.module_video.bean.VideoCollectBean;
import com.evrinix.module_video.bean.VideoEpisodeBean;
import com.evrinix.module_video.bean.VideoEpisodeDetailBean;
import com.evrinix.module_video.bean.VideoFavoriteListRequestBean;
import com.evrinix.module_video.bean.VideoSeasonBean;
import com.evrinix.module_video.bean.VideoSeriesBean;
import com.evrinix.module_video.bean.VideoWatchHistoryBean;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Every path starts with a slash, so Retrofit resolves it against the host of the base URL and
 * drops any path part of that URL. With the RxJava 2 call adapter, calling a method sends nothing;
 * the HTTP request is made when the Observable is subscribed, and each new subscription repeats
 * it. Bean bodies are written by the Gson converter, which writes null fields as JSON null.
 * episodePlay instead takes a ready-made RequestBody, so its caller builds the JSON and media type
 * itself. videoSeriesList pages with current and size and returns the page inside
 * BasePageListResponse.
 */
public interface VideoApi {

    /**
     * 查询剧信息
     */
    @Headers({"Accept: application/json"})
    @GET("/extension/get.json")
    Observable<AbsData<VideoEpisodeDetailBean>> episodeDetail(
            @Query("episodeId")
                    int episodeId
    );

    /**
     * 获取视频分集
     *
     * @param seasonId 剧季ID
     */
    @Headers({"Accept: application/json"})
    @GET("/extension/list-by-season.json")
    Observable<AbsData<List<VideoEpisodeBean>>> episodeList(
            @Query("seasonId")
                    int seasonId
    );

    /**
     * 视频收藏
     */
    @POST("/extension/collect.json")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Observable<AbsDataOnlyPost> collect(@Body VideoCollectBean record);

    /**
     * 视频取消收藏
     */
    @POST("/extension/collect/cancel.json")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Observable<AbsDataOnlyPost> collectCancel(@Body VideoCollectBean record);

    /**
     * 视频播放记录添加或者更新
     */
    @POST("/extension/play.json")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Observable<AbsData<Object>> episodePlay(
            @Body
                    RequestBody body
    );

    /**
     * 视频分页查询收藏视频
     */
    @POST("/extension/collect/list.json")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Observable<AbsData<MediaFavoriteListBean>> getMyFavoriteList(
            @Body
                    VideoFavoriteListRequestBean record
    );

    /**
     * 获取观看剧轮播列表
     *
     * @param seriesModuleCode 模块code
     */
    @Headers({"Accept: application/json"})
    @GET("/extension/series/banner-list.json")
    Observable<AbsData<List<VideoSeriesBean>>> videoBannerList(
            @Query("seriesModuleCode")
                    String seriesModuleCode
    );

    /**
     * 获取观看记录
     *
     * @param seriesModuleCode 模块code
     */
    @Headers({"Accept: application/json"})
    @GET("/extension/episode/history-list.json")
    Observable<AbsData<List<VideoWatchHistoryBean>>> videoHistoryList(
            @Query("seriesModuleCode")
                    String seriesModuleCode
    );

    /**
     * 获取剧季列表
     *
     * @param seriesId 剧集ID
     */
    @Headers({"Accept: application/json"})
    @GET("/extension/season/list-by-series.json")
    Observable<AbsData<List<VideoSeasonBean>>> videoSeasonList(
            @Query("seriesId")
                    int seriesId
    );

    /**
     * 获取剧列表
     *
     * @param seriesModuleCode 模块code
     * @param size             当前每页显示多少条
     * @param current          当前分页
     */
    @Headers({"Accept: application/json"})
    @GET("/extension/series/page.json")
    Observable<AbsData<BasePageListResponse<VideoSeriesBean>>> videoSeriesList(
            @Query("current")
                    int current,
            @Query("size")
                    int size,
            @Query("seriesModuleCode")
                    String seriesModuleCode
    );

    /**
     * 获取剧推荐列表
     *
     * @param seriesModuleCode 模块code
     * @param seriesId         剧集ID
     * @param size             显示多少条
     */
    @Headers({"Accept: application/json"})
    @GET("/extension/series/recommend-list.json")
    Observable<AbsData<List<VideoSeriesBean>>> videoSeriesRecommendList(
            @Query("seriesId")
                    int seriesId,
            @Query("size")
                    int size,
            @Query("seriesModuleCode")
                    String seriesModuleCode
    );
}
