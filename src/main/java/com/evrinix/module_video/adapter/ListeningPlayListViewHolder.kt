/*
 * Binds one media row of a play list: its 1-based number, cover, name, duration, a collect
 * checkbox and a Lottie playing indicator. bind picks one of three looks. A disabled list greys
 * every row. In an enabled list the row equal to currentMedia is highlighted and animated, and the
 * other rows use the normal colors. Ticking the checkbox by hand updates the item's isCollect flag
 * and sends the change through ExtensionModel.collectMedia.
 */
package com.evrinix.module_video.adapter

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.imageview.ShapeableImageView
import com.ixvimex.commonsdk.base.utils.loadImage
import com.ixvimex.commonsdk.base.utils.switchVisible
import com.evrinix.module_video.R
import com.evrinix.module_video.activity.PlayListAdapter
import com.evrinix.module_video.bean.BaseMedia
import com.evrinix.module_video.net.ExtensionModel
import com.evrinix.module_video.util.milliSecondToTime

class ListeningPlayListViewHolder(resId: Int, parent: ViewGroup) :
    PlayListAdapter.BasePlayListViewHolder(
        resId,
        parent
    ) {
    private lateinit var study_item_listening_list_dialog_tv_no: TextView
    private lateinit var study_item_listening_list_dialog_iv_cover: ShapeableImageView
    private lateinit var study_item_listening_list_dialog_tv_name: TextView
    private lateinit var study_item_listening_list_dialog_tv_duration: TextView
    private lateinit var study_item_listening_list_dialog_state_lav: LottieAnimationView
    private lateinit var study_item_listening_list_dialog_collect: CheckBox

    /**
     * The three colors are resolved once, when the holder is built, so bind only applies them and
     * does no resource lookups.
     */
    private val selectColor =
        ContextCompat.getColor(context, R.color.study_listening_audio_selected)
    private val normalColor = ContextCompat.getColor(context, R.color.study_listening_audio_normal)
    private val disableColor = ContextCompat.getColor(context, R.color.study_listening_audio_disabled)

    override fun init(context: Context) {
        study_item_listening_list_dialog_tv_no =
            itemView.findViewById(R.id.study_item_listening_list_dialog_tv_no)
        study_item_listening_list_dialog_iv_cover =
            itemView.findViewById(R.id.study_item_listening_list_dialog_iv_cover)
        study_item_listening_list_dialog_tv_name =
            itemView.findViewById(R.id.study_item_listening_list_dialog_tv_name)
        study_item_listening_list_dialog_tv_duration =
            itemView.findViewById(R.id.study_item_listening_list_dialog_tv_duration)
        study_item_listening_list_dialog_state_lav =
            itemView.findViewById(R.id.study_item_listening_list_dialog_state_lav)
        study_item_listening_list_dialog_collect =
            itemView.findViewById(R.id.study_item_listening_list_dialog_collect)
    }

    override fun bind(
        item: BaseMedia,
        position: Int,
        currentMedia: BaseMedia?,
        isEnable: Boolean
    ) {
        super.bind(item, position, currentMedia, isEnable)
        // This uses BaseMedia's equals. A null currentMedia makes every row non-current.
        val isCurrent = item == currentMedia
        // The position is 0-based, so the first row shows "1".
        study_item_listening_list_dialog_tv_no.text = "${position + 1}"
        study_item_listening_list_dialog_iv_cover.loadImage(item.mediaCoverUrl)
        study_item_listening_list_dialog_tv_name.run {
            text = item.mediaName
            isSelected = false  // 为了重置 Marquee 的状态，新 item 不能马上就动效果
        }
        study_item_listening_list_dialog_tv_duration.text =
            milliSecondToTime(item.mediaDuration)
        //设置是否收藏状态监听
        study_item_listening_list_dialog_collect.isChecked = item.isCollect
        study_item_listening_list_dialog_collect.setOnCheckedChangeListener { buttonView, isCheck ->
            if (buttonView.isPressed) {
                // A mediaId that doesn't parse as an Int skips both the local flag update and the
                // collectMedia call.
                item.mediaId.toIntOrNull()?.let {
                    // The item is updated first, so a later rebind of this row shows the new
                    // collect state.
                    item.isCollect = isCheck
                    ExtensionModel.collectMedia(it, isCheck)
                }
            }
        }
        if (isEnable) {
            if (isCurrent) {
                study_item_listening_list_dialog_tv_no.setTextColor(selectColor)
                study_item_listening_list_dialog_tv_name.setTextColor(selectColor)
                study_item_listening_list_dialog_tv_duration.setTextColor(selectColor)

                study_item_listening_list_dialog_state_lav.switchVisible(true)
                study_item_listening_list_dialog_state_lav.playAnimation()
                // Setting isSelected 100 ms after bind starts the name's marquee only on the
                // current row. Other rows keep the false value set above.
                study_item_listening_list_dialog_tv_name.postDelayed({
                    study_item_listening_list_dialog_tv_name.isSelected = true
                }, 100)

            } else {
                study_item_listening_list_dialog_tv_no.setTextColor(normalColor)
                // The name uses a fixed opaque color rather than normalColor, while the number and
                // duration use normalColor.
                study_item_listening_list_dialog_tv_name.setTextColor(Color.parseColor("#FF0D0C11"))
                study_item_listening_list_dialog_tv_duration.setTextColor(normalColor)
                study_item_listening_list_dialog_state_lav.switchVisible(false)
                study_item_listening_list_dialog_state_lav.cancelAnimation()
            }

        } else {
            study_item_listening_list_dialog_tv_no.setTextColor(disableColor)
            // This is the same RGB as the enabled name, with alpha 0x66 (about 40% opacity).
            study_item_listening_list_dialog_tv_name.setTextColor(Color.parseColor("#660D0C11"))
            study_item_listening_list_dialog_tv_duration.setTextColor(disableColor)
            study_item_listening_list_dialog_state_lav.switchVisible(false)
            study_item_listening_list_dialog_state_lav.cancelAnimation()
        }
    }
}
