/*
 * Shows a three-page swipeable intro. Each page is inflated once into mViewGuideList and handed to
 * GuidePageAdapter, which displays those same view instances. The third page's next button records
 * whether a login token exists, routes to "/main/main" and closes the guide.
 */
package com.evrinix.spokenstar

import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.launcher.ARouter
import com.ixvimex.commonbridge.base.CommonConstant
import com.ixvimex.commonbridge.components.ComponentServiceFactory
import com.ixvimex.commonsdk.base.BaseCompatActivity
import com.ixvimex.commonsdk.base.view.ToolBar

import java.util.ArrayList

class GuideActivity : BaseCompatActivity() {
    override fun setCustomerViewId(): Int {
        return R.layout.activity_guide
    }

    val mViewGuideList: MutableList<View> = ArrayList()
    override fun setToolBar(): ToolBar? {
        return null

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // barStatus is set before super.onCreate, so it already holds "BAR_PIC" while the base
        // class runs its own setup.
        barStatus = "BAR_PIC"
        super.onCreate(savedInstanceState)
        // initView comes after super.onCreate because it looks up guide_viewpager in the
        // activity's content view.
        initView()
    }

    private fun initView() {
        // With a null parent, the root's layout params are not applied until the ViewPager adds
        // the view.
        val view1 = layoutInflater.inflate(R.layout.v_guide_1, null)
        mViewGuideList.add(view1)
        val view2 = layoutInflater.inflate(R.layout.v_guide_2, null)
        mViewGuideList.add(view2)
        val view3 = layoutInflater.inflate(R.layout.v_guide_3, null)
        view3.findViewById<ImageView>(R.id.iv_next).setOnClickListener {
            // TextUtils.isEmpty treats both null and "" as empty, so a missing token sets isLogin
            // to false.
            CommonConstant.isLogin =
                !TextUtils.isEmpty(ComponentServiceFactory.getInstance(mContext).userInfoService.getToken())
            ARouter.getInstance().build("/main/main").navigation()
            // finish removes the guide from the back stack, so pressing back in the main screen
            // does not return here.
            finish()
        }
        mViewGuideList.add(view3)
        val adapter = GuidePageAdapter(mViewGuideList)
        val viewPager = findViewById<ViewPager>(R.id.guide_viewpager)
        viewPager.adapter = adapter
    }



    /**
     * Each page's key object is its own view, so isViewFromObject can compare by identity.
     */
    class GuidePageAdapter(var views: List<View>) : PagerAdapter() {
        //滑动切换的时候销毁当前的组件
        override fun destroyItem(v: View, pos: Int, arg2: Any) {
            // Positions beyond the list are skipped instead of throwing.
            if (pos < views.size)
                (v as ViewPager).removeView(views[pos])
        }

        override fun getCount(): Int {
            return views.size
        }

        //这个方法用来实例化页卡
        override fun instantiateItem(v: View, pos: Int): Any {
            (v as ViewPager).addView(views[pos])
            // Returning the same view that was added keeps the identity check in isViewFromObject
            // true for this page.
            return views[pos]
        }

        //判断是否由对象生成界面
        override fun isViewFromObject(arg0: View, arg1: Any): Boolean {
            return arg0 === arg1
        }

        override fun restoreState(arg0: Parcelable?, arg1: ClassLoader?) {}
        override fun getItemPosition(`object`: Any): Int {
            // POSITION_NONE makes the pager treat every page as removed on notifyDataSetChanged
            // and rebuild it.
            return POSITION_NONE
        }
    }


}
