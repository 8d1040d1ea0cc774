/*
 * Shows seasons as cards, each with a rounded cover, the season name and an episode-count label
 * drawn over a mask view. onViewHolderCreate inflates item_extension_cartoon_item for every row.
 * init looks up the four views once per holder, and bind fills them from each season. Rows share
 * no state, so what a row shows depends only on its own item.
 */
package com.evrinix.module_video.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ixvimex.commonsdk.base.utils.loadRound
import com.ixvimex.commonsdk.base.weight.recycler.BaseRecyclerAdapter
import com.ixvimex.commonsdk.base.weight.recycler.BaseViewHolder
import com.evrinix.module_video.R
import com.evrinix.module_video.bean.VideoSeasonBean

class VideoSeasonAdapter :
    BaseRecyclerAdapter<VideoSeasonBean, VideoSeasonAdapter.VideoSeasonViewHolder>() {
    override fun onViewHolderCreate(parent: ViewGroup, viewType: Int): VideoSeasonViewHolder {
        return VideoSeasonViewHolder(R.layout.item_extension_cartoon_item, parent)
    }
    class VideoSeasonViewHolder(resId: Int, parent: ViewGroup) :
        BaseViewHolder<VideoSeasonBean>(resId, parent) {
        lateinit var ivExtensionCartoonItemAlbum: ImageView
        lateinit var tvExtensionCartoonItemName: TextView
        lateinit var viewExtensionMaskItemEpisodeCount: View
        /**
         * Despite its prefix, this field holds the TextView that shows the episode count.
         */
        lateinit var ivExtensionCartoonItemEpisodeCount: TextView

        override fun init(context: Context) {
            super.init(context)
            ivExtensionCartoonItemAlbum =
                itemView.findViewById(R.id.iv_extension_cartoon_item_album)
            tvExtensionCartoonItemName = itemView.findViewById(R.id.tv_extension_cartoon_item_name)
            viewExtensionMaskItemEpisodeCount =
                itemView.findViewById(R.id.view_mask_item_episodeCount)
            ivExtensionCartoonItemEpisodeCount =
                itemView.findViewById(R.id.tv_extension_cartoon_item_episodeCount)
        }

        override fun bind(item: VideoSeasonBean, position: Int) {
            super.bind(item, position)
            // A null coverUrl is passed on as an empty string. The corners use the corner12
            // dimension, which gives these cards their own rounding.
            ivExtensionCartoonItemAlbum.loadRound(item.coverUrl ?: "", null, R.dimen.corner12)
            tvExtensionCartoonItemName.text = item.name
            // The mask is made visible on every bind, so it appears behind the count on every card
            // whatever the episodeCount.
            viewExtensionMaskItemEpisodeCount.visibility = View.VISIBLE
            // The episodeCount value is placed inside fixed text. A null count would print as the
            // word null.
            ivExtensionCartoonItemEpisodeCount.text = "共${item.episodeCount}集"
        }

    }

}
