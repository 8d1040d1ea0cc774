/*
 * Shows a list of watch-history entries, each row with a rounded cover image, the episode name,
 * the series name and a season label. The base adapter creates each holder through
 * onViewHolderCreate. The holder's init then looks up its views once, and bind fills them for
 * every item it is given, so init has to run before the first bind. Nothing is shared between
 * rows.
 */
package com.evrinix.module_video.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ixvimex.commonsdk.base.utils.loadRound
import com.ixvimex.commonsdk.base.weight.TinyTextView
import com.ixvimex.commonsdk.base.weight.recycler.BaseRecyclerAdapter
import com.ixvimex.commonsdk.base.weight.recycler.BaseViewHolder
import com.evrinix.module_video.R
import com.evrinix.module_video.bean.VideoWatchHistoryBean

class VideoHistoryAdapter :
    BaseRecyclerAdapter<VideoWatchHistoryBean, VideoHistoryAdapter.VideoHistoryViewHolder>() {

    override fun onViewHolderCreate(parent: ViewGroup, viewType: Int): VideoHistoryViewHolder {
        // Every row uses the item_video_history layout whatever the viewType, so the list holds a
        // single kind of row.
        return VideoHistoryViewHolder(R.layout.item_video_history, parent)
    }


    class VideoHistoryViewHolder(resId: Int, parent: ViewGroup) :
        BaseViewHolder<VideoWatchHistoryBean>(resId, parent) {

        lateinit var ivWatchHistoryAlbum: ImageView
        lateinit var tvEpisodeName: TextView
        lateinit var tvSeriesName: TextView
        lateinit var tvSeasonName: TextView

        override fun init(context: Context) {
            ivWatchHistoryAlbum = itemView.findViewById(R.id.iv_video_history_album)
            tvEpisodeName = itemView.findViewById(R.id.tv_episode_name)
            tvSeriesName = itemView.findViewById(R.id.tv_series_name)
            // The view is looked up as a TinyTextView but stored in a plain TextView field, so
            // only TextView members are used on it.
            tvSeasonName = itemView.findViewById<TinyTextView>(R.id.tv_season_name)
        }

        override fun bind(item: VideoWatchHistoryBean, position: Int) {
            super.bind(item, position)
            // A null coverUrl is turned into an empty string so loadRound always receives a
            // non-null value. The corners use the corner3 dimension.
            ivWatchHistoryAlbum.loadRound(item.coverUrl ?: "", null, R.dimen.corner3)
            tvEpisodeName.text = item.name
            tvSeriesName.text = item.seriesName
            // The label joins seasonName and sortNo with fixed text around sortNo. A null in
            // either would print as the word null.
            tvSeasonName.text = "${item.seasonName} 第${item.sortNo}集"
        }
    }
}
