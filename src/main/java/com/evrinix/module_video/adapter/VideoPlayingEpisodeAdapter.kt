/*
 * Lists the episodes of a season and marks the current one with a Lottie animation in place of its
 * number. Two mutable fields hold the state every bind reads: currentVideoEpisodeId and isPlaying.
 * updateCurrentEpisode changes the selected episode and redraws every row. updatePlaying changes
 * only the play state and redraws just the row whose episodeId matches. The holder is an inner
 * class so bind can read both adapter fields directly.
 */
package com.evrinix.module_video.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.ixvimex.commonsdk.base.utils.switchVisible
import com.ixvimex.commonsdk.base.weight.recycler.BaseRecyclerAdapter
import com.ixvimex.commonsdk.base.weight.recycler.BaseViewHolder
import com.evrinix.module_video.R
import com.evrinix.module_video.bean.VideoEpisodeBean

class VideoPlayingEpisodeAdapter(
    var currentVideoEpisodeId: Int? = null,
    var isPlaying: Boolean = false
) : BaseRecyclerAdapter<VideoEpisodeBean, VideoPlayingEpisodeAdapter.VideoSeasonViewHolder>() {

    override fun onViewHolderCreate(parent: ViewGroup, viewType: Int): VideoSeasonViewHolder {
        return VideoSeasonViewHolder(R.layout.item_video_playing_episode, parent)
    }

    /**
     * 更新当前播放的剧集
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateCurrentEpisode(videoEpisodeId: Int) {
        // Passing the id that is already current does nothing, so an episode shown as paused is
        // not forced back to playing.
        if (currentVideoEpisodeId != videoEpisodeId) {
            currentVideoEpisodeId = videoEpisodeId
            // A newly selected episode is shown as playing. Call updatePlaying(false) afterwards
            // to show it paused.
            isPlaying = true
            // A full refresh is used because two rows change at once: the old current row and the
            // new one.
            notifyDataSetChanged()
        }
    }

    /**
     * 更新当前播放的剧集的播放状态
     */
    fun updatePlaying(isPlaying: Boolean) {
        this.isPlaying = isPlaying
        // When the list is null nothing is refreshed. Otherwise only the row found by matching
        // episodeId against currentVideoEpisodeId is rebound.
        data?.let {
            notifyItemChanged(it.indexOfFirst { bean -> bean.episodeId == currentVideoEpisodeId })
        }
    }

    inner class VideoSeasonViewHolder(resId: Int, parent: ViewGroup) :
        BaseViewHolder<VideoEpisodeBean>(resId, parent) {

        lateinit var item_layout_episode: RelativeLayout
        lateinit var lav_video_playing: LottieAnimationView
        lateinit var tv_episode_name: TextView
        override fun init(context: Context) {
            super.init(context)
            item_layout_episode = itemView.findViewById(R.id.layout_episode)
            lav_video_playing = itemView.findViewById(R.id.lav_video_playing)
            tv_episode_name = itemView.findViewById(R.id.tv_episode_name)
        }

        override fun bind(item: VideoEpisodeBean, position: Int) {
            super.bind(item, position)
            val videoEpisodeId = item.episodeId
            // Without the null check, an item whose episodeId is null would count as current
            // whenever no episode has been selected.
            if (currentVideoEpisodeId != null && videoEpisodeId == currentVideoEpisodeId) {
                item_layout_episode.isSelected = true
                lav_video_playing.switchVisible(true)
                tv_episode_name.switchVisible(false)
                if (isPlaying) {
                    lav_video_playing.playAnimation()
                } else {
                    // Pausing rather than cancelling leaves the animation on the frame where it
                    // stopped.
                    lav_video_playing.pauseAnimation()
                }
            } else {
                // Every field touched by the current-row branch is reset here too, so a recycled
                // holder does not keep the highlight, the visible animation or the hidden number
                // from an earlier bind.
                item_layout_episode.isSelected = false
                lav_video_playing.switchVisible(false)
                tv_episode_name.switchVisible(true)
                lav_video_playing.cancelAnimation()
            }
            // The episode number is set on every row, even the current one where the text view is
            // hidden.
            tv_episode_name.text = item.sortNo.toString()
        }
    }
}
