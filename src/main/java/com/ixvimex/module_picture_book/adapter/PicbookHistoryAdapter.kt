/*
 * Shows a list of previously studied picture books on top of BaseRecyclerAdapter. Each holder
 * looks its views up once in init and fills them in bind with the rounded cover, the name and the
 * difficulty level. The study status decides whether a coloured status label, a star row or
 * neither is shown.
 */
package com.ixvimex.module_picture_book.adapter

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.telrilio.parent.widget.ThreeStarViewHorizontal
import com.ixvimex.commonsdk.base.utils.loadRound
import com.ixvimex.commonsdk.base.utils.switchVisible
import com.ixvimex.commonsdk.base.weight.recycler.BaseRecyclerAdapter
import com.ixvimex.commonsdk.base.weight.recycler.BaseViewHolder
import com.ixvimex.module_picture_book.R
import com.ixvimex.module_picture_book.bean.PicbookDetailBean
import java.util.Locale

/**
 * 绘本---历史记录适配器
 */
class PicbookHistoryAdapter :
    BaseRecyclerAdapter<PicbookDetailBean, PicbookHistoryAdapter.PicbookHistoryViewHolder>() {
    /**
     * Every row uses the same layout, whatever the view type.
     */
    override fun onViewHolderCreate(parent: ViewGroup, viewType: Int): PicbookHistoryAdapter.PicbookHistoryViewHolder {
        return PicbookHistoryViewHolder(R.layout.item_picbook_history, parent)
    }

    class PicbookHistoryViewHolder(resId: Int, parent: ViewGroup) : BaseViewHolder<PicbookDetailBean>(resId, parent) {
        lateinit var ivPicbookHistoryAlbum: ImageView//绘本封面
        lateinit var tvPicbookHistoryStatus: TextView//绘本学习状态
        lateinit var tsvStarStatus: ThreeStarViewHorizontal//绘本学习状态图标
        lateinit var tvPicbookHistoryNname: TextView//绘本名称
        lateinit var tvPicbookHistoryDifficult: TextView//绘本难度

        /**
         * Fills the lateinit fields; bind reads them, so it depends on this running first.
         */
        override fun init(context: Context) {
            ivPicbookHistoryAlbum = itemView.findViewById(R.id.iv_picbook_history_album)
            tvPicbookHistoryStatus = itemView.findViewById(R.id.tv_picbook_history_status)
            tsvStarStatus = itemView.findViewById(R.id.tsv_star_status)
            tvPicbookHistoryNname = itemView.findViewById(R.id.tv_picbook_history_name)
            tvPicbookHistoryDifficult = itemView.findViewById(R.id.tv_picbook_history_difficult)
        }

        override fun bind(item: PicbookDetailBean, position: Int) {
            super.bind(item, position)
            // The corner radius is passed as a dimension resource id, not as pixels.
            ivPicbookHistoryAlbum.loadRound(item.coverUrl, roundRadius = R.dimen.corner12)
            tvPicbookHistoryNname.text = item.name
            // Shows the level after the difficulty prefix; a null level is printed as text.
            tvPicbookHistoryDifficult.text = "难度${item.lv}"
            // Both status views are hidden first, so a reused holder keeps nothing from its
            // previous item and unknown statuses show neither.
            tvPicbookHistoryStatus.switchVisible(false)
            tsvStarStatus.switchVisible(false)

            //收听状态（PLAYED-已收听、DOWNLOADED-已下载，COMPLETED——已完成），其他状态都不显示
            when (item.studyStatus?.uppercase(Locale.US)) {
                "PLAYED" -> {
                    // PLAYED and DOWNLOADED both show the server-provided status text and differ
                    // only in text colour.
                    tvPicbookHistoryStatus.switchVisible(true)
                    tsvStarStatus.switchVisible(false)
                    tvPicbookHistoryStatus.text = item.studyStatusText
                    tvPicbookHistoryStatus.setTextColor(Color.parseColor("#FFFD6F15"))
                }
                "DOWNLOADED" -> {
                    // Same label as the PLAYED case, with its own colour.
                    tvPicbookHistoryStatus.switchVisible(true)
                    tsvStarStatus.switchVisible(false)
                    tvPicbookHistoryStatus.text = item.studyStatusText
                    tvPicbookHistoryStatus.setTextColor(Color.parseColor("#FF0FCFCC"))
                }
                "COMPLETED" -> {
                    // COMPLETED swaps the label for the star row, filled with the item's star
                    // count.
                    tsvStarStatus.switchVisible(true)
                    tvPicbookHistoryStatus.switchVisible(false)
                    tsvStarStatus.setStarsNumber(item.star)
                }
            }
        }

    }
}
