/*
 * Hosts the four-page main screen: a view pager of home, course, extension and mine fragments tied
 * to a tab bar whose icons swap between a selected set and an unselected set. onCreate must run
 * initFr, initView and initListener in that order, because the pager adapter hands out the
 * fragments built first. On each resume it reads the clipboard once for a redeem code and offers a
 * dialog. Event bus messages can switch pages, and two back presses within two seconds post a
 * close-all event and finish.
 */
package com.ixvimex.module_main

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.ClipboardManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.google.android.material.tabs.TabLayout
import com.ixvimex.commonbridge.components.ComponentServiceFactory
import com.ixvimex.commonsdk.base.BaseCompatActivity
import com.ixvimex.commonsdk.base.config.CommonPrefs
import com.ixvimex.commonsdk.base.dialog.CommonParentCheckDialog
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier
import com.ixvimex.commonsdk.base.eventbus.EventCode
import com.ixvimex.commonsdk.base.view.ToolBar
import com.ixvimex.commonsdk.base.weight.ControlViewpger
import com.ixvimex.module_main.dialog.MainFirstInDialog
import com.ixvimex.module_main.dialog.MainImageDialog
import com.ixvimex.module_main.fragment.MainCourseFragment
import com.ixvimex.module_main.fragment.MainExtensionFragment
import com.ixvimex.module_main.fragment.MainHomeFragment
import com.ixvimex.module_main.fragment.MainTestFragment
import kotlinx.android.synthetic.main.main_activity_main.*
import org.greenrobot.eventbus.EventBus

@Route(path = "/main/main")  //主页
class MainActivity : BaseCompatActivity() {
    /**
     * These are assigned in initFr before the adapter exists, and the adapter returns these same
     * instances; reading a lateinit before assignment throws.
     */
    lateinit var mineFragment: Fragment
    lateinit var mainFragment: Fragment
    lateinit var courseFragment: Fragment
    lateinit var extensionFragment: Fragment

    //是否是第一次访问此页面
    private var firstAccess: Boolean = false

    private var firstAccess3: Boolean = false

    //跳转到viewpager的第几页
    private var pagePosition = 0

    override fun setToolBar(): ToolBar? {
        return null
    }

    override fun setCustomerViewId(): Int? {
        return R.layout.main_activity_main
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the value is already in place while the base class's
        // onCreate runs.
        barStatus =
            "BAR_PIC"
        super.onCreate(savedInstanceState)
        initFr()
        initView()
        initListener()
    }

    private fun initFr() {
        courseFragment = MainCourseFragment()
        extensionFragment = MainExtensionFragment()
        mainFragment = MainHomeFragment()
        // Both extras fall back when absent: first access becomes false and the page becomes 0.
        // The flag is copied to the home fragment only when it is true.
        firstAccess = intent.getBooleanExtra("/main/main/first_access", false)
        pagePosition = intent.getIntExtra("/main/main/page_position", 0)
        if (firstAccess) {
            MainFirstInDialog(mContext).show()
            (mainFragment as MainHomeFragment).firstAccess = firstAccess
        }
        val componentServiceFactory = ComponentServiceFactory.getInstance(this)
        val mineServiceFactory =
            componentServiceFactory.mineFragmentService
        // The mine page comes from the component service with an empty argument; the !! throws if
        // it returns null, which aborts onCreate.
        mineFragment = mineServiceFactory.getFragment("")!!
    }

