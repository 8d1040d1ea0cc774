/*
 * A RecyclerView adapter for the play list that creates ListeningPlayListViewHolder rows. It tells
 * each row whether it is the current media and whether it can be selected. The owning dialog sets
 * currentMedia and disableMediaIdList, then calls notifyDataSetChanged so that the rows bind
 * again.
 */
package com.evrinix.module_video.activity

import android.view.ViewGroup

import androidx.annotation.LayoutRes

import com.ixvimex.commonsdk.base.weight.recycler.BaseRecyclerAdapter
import com.ixvimex.commonsdk.base.weight.recycler.BaseViewHolder
import com.evrinix.module_video.R
import com.evrinix.module_video.adapter.ListeningPlayListViewHolder
import com.evrinix.module_video.bean.BaseMedia

/**
 * Title: PlayListAdapter
 *
 * Description:音频播放列表
 */

class PlayListAdapter : BaseRecyclerAdapter<BaseMedia, PlayListAdapter.BasePlayListViewHolder>() {
    var currentMedia: BaseMedia? = null
    var disableMediaIdList: List<String>? = null
    override fun onViewHolderCreate(
        parent: ViewGroup,
        viewType: Int
    ): BasePlayListViewHolder {
        return ListeningPlayListViewHolder(
            R.layout.study_item_listening_list_dialog,
            parent
        )
    }

    override fun onViewHolderBind(holder: BasePlayListViewHolder?, position: Int) {
        val item = getItem(position)
        // A row is enabled if there is no disabled list, if its id is not in that list, or if it
        // is the current media. For example, with disabled ids [a, b] and current media b, row b
        // stays enabled and row a is disabled. Without a current media, the id is compared with
        // -100.
        val isEnable =
            disableMediaIdList?.all { it != item.mediaId } != false || item.mediaId == (currentMedia?.mediaId ?: -100)
        holder?.bind(item, position, currentMedia, isEnable)
    }

    open class BasePlayListViewHolder(@LayoutRes resId: Int, parent: ViewGroup) :
        BaseViewHolder<BaseMedia>(resId, parent) {
        /**
         * The base version ignores currentMedia and isEnable. Subclasses override it to use them.
         */
        open fun bind(item: BaseMedia, position: Int, currentMedia: BaseMedia?, isEnable: Boolean) {
            super.bind(item, position)
        }
    }
}
