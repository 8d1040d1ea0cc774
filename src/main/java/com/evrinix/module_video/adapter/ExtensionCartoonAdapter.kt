/*
 * Shows video series as rows with a rounded cover and a name. The adapter inflates
 * item_extension_cartoon_item for every view type. Each holder looks up its two views once in init
 * and then fills them from a VideoSeriesBean in bind.
 */
package com.evrinix.module_video.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ixvimex.commonsdk.base.utils.loadRound
import com.ixvimex.commonsdk.base.weight.recycler.BaseRecyclerAdapter
import com.ixvimex.commonsdk.base.weight.recycler.BaseViewHolder
import com.evrinix.module_video.R
import com.evrinix.module_video.bean.VideoSeriesBean

class ExtensionCartoonAdapter :
    BaseRecyclerAdapter<VideoSeriesBean, ExtensionCartoonAdapter.ExtensionCartoonViewHolder>() {
    override fun onViewHolderCreate(parent: ViewGroup, viewType: Int): ExtensionCartoonViewHolder =
        ExtensionCartoonViewHolder(R.layout.item_extension_cartoon_item, parent)

    class ExtensionCartoonViewHolder(resId: Int, parent: ViewGroup) :
        BaseViewHolder<VideoSeriesBean>(resId, parent) {
        lateinit var ivExtensionCartoonItemAlbum: ImageView
        lateinit var tvExtensionCartoonItemNane: TextView

        // The two lateinit views are assigned only here, so bind must not run on a holder before
        // init has run.
        override fun init(context: Context) {
            super.init(context)
            ivExtensionCartoonItemAlbum = itemView.findViewById(R.id.iv_extension_cartoon_item_album)
            tvExtensionCartoonItemNane = itemView.findViewById(R.id.tv_extension_cartoon_item_name)
        }

        override fun bind(item: VideoSeriesBean, position: Int) {
            super.bind(item, position)
            // A null coverUrl is turned into an empty string, so loadRound always gets a non-null
            // String.
            ivExtensionCartoonItemAlbum.loadRound(item.coverUrl.orEmpty(), null, R.dimen.corner12)
            tvExtensionCartoonItemNane.text = item.name
        }
    }
}
