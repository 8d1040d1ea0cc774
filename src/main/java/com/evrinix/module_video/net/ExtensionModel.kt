/*
 * Data source for the extracurricular video screens, built on the shared VideoService. Each getter
 * forwards its arguments unchanged to one service call and composes RxSchedulerHelper.io_main().
 * Callers therefore receive an Observable of the AbsData-wrapped response and must subscribe to
 * it. getMyFavoriteList sends a freshly constructed VideoFavoriteListRequestBean. triggerVideoPlay
 * sends a JSON body with the keys episodeId and seriesModuleCode. collectMedia differs from the
 * rest: it picks the collect or cancel endpoint and passes that response to silence() instead of
 * returning it.
 */
package com.evrinix.module_video.net

import com.ixvimex.commonsdk.base.retrofit.AbsData
import com.ixvimex.commonsdk.base.retrofit.AbsDataOnlyPost
import com.ixvimex.commonsdk.base.retrofit.silence
import com.ixvimex.commonsdk.base.transformer.RxSchedulerHelper
import com.ixvimex.commonsdk.base.utils.JsonBody
import com.evrinix.module_video.bean.BasePageListResponse
import com.evrinix.module_video.bean.MediaFavoriteListBean
import com.evrinix.module_video.bean.VideoCollectBean
import com.evrinix.module_video.bean.VideoEpisodeBean
import com.evrinix.module_video.bean.VideoEpisodeDetailBean
import com.evrinix.module_video.bean.VideoFavoriteListRequestBean
import com.evrinix.module_video.bean.VideoSeasonBean
import com.evrinix.module_video.bean.VideoSeriesBean
import com.evrinix.module_video.bean.VideoWatchHistoryBean
import io.reactivex.Observable

/**
 *desc:课外课数据来源
 */
object ExtensionModel {

    /**
     * Created once when the object is first used, then shared by every method here.
     */
    private val videoService = VideoService.getService()

    /**
     * banner列表
     */
    fun getVideoBannerList(seriesModuleCode: String): Observable<AbsData<List<VideoSeriesBean>>> =
        videoService.videoBannerList(seriesModuleCode)
            .compose(RxSchedulerHelper.io_main())

    /**
     *我的视频观看历史
     */
    fun getVideoHistoryList(seriesModuleCode: String): Observable<AbsData<List<VideoWatchHistoryBean>>> =
        videoService.videoHistoryList(seriesModuleCode)
        .compose(RxSchedulerHelper.io_main())

    /**
     *获取视频系列类型列表
     */
    fun getVideoSeriesList(current: Int,pageSize: Int,moduleId: String): Observable<AbsData<BasePageListResponse<VideoSeriesBean>>> =
        videoService.videoSeriesList(current,pageSize,moduleId)
        .compose(RxSchedulerHelper.io_main())

    /**
     *获取视频季数列表
     */
    fun getVideoSeasonPageList(seriesId: Int): Observable<AbsData<List<VideoSeasonBean>>> =
        videoService.videoSeasonList(seriesId)
        .compose(RxSchedulerHelper.io_main())

    /**
     *获取视频系列推荐列表
     */
    fun getVideoSeriesRecommendList(seriesId: Int, size: Int, moduleId: String): Observable<AbsData<List<VideoSeriesBean>>> =
        videoService.videoSeriesRecommendList(seriesId,size,moduleId)
        .compose(RxSchedulerHelper.io_main())

    /**
     * 指定季数下的视频列表
     */
    fun getVideoEpisodes(seasonId: Int): Observable<AbsData<List<VideoEpisodeBean>>> =
        videoService.episodeList(seasonId).compose(RxSchedulerHelper.io_main())

    /**
     *视频收藏列表
     */
    fun getMyFavoriteList(): Observable<AbsData<MediaFavoriteListBean>> = videoService.getMyFavoriteList(
            VideoFavoriteListRequestBean()
        ).compose(RxSchedulerHelper.io_main())

    /**
     * 获取视频播放地址
     */
    fun getEpisodeDetail(episodeId: Int): Observable<AbsData<VideoEpisodeDetailBean>> =
        videoService.episodeDetail(episodeId).compose(RxSchedulerHelper.io_main())

    /**
     * 触发播放，通知后台
     */
    fun triggerVideoPlay(episodeId: Int, moduleId: String): Observable<AbsData<Any>> =
        videoService.episodePlay(
            JsonBody.Builder()
                .add("episodeId", episodeId)
                .add("seriesModuleCode", moduleId)
                .build()
        ).compose(RxSchedulerHelper.io_main())

    /**
     * 视频收藏
     */
    fun collectMedia(id: Int, isCollect: Boolean) {
        // The same body, carrying only the id, serves both adding and removing a favourite.
        val videoCollectBean = VideoCollectBean(id)
        // When isCollect is true the id is favourited, and when it is false it is unfavourited.
        // Both branches yield AbsDataOnlyPost.
        val responce: Observable<AbsDataOnlyPost> = if (isCollect) {
            videoService.collect(videoCollectBean)
        } else {
            videoService.collectCancel(videoCollectBean)
        }
        // The method returns Unit, so a caller gets no result or error back from this call.
        responce.silence()
    }
}
