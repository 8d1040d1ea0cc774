/*
 * Lists the seasons of a series and highlights the current one by selecting its layout and
 * changing its name colour. The only state is the private currentVideoSeasonId. It is set at
 * construction or through updateCurrentSeason, and every bind compares it with the item's
 * seasonId. Changing it redraws the whole list so that both the previously highlighted row and the
 * new one are rebound.
 */
package com.evrinix.module_video.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ixvimex.commonsdk.base.weight.recycler.BaseRecyclerAdapter
import com.ixvimex.commonsdk.base.weight.recycler.BaseViewHolder
import com.evrinix.module_video.R
import com.evrinix.module_video.bean.VideoSeasonBean

class VideoPlayingSeasonAdapter(
    private var currentVideoSeasonId: Int? = null
) : BaseRecyclerAdapter<VideoSeasonBean, VideoPlayingSeasonAdapter.VideoSeasonViewHolder>() {

    override fun onViewHolderCreate(parent: ViewGroup, viewType: Int): VideoSeasonViewHolder {
        return VideoSeasonViewHolder(R.layout.item_video_playing_season, parent)
    }

    /**
     * 更新当前播放的季度
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateCurrentSeason(videoSeasonId: Int) {
        // Passing the season that is already current skips the refresh.
        if (currentVideoSeasonId != videoSeasonId) {
            currentVideoSeasonId = videoSeasonId
            // A full refresh is used because both the old and the new highlighted rows must
            // change.
            notifyDataSetChanged()
        }
    }

    inner class VideoSeasonViewHolder(resId: Int, parent: ViewGroup) :
        BaseViewHolder<VideoSeasonBean>(resId, parent) {

        lateinit var item_layout_seasen: RelativeLayout
        lateinit var tv_season_name: TextView
        override fun init(context: Context) {
            super.init(context)
            item_layout_seasen = itemView.findViewById(R.id.layout_seasen)
            tv_season_name = itemView.findViewById(R.id.tv_season_name)
        }

        override fun bind(item: VideoSeasonBean, position: Int) {
            super.bind(item, position)
            // With no season set, every row is drawn unhighlighted. The null check also keeps an
            // item with a null seasonId from matching an unset id.
            if (currentVideoSeasonId == null || currentVideoSeasonId != item.seasonId) {
                // Both branches set the selected state and the text colour, so a recycled holder
                // never keeps the highlight from its previous item.
                item_layout_seasen.isSelected = false
                tv_season_name.setTextColor(
                    ContextCompat.getColor(context, R.color.text_second)
                )
            } else {
                // The selected state styles the layout, while the yellow_dark colour is applied to
                // the name directly.
                item_layout_seasen.isSelected = true
                tv_season_name.setTextColor(
                    ContextCompat.getColor(context, R.color.yellow_dark)
                )
            }
            tv_season_name.text = item.name
        }
    }
}