    private fun initView() {
        viewpager_content_view.adapter = MyFragmentPagerAdapter(supportFragmentManager)
        tab_layout_view.setupWithViewPager(viewpager_content_view)
        // With four pages, a limit of 3 keeps every page's fragment attached whichever page is
        // shown.
        viewpager_content_view.offscreenPageLimit = 3
        // Icons are set directly because the selection listener is only registered later, in
        // initListener; tab 0 starts with its selected icon and the rest with unselected ones.
        for (i in title.indices) {
            if (i == 0) {
                tab_layout_view.getTabAt(0)!!.setIcon(selectTabRes[0])
            } else {
                tab_layout_view.getTabAt(i)!!.setIcon(unSelectTabRes[i])
            }
        }
        viewpager_content_view.currentItem = pagePosition
        //第三个标签需要家长验证后才能切换
        tab_layout_view.getTabAt(2)!!.view.setOnTouchListener { view, motionEvent ->
            when (motionEvent.action) {
                // Tab 2 switches only through performClick. With the parent-check preference on,
                // the click waits for the dialog's callback; otherwise it fires at once on touch
                // down.
                MotionEvent.ACTION_DOWN -> {
                    if (CommonPrefs.getInstance().isParentCheck) {
                        CommonParentCheckDialog(this) {
                            view.performClick()
                        }.show()
                    } else {
                        view.performClick()
                    }
                }
            }
            // Every touch action is consumed, so the tab view's own touch handling never runs and
            // only the performClick calls above can select this tab.
            true
        }
    }

