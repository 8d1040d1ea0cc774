/*
 * Feeds a ViewPager2 with picture book pages, each showing a cover image with rounded corners and
 * a sentence, recoloured word by word when the page has an evaluation result with words. The page
 * count follows the list size unless a manual count is set; incrementManualItemCount then reveals
 * one more page at a time and posts an insert for it. A partial rebind carrying PAYLOAD_TEXT_ONLY
 * redraws only the sentence and leaves the cover alone. Stable ids come from bookContentId,
 * falling back to the position.
 */
package com.ixvimex.module_picture_book.adapter

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SpanUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.ixvimex.module_picture_book.R
import com.ixvimex.module_picture_book.activity.PicbookContentActivity
import com.ixvimex.module_picture_book.bean.PicbookContentBean
import com.ixvimex.module_picture_book.bean.PicbookFollowResultBean
import android.view.LayoutInflater

/**
 * 绘本封面ViewPager
 */
class PicbookContentCoverViewPager2Adapter(private val mPicbookContent: ArrayList<PicbookContentBean>) :
    RecyclerView.Adapter<PicbookContentCoverViewPager2Adapter.PicbookContentCoverViewPager2AdapterViewHolder>() {
    companion object {
        /**
         * When this value is in the payload list, the payload overload of onBindViewHolder rebinds
         * only the text.
         */
        const val PAYLOAD_TEXT_ONLY = "payload_text_only"
    }

    /**
     * Null means getItemCount returns the list size; once set, pages beyond this count are not
     * shown by the pager.
     */
    private var manualItemCount: Int? = null

    init {
        // Makes the pager use getItemId; RecyclerView rejects this call once observers are
        // registered, so it runs in init.
        setHasStableIds(true)
    }

    /**
     * 设置手动管理的 itemCount。
     */
    fun setManualItemCount(count: Int) {
        // Unlike incrementManualItemCount, this posts no change notification.
        manualItemCount = count
    }

    /**
     * 将 itemCount +1 并发出插入通知；未设置或已达数据总数时返回 false。
     */
    fun incrementManualItemCount(): Boolean {
        // Returns false while no manual count is set, i.e. in list-size mode.
        val count = manualItemCount ?: return false
        if (count >= mPicbookContent.size) {
            return false
        }
        // Example: count 3 with 5 items becomes 4 and an insert is posted at index 3; at count 5
        // further calls return false.
        manualItemCount = count + 1
        // The old count is the index of the newly revealed, last page.
        notifyItemInserted(count)
        return true
    }

    class PicbookContentCoverViewPager2AdapterViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var ivCover: AppCompatImageView =
            itemView.findViewById(R.id.iv_cover_vp2_picbook_content_activity)
        var tvSentence: TextView = itemView.findViewById<AppCompatTextView>(R.id.tv_sentence_vp2_picbook_content_activity)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PicbookContentCoverViewPager2AdapterViewHolder {
        return PicbookContentCoverViewPager2AdapterViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.viewpager_cover_picbook_content, parent, false)
        )
    }

    override fun onBindViewHolder(holder: PicbookContentCoverViewPager2AdapterViewHolder, position: Int) {
        val picbookContentBean = mPicbookContent[position]
        // A blank sentence is only logged; binding still goes on.
        if (picbookContentBean.sentence.isNullOrBlank()) {
            Log.w("PccViewPager2Adapter", "绘本数据异常1 ${picbookContentBean}")
        }
        bindText(holder, picbookContentBean)
        //渲染图片
        Glide.with(holder.ivCover).load(picbookContentBean.imageUrl)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(50)))
            .into(holder.ivCover)
    }

    override fun onBindViewHolder(
        holder: PicbookContentCoverViewPager2AdapterViewHolder,
        position: Int,
        payloads: MutableList<Any?>
    ) {
        // Any other payload falls back to super, which performs the full two-argument bind.
        if (payloads.isNotEmpty() && payloads.contains(PAYLOAD_TEXT_ONLY)) {
            val bean = mPicbookContent[position]
            bindText(holder, bean)
            return
        }
        super.onBindViewHolder(holder, position, payloads)
    }

    private fun bindText(holder: PicbookContentCoverViewPager2AdapterViewHolder, bean: PicbookContentBean) {
        // The plain sentence is set first and stays if there is no evaluation word list.
        holder.tvSentence.text = bean.sentence
        //绘本的评测结果优化展示
        if (bean.lastEvaluationResult?.wordList?.isNotEmpty() == true) {
            // The plain sentence is passed as the fallback for when the built spans come out
            // blank.
            setEvaluationResultText(holder.tvSentence, bean.lastEvaluationResult!!, bean.sentence.orEmpty())
        }
    }

    /**
     * Example: a null bookContentId, or a position outside the list, gives the position itself as
     * the id.
     */
    override fun getItemId(position: Int): Long = mPicbookContent.getOrNull(position)?.bookContentId?.toLong() ?: position.toLong()

    override fun onViewRecycled(holder: PicbookContentCoverViewPager2AdapterViewHolder) {
        super.onViewRecycled(holder)
        // Cleared so a reused holder shows no stale sentence or cover before it is bound again.
        holder.tvSentence.text = ""
        holder.ivCover.setImageDrawable(null)
    }

    override fun getItemCount(): Int = manualItemCount ?: mPicbookContent.size

    /**
     *绘本页 -- 评测结果的文本展示
     */
    private fun setEvaluationResultText(
        textView: TextView,
        evaluationResult: PicbookFollowResultBean,
        defaultText: String,
    ) {
        // Spans built on this SpanUtils are written into textView when create() runs.
        val spanUtils = SpanUtils.with(textView)
        evaluationResult.wordList!!.forEachIndexed { index, wordInfo ->
            spanUtils.append(wordInfo.char).setForegroundColor(
                if (wordInfo.score >= 80) PicbookContentActivity.GREEN
                else PicbookContentActivity.BLACK
            )
            // Words are joined with single spaces and none after the last; each word is green when
            // its score is at least 80, otherwise black.
            if (index < evaluationResult.wordList!!.size - 1) {
                spanUtils.append(" ")
            }
        }
        spanUtils.create()
        // If the words add up to only whitespace, the plain sentence is shown instead and the
        // result is logged.
        if (textView.text.trim().isBlank()) {
            textView.text = defaultText
            Log.w("PccViewPager2Adapter", "绘本数据异常2 $evaluationResult")
        }
    }
}
