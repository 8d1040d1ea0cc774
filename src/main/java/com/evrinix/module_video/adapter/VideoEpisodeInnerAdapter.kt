/*
 * Lists the episodes of a video, each with a cover image and an episode label. The episode whose
 * episodeId equals currentVideoEpisodeId gets a 1 dp outline on its cover. The holder is an inner
 * class, so bind reads the adapter's current id directly, and updateCurrentEpisode redraws the
 * rows whenever that id changes.
 */
package com.evrinix.module_video.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.google.android.material.imageview.ShapeableImageView
import com.ixvimex.commonsdk.base.utils.loadImage
import com.ixvimex.commonsdk.base.weight.recycler.BaseRecyclerAdapter
import com.ixvimex.commonsdk.base.weight.recycler.BaseViewHolder
import com.evrinix.module_video.R
import com.evrinix.module_video.bean.VideoEpisodeBean

/**
 * The id defaults to null when none is passed to the constructor.
 */
class VideoEpisodeInnerAdapter(var currentVideoEpisodeId: Int? = null) :
    BaseRecyclerAdapter<VideoEpisodeBean, VideoEpisodeInnerAdapter.VideoHistoryViewHolder>() {
    override fun onViewHolderCreate(parent: ViewGroup, viewType: Int): VideoHistoryViewHolder =
        VideoHistoryViewHolder(R.layout.item_video_episode_inner, parent)

    /**
     * Does nothing when the id is unchanged. Otherwise it rebinds every row, because the positions
     * of the old and new highlighted rows aren't tracked.
     */
    fun updateCurrentEpisode(videoEpisodeId: Int) {
        if (currentVideoEpisodeId != videoEpisodeId) {
            currentVideoEpisodeId = videoEpisodeId
            notifyDataSetChanged()
        }
    }


    inner class VideoHistoryViewHolder(resId: Int, parent: ViewGroup) :
        BaseViewHolder<VideoEpisodeBean>(resId, parent) {
        lateinit var ivEpisodeAlbum: ShapeableImageView
        lateinit var tvEpisodeName: TextView

        override fun init(context: Context) {
            ivEpisodeAlbum = itemView.findViewById(R.id.iv_video_episode_album_inner)
            tvEpisodeName = itemView.findViewById(R.id.tv_video_episode_name_inner)
        }

        override fun bind(item: VideoEpisodeBean, position: Int) {
            super.bind(item, position)
            // The stroke is reset on rows that aren't current because holders are reused, and a
            // reused view would otherwise keep an earlier row's outline.
            if (item.episodeId != currentVideoEpisodeId) {
                ivEpisodeAlbum.strokeWidth = 0f
            } else {
                // dp2px converts 1 dp to whole pixels, for example 3 px on a screen with density
                // 3.0.
                ivEpisodeAlbum.strokeWidth = ConvertUtils.dp2px(1f).toFloat()
            }
            ivEpisodeAlbum.loadImage(item.coverUrl, null)
            // The label wraps sortNo, so a sortNo of 5 shows "第5集".
            tvEpisodeName.text = "第${item.sortNo}集"
        }
    }
}