    //用于在首页页面（进入、或者从其他页面返回过来）检查剪切板
    override fun onResume() {
        super.onResume()
        // Re-arms the one-shot clipboard check on every resume. Below API 33 it runs here; from
        // API 33 on, dispatchTouchEvent runs it on the first touch down instead.
        isFirstCheckClipboard = true

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            checkClipboard()
        }
        clearHuaweiBadge()
    }

    private fun checkClipboard(): Boolean {
        // The flag limits each resume to at most one clipboard read, whether or not a code is
        // found.
        if (!isFirstCheckClipboard) return false
        isFirstCheckClipboard = false
        // Returns false when the service cannot be cast to ClipboardManager.
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as? ClipboardManager ?: return false
        if (clipboard.hasPrimaryClip()) {
            val clip = clipboard.primaryClip
            if (clip != null && clip.itemCount > 0) {
                val item = clip.getItemAt(0)
                val text = item.coerceToText(this)
                Log.d("MainClipboard", "Clipboard checked")

                // 检查是否包含 "口语星球" 和 "兑换码"，顺序任意
                val hasExchange = Regex("(?=.*口语星球)(?=.*兑换码)").containsMatchIn(text)
                // Both lookaheads scan from the same start position, so the two keywords may
                // appear anywhere in the text and in either order.
                if (hasExchange) {
                    Log.d("MainClipboard", "checkClipboard: 有口语星球兑换码")
                    // 提取兑换码，严格遵循规则：7位完整匹配，避免误触发
                    clipboardContent = text.toString()

                    // Takes the first run of exactly 7 characters from a set without I, L, O, S,
                    // l, o, 0 and 1, with no letter or digit on either side. For example,
                    // "Ab3dEf9" matches, but "Ab3dEf92" yields nothing, because every 7-character
                    // window touches a neighbouring alphanumeric.
                    val matchResult = Regex("(?<![A-Za-z0-9])[A-HJ-KM-NP-RT-Za-km-np-z2-9]{7}(?![A-Za-z0-9])")
                        .find(clipboardContent)
                    if (matchResult != null) {
                        val code = matchResult.value
                        Log.d("MainClipboard", "找到兑换码")
                        val arg = bundleOf("code" to code)
                        // The code is passed in a bundle under the key "code", together with the
                        // route /course/redeem.
                        MainImageDialog(this, R.mipmap.main_bg_voucher_code, "/course/redeem", arg).show()
                        // The result is true only when this dialog was shown, and
                        // dispatchTouchEvent relies on that to consume the touch; every other path
                        // returns false.
                        return true
                    }
                }
            }
        }
        return false
    }


    /**
     * The title array sets the pager count and the range of both icon loops, so both icon arrays
     * must stay the same length and order as it.
     */
    private val title = arrayOf("主页", "我的课程", "拓展", "我")
    private val unSelectTabRes = intArrayOf(
        R.mipmap.mian_homepage_pitch_unvisable,
        R.mipmap.mian_courses_unvisable,
        R.mipmap.mian_expand_unvisable,
        R.mipmap.mian_myself_unvisable
    )
    private val selectTabRes = intArrayOf(
        R.mipmap.mian_homepage_pitch_visable,
        R.mipmap.mian_courses_visable,
        R.mipmap.mian_expand_visable,
        R.mipmap.mian_myself_visable
    )

    private fun initListener() {
        tab_layout_view.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Finds the tab's index by comparing it with each tab, then swaps in the selected icon
            // and moves the pager to that index.
            override fun onTabSelected(tab: TabLayout.Tab) {

                for (i in title.indices) {
                    if (tab == tab_layout_view.getTabAt(i)) {
                        tab_layout_view.getTabAt(i)!!.setIcon(selectTabRes[i])
                        viewpager_content_view.currentItem = i
                    }
                }
            }

            // Restores the unselected icon for the tab being left, located the same way.
            override fun onTabUnselected(tab: TabLayout.Tab) {
                for (i in title.indices) {
                    if (tab == tab_layout_view.getTabAt(i)) {
                        tab_layout_view.getTabAt(i)!!.setIcon(unSelectTabRes[i])
                    }
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
    }

    inner class MyFragmentPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getPageTitle(position: Int): CharSequence? {
            return title[position]
        }

        override fun getCount(): Int {
            return title.size
        }

        /**
         * Returns the instances built in initFr, so each position always maps to one and the same
         * fragment.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> mainFragment
                1 -> courseFragment
                2 -> extensionFragment
                3 -> mineFragment
                else -> MainTestFragment()
            }
        }

    }

    private var exitTime: Long = 0L

    /**
     * Only the first key event of a back press reaches exit(); auto-repeats and all other keys get
     * the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
            exit()
            false
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    private var isFirstCheckClipboard: Boolean = true
    private var clipboardContent: String = ""

    //Android 13 及以上不在 onResume 中检查剪切板，改为在首次按下时检查
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Passes straight through once this resume's check has run, or below API 33, where
        // onResume performs the check instead.
        if (!isFirstCheckClipboard || Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return super.dispatchTouchEvent(ev)
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            // When no dialog appears, the touch proceeds normally; when the dialog is shown, this
            // down event is never dispatched to the views.
            if (!checkClipboard()) return super.dispatchTouchEvent(ev)
            return true  // 拦截这次触摸事件
        }
        return super.dispatchTouchEvent(ev)
    }


    private fun exit() {
        // exitTime starts at 0, so the first press always shows the toast. If that press stored T,
        // a press at T+1500 falls within 2000 ms, posts CLOSE_ALL and finishes, while a press at
        // T+2500 shows the toast again.
        if (System.currentTimeMillis() - exitTime > 2000) {
            Toast.makeText(
                applicationContext,
                "再按一次退出程序",
                Toast.LENGTH_SHORT
            ).show()
            exitTime = System.currentTimeMillis()
        } else {
            val carrier = EventBusCarrier()
            carrier.eventType = EventCode.CLOSE_ALL
            carrier.`object` = "刷新用户数据"
            EventBus.getDefault().post(carrier)
            finish()
        }

    }

    override fun handleEvent(carrier: EventBusCarrier?) {
        if (carrier != null) {
            // CLOSEEXCEPTMAIN returns before the base handler runs, so the base class never
            // processes this event here.
            if (carrier.eventType == EventCode.CLOSEEXCEPTMAIN) {
                return
            }
            //切换到指定页
            if (carrier.eventType == EventCode.SELECTMAINPAGE) {
                // The payload must be an Int page index, or the cast throws ClassCastException.
                viewpager_content_view.currentItem = carrier.`object` as Int
            }
            //切换到我的课程
            if (carrier.eventType == EventCode.MAINGOTOEXCHANGECOURSE) {
                viewpager_content_view.currentItem = 1
            }
        }
        super.handleEvent(carrier)
    }

    /**
     * 清除华为桌面图标上的未读角标
     */
    private fun clearHuaweiBadge() {
        // Calls a launcher badge content provider to set the count to 0 for this package's
        // LoadingActivity. Any exception is caught and only printed, so onResume carries on.
        try {
            val bundle = Bundle()
            bundle.putString("package", packageName) // 应用的包名
            bundle.putString("class", packageName + ".LoadingActivity") // 应用的包名和启动类名
            bundle.putInt("badgenumber", 0) // bage未读数量
            contentResolver.call(
                Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bundle
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
