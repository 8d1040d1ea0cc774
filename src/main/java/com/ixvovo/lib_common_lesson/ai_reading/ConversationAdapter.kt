/*
 * Binds conversation entries into two row layouts, left for ROBOT and right for USER, chosen by
 * each entry's item type. convert fills a row's text, translate toggle, play icon, translation
 * line, duration label and optional picture, and registers the buttons for child clicks. Because
 * rows are recycled, each optional view has its visibility set both ways on every bind.
 */
package com.ixvovo.lib_common_lesson.ai_reading

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvimex.commonsdk.base.utils.loadImage
import com.ixvovo.lib_common_lesson.R

/**
 *  对话列表: 类型1为老师(左侧), 类型2为用户(右侧)
 */
class ConversationAdapter(data: MutableList<SentenceOfConversation>) :
    BaseMultiItemQuickAdapter<SentenceOfConversation, BaseViewHolder>(data) {

    /**
     * The item type an entry reports picks its layout here, and the same value comes back as
     * helper.itemViewType in convert.
     */
    init {
        addItemType(SentenceOwnerType.ROBOT, R.layout.item_ai_reading_left)
        addItemType(SentenceOwnerType.USER, R.layout.item_ai_reading_right)
    }

    override fun convert(helper: BaseViewHolder, entity: SentenceOfConversation) {
        when (helper.itemViewType) {
            SentenceOwnerType.ROBOT -> {
                helper.setText(R.id.tv_speak_text_ai_reading_left_item, entity.content)
                // The toggle's checked state follows showTranslation, while whether the
                // translation line shows depends only on translation being non-blank.
                helper.setChecked(R.id.btn_translate_ai_reading_left_item, entity.showTranslation)
                val ivBtnPlaying = helper.getView<ImageButton>(R.id.iv_playing_speak_text_ai_reading_left_item)
                // The animation drawable is shown while this entry is playing, the static speaker
                // icon otherwise.
                if (entity.isPlaying) {
                    ivBtnPlaying.setImageResource(R.drawable.reading_play_animation)
                } else {
                    ivBtnPlaying.setImageResource(R.drawable.ic_btn_ai_reading_speak_yellow)
                }
                val tvTeacherTranslation =
                    helper.getView<AppCompatTextView>(R.id.tv_teacher_speak_translate_text_ai_reading_left_item)
                // Visibility is reset both ways because a recycled row would otherwise keep the
                // previous entry's translation line; text is set only when there is one.
                tvTeacherTranslation.visibility = if (entity.translation.isNullOrBlank()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                if (!entity.translation.isNullOrBlank()) {
                    helper.setText(R.id.tv_teacher_speak_translate_text_ai_reading_left_item, entity.translation)
                }
                val tvTimeLeft = helper.getView<AppCompatTextView>(R.id.tv_time_speak_text_ai_reading_left_item)
                // A duration of zero or less hides the time label and skips displayTimeFriendly,
                // e.g. 0 gives GONE, 3 gives VISIBLE with formatted text.
                tvTimeLeft.visibility = if (entity.duration > 0) View.VISIBLE else View.GONE
                if (entity.duration > 0) {
                    helper.setText(R.id.tv_time_speak_text_ai_reading_left_item, entity.displayTimeFriendly())
                }
                // 不含图片的需要手动隐藏图片区域
                val containerPicLeft =
                    helper.getView<ConstraintLayout>(R.id.cl_picture_container_reading_left_item)
                containerPicLeft.visibility = if (entity.picUrl.isNullOrBlank()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                if (!entity.picUrl.isNullOrBlank()) {
                    // The image is loaded only for a non-blank URL; a null or blank picUrl just
                    // leaves the container hidden.
                    helper.getView<ImageView>(R.id.iv_picture_ai_reading_left_item).loadImage(entity.picUrl)
                }
                // Taps on the play button and translate toggle are delivered to the adapter's
                // child-click listener.
                helper.addOnClickListener(R.id.iv_playing_speak_text_ai_reading_left_item)
                helper.addOnClickListener(R.id.btn_translate_ai_reading_left_item)
            }
            SentenceOwnerType.USER -> {
                // A user entry with null or blank content hides its whole speech bubble and skips
                // the text, toggle, play icon, duration and translation bindings.
                if (entity.content.isNullOrBlank()) {
                    helper.getView<View>(R.id.layout_speak_container_ai_reading_right_item).visibility = View.GONE
                } else {
                    helper.getView<View>(R.id.layout_speak_container_ai_reading_right_item).visibility = View.VISIBLE
                    helper.setText(R.id.tv_speak_text_ai_reading_right_item, entity.content)
                    helper.setChecked(R.id.btn_translate_ai_reading_right_item, entity.showTranslation)
                    // Child clicks on the user row are registered only when the bubble is visible.
                    helper.addOnClickListener(R.id.btn_translate_ai_reading_right_item)
                    val ivBtnPlaying = helper.getView<ImageButton>(R.id.iv_playing_speak_text_ai_reading_right_item)
                    if (entity.isPlaying) {
                        ivBtnPlaying.setImageResource(R.drawable.reading_play_animation)
                    } else {
                        ivBtnPlaying.setImageResource(R.drawable.ic_btn_ai_reading_speak)
                    }
                    helper.addOnClickListener(R.id.iv_playing_speak_text_ai_reading_right_item)
                    val tvTimeRight = helper.getView<AppCompatTextView>(R.id.tv_time_speak_text_ai_reading_right_item)
                    tvTimeRight.visibility = if (entity.duration > 0) View.VISIBLE else View.GONE
                    if (entity.duration > 0) {
                        helper.setText(R.id.tv_time_speak_text_ai_reading_right_item, entity.displayTimeFriendly())
                    }
                    val tvTeacherTranslation =
                        helper.getView<AppCompatTextView>(R.id.tv_teacher_speak_translate_text_ai_reading_right_item)
                    tvTeacherTranslation.visibility = if (entity.translation.isNullOrBlank()) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                    if (!entity.translation.isNullOrBlank()) {
                        helper.setText(R.id.tv_teacher_speak_translate_text_ai_reading_right_item, entity.translation)
                    }
                }
                // The picture is bound independently of content, so a user row may show text, a
                // picture, both, or neither.
                if (entity.picUrl.isNullOrBlank()) {
                    helper.getView<View>(R.id.layout_picture_container_ai_reading_right_item).visibility = View.GONE
                } else {
                    helper.getView<View>(R.id.layout_picture_container_ai_reading_right_item).visibility = View.VISIBLE
                    helper.getView<ImageView>(R.id.iv_picture_ai_reading_right_item).loadImage(entity.picUrl)
                }
            }
        }
    }

    /**
     * An empty payload list, as for a plain notify or a payload-less diff change, gets the full
     * convert bind.
     */
    override fun convertPayloads(helper: BaseViewHolder, item: SentenceOfConversation, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            convert(helper, item)
        }
    }
}
