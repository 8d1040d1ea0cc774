/*
 * Hosts four top-level pages in a ViewPager linked to a TabLayout, and keeps each tab's icon in
 * step with the selection. onCreate runs initFr, initView and initListener in that order. initView
 * comes after initFr because the adapter returns the lateinit fragment fields. A first-access
 * intent flag shows a dialog and is passed to the home page. Two back presses within 2000 ms post
 * CLOSE_ALL and finish the activity. Incoming events can also switch the visible page.
 */
package com.ixvimex.qsxstudent

import android.os.Bundle
import android.view.KeyEvent
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.google.android.material.tabs.TabLayout
import com.ixvimex.commonbridge.components.ComponentServiceFactory
import com.ixvimex.commonsdk.base.BaseCompatActivity
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier
import com.ixvimex.commonsdk.base.eventbus.EventCode
import com.ixvimex.commonsdk.base.view.ToolBar
import com.ixvimex.module_main.R
import com.ixvimex.module_main.dialog.MainFirstInDialog
import com.ixvimex.module_main.fragment.MainCourseFragment
import com.ixvimex.module_main.fragment.MainExtentionFragment
import com.ixvimex.module_main.fragment.MainHomeFragment
import com.ixvimex.module_main.fragment.MainTestFragment

import kotlinx.android.synthetic.main.main_activity_main.*

import org.greenrobot.eventbus.EventBus

/**
 * 主页：TabLayout + ViewPager + Fragment
 * 1.tab切换, viewpager更新
 * 2.viewpager滑动, tab更新
 */

class MainActivity : BaseCompatActivity() {

    /**
     * initFr fills these fields. Reading one before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var courseFragment: Fragment

    lateinit var mainFragment: Fragment

    lateinit var extentionFragment: Fragment

    lateinit var mineFragment: Fragment

    /**
     * Holds the time of the last back press that showed the exit toast. Starting at 0 means the
     * first press always shows the toast.
     */
    private var exitTime: Long = 0   //退出时间

    private var firstAccess: Boolean = false

    /**
     * Both icon arrays are indexed by tab position and must keep the same order as title and the
     * cases in getItem.
     */
    private val unSelectTabRes = intArrayOf(R.mipmap.mian_homepage_pitch_unvisable, R.mipmap.mian_courses_unvisable, R.mipmap.mian_expand_unvisable, R.mipmap.mian_myself_unvisable)

    private val selectTabRes = intArrayOf(R.mipmap.mian_homepage_pitch_visable, R.mipmap.mian_courses_visable, R.mipmap.mian_expand_visable, R.mipmap.mian_myself_visable)

    private val title = arrayOf("主页", "我的课程", "拓展", "我")

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so the value is already set while the base class's
        // onCreate runs.
        barStatus = "BAR_PIC"
        super.onCreate(savedInstanceState)
        initFr()
        initView()
        initListener()
    }

    /**
     * 页面初始化
     */
    private fun initFr() {
        courseFragment = MainCourseFragment()//课程fragment
        extentionFragment = MainExtentionFragment()//拓展fragment
        mainFragment = MainHomeFragment()//主页fragment
        // If the intent lacks this extra, the value is false, so neither the dialog nor the home
        // page's flag is set.
        firstAccess = intent.getBooleanExtra("/main/main/first_access", false)
        if (firstAccess) {
            var mainFirstInDialog = MainFirstInDialog(mContext)
            mainFirstInDialog.show()
            (mainFragment as MainHomeFragment).setFirstAccess(firstAccess)
        }
        mineFragment = ComponentServiceFactory.getInstance(this).mineFragmentService.getFragment("")//我的fragment
    }


    override fun setCustomerViewId(): Int? {
        return R.layout.main_activity_main
    }

    private fun initView() {
        // The adapter must be set before setupWithViewPager, which builds the tabs from the
        // adapter's page titles. The getTabAt calls below rely on those four tabs existing.
        viewpager_content_view!!.adapter = MyFragmentPagerAdapter(supportFragmentManager)
        tab_layout_view.setupWithViewPager(viewpager_content_view)
        // With only four pages, a limit of 3 keeps every created page alive, so switching tabs
        // does not rebuild a page.
        viewpager_content_view.offscreenPageLimit = 3  //保留两侧各3页fragment不销毁
        // Tab 0 gets the selected icon because the pager opens on page 0. The other tabs get their
        // unselected icons.
        for (i in 0..title.lastIndex) {
            if (i == 0) {
                tab_layout_view.getTabAt(i)!!.setIcon(selectTabRes[i])
            } else {
                tab_layout_view.getTabAt(i)!!.setIcon(unSelectTabRes[i])
            }
        }
    }

    private fun initListener() {
        tab_layout_view.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                // Finds the tab's index by comparing it with each tab, then restores the icon at
                // that index.
                for (i in 0..title.lastIndex) {
                    if (tab == tab_layout_view.getTabAt(i)) {
                        tab_layout_view.getTabAt(i)!!.setIcon(unSelectTabRes[i])
                    }
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                for (i in 0..title.lastIndex) {
                    if (tab == tab_layout_view.getTabAt(i)) {
                        tab_layout_view.getTabAt(i)!!.setIcon(selectTabRes[i])
                        viewpager_content_view!!.currentItem = i
                    }
                }
            }
        })
    }


    inner class MyFragmentPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            // Order must match title: 0 home, 1 course, 2 extension, 3 mine. The cases return the
            // stored instances, so each page keeps its fragment object.
            return when (position) {
                0 -> mainFragment
                1 -> courseFragment
                2 -> extentionFragment
                3 -> mineFragment
                else -> MainTestFragment()
            }
        }

        override fun getCount(): Int {
            return title.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return title[position]
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only the first key-down of a press counts, so holding back does not act as the second
        // press. The superclass is not called for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
            exit()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 连续点击back，直接退到桌面
     */
    private fun exit() {
        // At t=10000 the toast shows and 10000 is stored. A press at 11500 gives 1500, not over
        // 2000, so the activity posts and finishes. A press at 12500 shows the toast again.
        if (System.currentTimeMillis() - exitTime > 2000) {
            Toast.makeText(applicationContext, "再按一次退出程序", Toast.LENGTH_SHORT).show()
            exitTime = System.currentTimeMillis()
        } else {
            var dataCarrier = EventBusCarrier()
            dataCarrier.eventType = EventCode.CLOSE_ALL
            dataCarrier.`object` = "刷新用户数据"
            // The CLOSE_ALL carrier goes to the default EventBus before finish(), so its
            // subscribers get it while this activity still exists.
            EventBus.getDefault().post(dataCarrier)
            finish()
        }
    }

    override fun handleEvent(carrier: EventBusCarrier?) {
        if (carrier != null) {
            when (carrier.eventType) {
                // CLOSEEXCEPTMAIN returns early and skips the base handler. SELECTMAINPAGE needs
                // an Int page index in object, otherwise the cast throws, and it then falls
                // through to the base handler.
                EventCode.CLOSEEXCEPTMAIN -> return
                EventCode.SELECTMAINPAGE -> viewpager_content_view.currentItem = carrier.`object` as Int
            }
        }
        super.handleEvent(carrier)
    }

    override fun setToolBar(): ToolBar? {
        return null
    }
}
