/*
 * Shows a row of three star images, each lit or dim, to present a count. The constructor inflates
 * a layout holding the three image views, reads the full and empty drawables and the starting
 * count from XML attributes, then paints the stars; setStarsNumber repaints them whenever the
 * count changes later.
 */
package com.telrilio.parent.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import com.ixvimex.module_picture_book.R

class ThreeStarView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attributeSet, defStyleAttr) {
    /**
     * Holds the three star views in index order; star i is lit only when i is below the requested
     * count.
     */
    private lateinit var mStarViewList: Array<AppCompatImageView>

    /**
     * 亮星图片
     */
    private var mFullStarDrawable: Drawable? = null

    /**
     * 暗星图片
     */
    private var mEmptyStarDrawable: Drawable? = null

    /**
     *星的个数
     */
    private var mStarsNumber: Int = 0

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.view_three_star, this, true)
        mStarViewList = arrayOf(
            view.findViewById(R.id.iv_1_three_star_view),
            view.findViewById(R.id.iv_2_three_star_view),
            view.findViewById(R.id.iv_3_three_star_view)
        )
        // A missing drawable attribute falls back to the module's built-in star icon, and a
        // missing count defaults to 0, so every star starts dim.
        val array = context.obtainStyledAttributes(attributeSet, R.styleable.ThreeStarView)
        mFullStarDrawable = array.getDrawable(R.styleable.ThreeStarView_full_src)
            ?: AppCompatResources.getDrawable(context, R.drawable.ic_picbook_full_star)
        mEmptyStarDrawable = array.getDrawable(R.styleable.ThreeStarView_empty_src)
            ?: AppCompatResources.getDrawable(context, R.drawable.ic_picbook_empty_star)
        mStarsNumber = array.getInt(R.styleable.ThreeStarView_stars_number,0)
        setStarsNumber(mStarsNumber)
        array.recycle()
    }

    /**
     * 设置星的个数
     *
     * @param number 个数
     */
    fun setStarsNumber(number: Int?) {
        (0 until mStarViewList.size).forEach {
            // Example: number 2 lights indices 0 and 1 and dims index 2; null or any value at most
            // 0 dims all three, and 3 or more lights all three.
            mStarViewList[it].setImageDrawable(
                if (it < (number ?: 0)) mFullStarDrawable else mEmptyStarDrawable
            )
        }
    }

}
