/*
 * Test screen that inflates the home layout and shows five identical local images in its top
 * banner. initBannar sets the image loader, fills mData only while it is empty and then hands the
 * list to the banner, so running initial again on the same instance keeps five items rather than
 * growing the list.
 */
package com.ixvimex.module_main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.ixvimex.commonsdk.base.BaseFragment
import com.ixvimex.commonsdk.base.bannar.BannerItem
import com.ixvimex.commonsdk.base.bannar.MyImageLoader
import com.ixvimex.module_main.R

import java.util.ArrayList

import kotlinx.android.synthetic.main.main_home_fragment.*

class MainTestFragment : BaseFragment() {

    private val mData = ArrayList<BannerItem>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.main_home_fragment, null)

    override fun initial(view: View) {
        super.initial(view)
        initBannar()
    }

    private fun initBannar() {
        banner_top_home_fragment.setBannerLoader(MyImageLoader<ImageView>())
        if (mData.isEmpty()) initData()
        banner_top_home_fragment.loadImagePaths(mData)
    }

    private fun initData() {
        mData.add(BannerItem(R.mipmap.aa, ""))
        mData.add(BannerItem(R.mipmap.aa, ""))
        mData.add(BannerItem(R.mipmap.aa, ""))
        mData.add(BannerItem(R.mipmap.aa, ""))
        mData.add(BannerItem(R.mipmap.aa, ""))
    }

}
