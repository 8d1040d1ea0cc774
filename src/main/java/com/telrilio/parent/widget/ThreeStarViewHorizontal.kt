/*
 * Horizontal variant of the three-star row: it reads the same ThreeStarView attributes and paints
 * stars by the same rule. It also builds a divider drawable whose thickness comes from the
 * star_space attribute and installs it on an inner layout. The constructor must find the layout
 * and star views before reading attributes, because the divider and painting steps use them.
 */
package com.telrilio.parent.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import com.ixvimex.module_picture_book.R

class ThreeStarViewHorizontal @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {
    private lateinit var mStarViewList: Array<AppCompatImageView>

    /**
     * Inner layout found in the inflated view; it receives the divider drawable built in init.
     */
    private lateinit var mStarHorzontalLayout: LinearLayoutCompat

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

    /**
     * Divider thickness in pixels from star_space; getDimension defaults to 2 pixels and the
     * result is truncated to Int, so 2.7 pixels becomes 2.
     */
    private var mStarSpaceWidth: Int = 0
    private lateinit var mDividerDrawable: GradientDrawable

    init {
        val view =
            LayoutInflater.from(context).inflate(R.layout.view_three_star_horizontal, this, true)
        mStarHorzontalLayout = view.findViewById(R.id.star_horzontal_layout)
        mStarViewList = arrayOf(
            view.findViewById(R.id.iv_1_three_star_view),
            view.findViewById(R.id.iv_2_three_star_view),
            view.findViewById(R.id.iv_3_three_star_view)
        )
        val array = context.obtainStyledAttributes(attrs, R.styleable.ThreeStarView)
        mFullStarDrawable = array.getDrawable(R.styleable.ThreeStarView_full_src)
            ?: AppCompatResources.getDrawable(context, R.drawable.ic_picbook_full_star)
        mEmptyStarDrawable = array.getDrawable(R.styleable.ThreeStarView_empty_src)
            ?: AppCompatResources.getDrawable(context, R.drawable.ic_picbook_empty_star)
        mStarsNumber = array.getInt(R.styleable.ThreeStarView_stars_number, 0)
        mStarSpaceWidth = array.getDimension(R.styleable.ThreeStarView_star_space, 2f).toInt()
        // The stroke width and the intrinsic width both use mStarSpaceWidth, so the divider's
        // thickness follows star_space.
        mDividerDrawable = GradientDrawable().apply {
            setStroke(mStarSpaceWidth, Color.RED)
            setSize(mStarSpaceWidth,ViewGroup.LayoutParams.MATCH_PARENT)
        }
        mStarHorzontalLayout.dividerDrawable = mDividerDrawable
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
            // Star i shows the full drawable only when i is below number; a null number counts as
            // 0.
            mStarViewList[it].setImageDrawable(
                if (it < (number ?: 0)) mFullStarDrawable else mEmptyStarDrawable
            )
        }
    }

}
