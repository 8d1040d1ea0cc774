/*
 * Binds show items into a grid of spanCount columns. Each cell loads a rounded cover from
 * imageFileUrl with a 10dp corner radius and shows the title. Student name and age appear behind
 * Chinese label prefixes. The cover width is the screen width divided by spanCount minus 20dp, and
 * its height is 0.8035 of that width. The surrounding container gets the same width.
 */
package com.ixvimex.module_main.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseViewHolder
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter
import com.ixvimex.commonsdk.base.utils.DeviceUtils
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper
import com.ixvimex.module_main.R
import com.ixvimex.module_main.bean.MainShowBean

/**
 * spanCount must be positive, because zero makes the integer division throw ArithmeticException.
 */
class MainShowAdapter(mContext: Context,private val spanCount: Int) : AbsAdapter<MainShowBean>(
    mContext,
    R.layout.main_item_show,
    null
) {

    override fun convert(helper: BaseViewHolder, item: MainShowBean) {
        val ivShow: ImageView = helper.getView(R.id.iv_show)
        val rlShow: RelativeLayout = helper.getView(R.id.rl_show)
        ImageLoaderWrapper.loadRoundCornerPicWithNoDefault(
            mContext,
            item.imageFileUrl,
            ivShow,
            DeviceUtils.dip2px(mContext, 10f)
        )
        helper.setText(R.id.tv_title, item.title)
        helper.setText(R.id.tv_name, "学生姓名：" + item.stdName)
        helper.setText(R.id.tv_age, "年龄：" + item.age)
        val screenWidth: Int = DeviceUtils.getScreenWidth(mContext)
        val params = ivShow.layoutParams
        // On a 1080px screen at density 3 with two columns, 1080 / 2 - 60 = 480px, and 480 *
        // 0.8035 = 385.68, which toInt truncates to 385px.
        params.height = ((screenWidth / spanCount - DeviceUtils.dip2px(mContext, 20f)) * 0.8035).toInt()
        params.width = screenWidth / spanCount - DeviceUtils.dip2px(mContext, 20f)
        ivShow.layoutParams = params
        val paramsRl = rlShow.layoutParams
        // The container matches the cover width, so the text below the cover wraps to the same
        // column width.
        paramsRl.width = screenWidth / spanCount - DeviceUtils.dip2px(mContext, 20f)
        rlShow.layoutParams = paramsRl
    }
}
