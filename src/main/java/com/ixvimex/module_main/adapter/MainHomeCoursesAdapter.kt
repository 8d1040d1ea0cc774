/*
 * Binds course sections, each with a category title and a card of name, description, price and
 * action button, driven by a banner of courses. convert first fills the card from the item itself,
 * then initBanner sets the banner's height, a random flip interval, the image loader, a scroll
 * listener, click navigation and the buy button. setView then copies one banner entry into the
 * card, first entry 0 and later whatever position the scroll listener reports. The buy button
 * reads the banner's current index when it is tapped. A free course is handed to listener, and a
 * paid one opens the course detail route through ARouter.
 */
package com.ixvimex.module_main.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseViewHolder
import com.geek.banner.Banner
import com.geek.banner.loader.BannerEntry
import com.geek.banner.loader.BannerLoader
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter
import com.ixvimex.commonsdk.base.utils.DeviceUtils
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper
import com.ixvimex.module_main.R
import com.ixvimex.module_main.bean.BannerBean
import com.ixvimex.module_main.bean.MainCoursesBean

/**
 * 功能描述：精品课程适配器
 */
class MainHomeCoursesAdapter(mContext: Context) :
    AbsAdapter<MainCoursesBean>(mContext, R.layout.main_item_home_courses, null) {

    override fun convert(helper: BaseViewHolder, item: MainCoursesBean) {
        helper.setText(R.id.tv_desc, item.courseDes)
        helper.setText(R.id.tv_name, item.courseName)
        // When actualPrice is null, tv_total and tv_buy are not written, so a recycled view keeps
        // its old price and label.
        if (item.actualPrice != null) {
            // Any price below 0.00001, including 0.0 and negative values, counts as free.
            if (item.actualPrice!! < 0.00001) {
                helper.setText(R.id.tv_total, "免费")
                helper.setText(R.id.tv_buy, "立即领取")
            } else {
                // The Double is printed as Kotlin formats it, so 99.0 shows as "￥99.0".
                helper.setText(R.id.tv_total, "￥${item.actualPrice}")
                helper.setText(R.id.tv_buy, "立即购买")
            }
        }
        // TextUtils.isEmpty is true for both null and "", so either hides the title.
        if (TextUtils.isEmpty(item.category)) {
            helper.getView<TextView>(R.id.tv_title).visibility = View.GONE
        } else {
            helper.getView<TextView>(R.id.tv_title).visibility = View.VISIBLE
            helper.setText(R.id.tv_title, item.category)
        }
        // The card fields set above are overwritten by banner page 0 whenever banners is non-empty.
        // They stay as shown only when banners is null or empty.
        initBanner(helper, item)
        setView(helper, 0, item)
    }


    private fun initBanner(helper: BaseViewHolder, item: MainCoursesBean) {
        val bannerHotThemeActivity = helper.getView<Banner>(R.id.banner_home_courses_item)
        val layoutParams = bannerHotThemeActivity.layoutParams
        // The integer division runs before the multiply: for 1080px at density 3, (1080 - 60) / 70
        // = 14, and 14 * 39 = 546px, slightly under the exact 39:70 ratio.
        layoutParams.height =
            (((DeviceUtils.getScreenWidth(mContext) - DeviceUtils.dip2px(mContext, 20f))
                    / 70) * 39)
        bannerHotThemeActivity.layoutParams = layoutParams
        // Math.random() is in [0, 1), so each bind picks an interval from 2000 to 4999.
        bannerHotThemeActivity.setIntervalTime(Math.random().times(3000).toInt() + 2000)
        bannerHotThemeActivity.setBannerLoader(object :
            BannerLoader<BannerBean?, ImageView>() {
            override fun loadView(
                context: Context,
                entry: BannerEntry<*>?,
                position: Int,
                itemView: ImageView
            ) {
                ImageLoaderWrapper.loadPic(
                    context,
                    entry?.bannerPath, itemView, DeviceUtils.dip2px(mContext, 16f)
                )
            }

            override fun createView(
                context: Context,
                position: Int
            ): ImageView? {
                val imageView = ImageView(context)
                // FIT_XY stretches each image to fill the banner, ignoring its aspect ratio.
                imageView.scaleType = ImageView.ScaleType.FIT_XY
                return imageView
            }
        })

        bannerHotThemeActivity.setBannerPagerChangedListener(object :
            Banner.OnBannerPagerChangedListener {
            // banner当前页被回调
            override fun onPageSelected(position: Int) {
            }

            // banner滚动过程中被回调
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // The card is refilled on every scroll callback, not only when a page is selected,
                // using the position reported by the banner.
                setView(helper, position, item)
            }

            // banner滚动状态改变时被回调
            override fun onPageScrollStateChanged(state: Int) {
            }

        })
        bannerHotThemeActivity.loadImagePaths(item.banners)
        bannerHotThemeActivity.setOnBannerClickListener {
            // The clicked index picks the banner entry and is also passed as the position extra; a
            // null courseMealId throws at the !!.
            ARouter.getInstance().build("/course/buy/detail")
                .withInt("/course/buy/detail/dataid", item.banners[it].courseMealId!!)
                .withInt("/course/buy/detail/position", it)
                .navigation()
        }

        // A new click listener is set on each bind. It reads bannerCurrentIndex at tap time, so it
        // acts on the page currently shown.
        helper.getView<TextView>(R.id.tv_buy).setOnClickListener {
            // The same 0.00001 threshold as setView, so the button's action matches its label.
            if (item.banners[bannerHotThemeActivity.bannerCurrentIndex].actualPrice != null &&
                item.banners[bannerHotThemeActivity.bannerCurrentIndex].actualPrice!! < 0.00001
            ) {
                // If no listener is set, tapping a free course does nothing.
                listener?.onGetFreeCourseListener(
                    item.banners[bannerHotThemeActivity.bannerCurrentIndex].courseMealId.toString()
                )
            } else {
                ARouter.getInstance().build("/course/buy/detail")
                    .withInt(
                        "/course/buy/detail/dataid",
                        item.banners[bannerHotThemeActivity.bannerCurrentIndex].courseMealId!!
                    )
                    .withInt(
                        "/course/buy/detail/position",
                        bannerHotThemeActivity.bannerCurrentIndex
                    )
                    .navigation()
            }
        }
    }

    /**
     * Returns without changes for a null or empty list or a null entry; position must lie within
     * banners.
     */
    private fun setView(helper: BaseViewHolder, position: Int, item: MainCoursesBean) {
        if (item.banners.isNullOrEmpty()) {
            return
        }
        if (item.banners[position] == null) {
            return
        }
        helper.setText(R.id.tv_name, item.banners[position]?.name)
        helper.setText(R.id.tv_desc, item.banners[position]?.des)
        // A null price leaves the price and button texts from the previously shown page.
        if (item.banners[position]?.actualPrice != null) {
            if (item.banners[position]?.actualPrice!! < 0.00001) {
                helper.setText(R.id.tv_total, "免费")
                helper.setText(R.id.tv_buy, "立即领取")
            } else {
                helper.setText(R.id.tv_total, "￥${item.banners[position]?.actualPrice}")
                helper.setText(R.id.tv_buy, "立即购买")
            }
        }
    }

    /**
     * Used only for the free-course path of the buy button.
     */
    var listener: OnFreeCourseListener? = null

    /**
     * Receives the banner entry's courseMealId converted to a String.
     */
    interface OnFreeCourseListener {
        fun onGetFreeCourseListener(id: String)
    }

}
