/*
 * Binds a list of VideoSeasonBean items to cards that all share one layout and one view type. Each
 * holder looks up its four views once in init and fills them on every bind. The cover image is
 * loaded with rounded corners, and the name is set directly. The episode-count overlay is made
 * visible on every bind, with its label built from episodeCount.
 */
package com.evrinix.module_video.adapter

import android.annotation.SuppressLint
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

class VideoSeriesAdapter : BaseRecyclerAdapter<VideoSeasonBean, VideoSeriesAdapter.VideoSeriesViewHolder>() {

    override fun onViewHolderCreate(parent: ViewGroup, viewType: Int): VideoSeriesViewHolder =
        VideoSeriesViewHolder(R.layout.item_extension_cartoon_item, parent)

    /**
     * This is a nested class rather than an inner one, so the holder keeps no reference to the
     * adapter.
     */
    class VideoSeriesViewHolder(resId: Int, parent: ViewGroup) : BaseViewHolder<VideoSeasonBean>(resId, parent) {
        lateinit var ivExtensionCartoonItemAlbum: ImageView
        lateinit var tvExtensionCartoonItemName: TextView
        lateinit var viewExtensionMaskItemEpisodeCount: View
        lateinit var ivExtensionCartoonItemEpisodeCount: TextView

        override fun init(context: Context) {
            super.init(context)
            ivExtensionCartoonItemAlbum = itemView.findViewById(R.id.iv_extension_cartoon_item_album)
            tvExtensionCartoonItemName = itemView.findViewById(R.id.tv_extension_cartoon_item_name)
            viewExtensionMaskItemEpisodeCount = itemView.findViewById(R.id.view_mask_item_episodeCount)
            ivExtensionCartoonItemEpisodeCount = itemView.findViewById(R.id.tv_extension_cartoon_item_episodeCount)
        }

        // The lint suppression is needed because the label below is built by string interpolation
        // instead of a formatted resource.
        @SuppressLint("SetTextI18n")
        override fun bind(item: VideoSeasonBean, position: Int) {
            super.bind(item, position)
            // A null coverUrl is passed to the loader as an empty string, and the corner radius
            // comes from the corner12 dimension.
            ivExtensionCartoonItemAlbum.loadRound(item.coverUrl ?: "", null, R.dimen.corner12)
            tvExtensionCartoonItemName.text = item.name
            // Visibility is set on every bind, so the mask shows whatever the item's episodeCount
            // is.
            viewExtensionMaskItemEpisodeCount.visibility = View.VISIBLE
            // The count is interpolated directly; for example, an episodeCount of 12 produces
            // "共12集".
            ivExtensionCartoonItemEpisodeCount.text = "共${item.episodeCount}集"
        }

    }
}
