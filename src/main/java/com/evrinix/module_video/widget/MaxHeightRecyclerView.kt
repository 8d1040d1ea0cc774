/*
 * A RecyclerView whose height can be capped through the max_rv_height attribute, which is read
 * once in init.
 */
package com.evrinix.module_video.widget

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView

import com.evrinix.module_video.R

/**
 * 可以设置最高高度的RecyclerView
 */
class MaxHeightRecyclerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var mMaxHeight = 0

    init {
        context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView).let {
            mMaxHeight = it.getLayoutDimension(R.styleable.MaxHeightRecyclerView_max_rv_height, mMaxHeight)
            it.recycle()
        }
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // With a positive cap, the parent's height spec is discarded and replaced by AT_MOST the
        // cap, so shorter content still wraps. A cap of 0, or negative layout values such as
        // match_parent, leaves measuring unchanged.
        val heightMeasureSpec = if (mMaxHeight > 0) MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST) else heightSpec
        super.onMeasure(widthSpec, heightMeasureSpec)
    }
}
