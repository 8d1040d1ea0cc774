/*
 * Builds the home screen: on setup and on every resume it asks the presenter for courses, shows,
 * the message hint and banners, and the presenter answers through the MainHomeView callbacks that
 * fill the grid, the list and the banners. Each callback returns early once the fragment is
 * detached or its view is gone, since replies can arrive after the screen is torn down. Taps are
 * routed by ARouter paths, often with URLs from CommonConstant.sysSetting, and logged through
 * MainStatisticUtil. The alert dialog is limited per day by counters kept in SharedPreferences,
 * and a REFRESH_INFO event received in onEvent requests the alert again.
 */
package com.ixvimex.module_main.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.geek.banner.Banner
import com.ixvimex.commonbridge.base.CommonConstant
import com.ixvimex.commonbridge.components.ComponentServiceFactory
import com.ixvimex.commonsdk.base.BaseFragment
import com.ixvimex.commonsdk.base.bannar.MyImageLoader
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier
import com.ixvimex.commonsdk.base.eventbus.EventCode
import com.ixvimex.commonsdk.base.player_activity.SimpleLoopPlayActivity
import com.ixvimex.commonsdk.base.statis.StatisticCode
import com.ixvimex.commonsdk.base.utils.DeviceUtils
import com.ixvimex.module_main.R
import com.ixvimex.module_main.adapter.MainHomeCoursesAdapter
import com.ixvimex.module_main.adapter.MainShowAdapter
import com.ixvimex.module_main.bean.BannerBean
import com.ixvimex.module_main.bean.MainAlertBean
import com.ixvimex.module_main.bean.MainCoursesBean
import com.ixvimex.module_main.bean.MainNewMessageBean
import com.ixvimex.module_main.bean.MainShowBean
import com.ixvimex.module_main.dialog.MainAlertDialog
import com.ixvimex.module_main.dialog.MainFreeSuccessDialog
import com.ixvimex.module_main.net.MainStatisticUtil
import com.ixvimex.module_main.presenter.MainHomePresenter
import com.ixvimex.module_main.view.MainHomeView
import com.umeng.commonsdk.stateless.UMSLEnvelopeBuild

import java.util.Date

import kotlinx.android.synthetic.main.main_home_fragment.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @Description 首页界面
 */
class MainHomeFragment : BaseFragment(), MainHomeView {

    /**
     * While true, onGetMainALert shows no dialog even when an alert is returned.
     */
    var firstAccess: Boolean = false

    /**
     * Created in initial; initData, the free-course listener and onEvent all call it, so none of
     * them may run before initial.
     */
    lateinit var presenter: MainHomePresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.main_home_fragment, null)

    override fun initial(view: View) {
        super.initial(view)
        // The alert is requested only here and on REFRESH_INFO, not on resume, so returning to the
        // screen does not bring the dialog back.
        presenter = MainHomePresenter(context, this)
        presenter.getALert()

        initListener()
        initData()
    }

    private fun initListener() {
        ll_course_qa.setOnClickListener {
            MainStatisticUtil().statis(StatisticCode.CLICK_QA, "")
            ARouter.getInstance().build("/common/web")
                .withString("/common/web/url", CommonConstant.sysSetting.howGoClass).navigation()
        }
        ll_consult.setOnClickListener {
            MainStatisticUtil().statis(StatisticCode.CLICK_HOW_TO_GO, "")
            ARouter.getInstance().build("/main/pic")
                .withString("/main/pic/url", CommonConstant.sysSetting.buyCourseAsk)
                .withString("/main/pic/title", "课程介绍").navigation()
        }

        // The study-plan entry is shown only when a non-blank plan URL is set; a null or blank
        // value hides it and attaches no click handler.
        if (CommonConstant.sysSetting.studyPlan.isNullOrBlank()) {
            ll_planning_home_fragment.visibility = View.GONE
        } else {
            ll_planning_home_fragment.visibility = View.VISIBLE
            ll_planning_home_fragment.setOnClickListener {
                ARouter.getInstance().build("/main/pic")
                    .withString("/main/pic/url", CommonConstant.sysSetting.studyPlan)
                    .withString("/main/pic/title", "学习规划").navigation()
            }
        }

        tv_show_more.setOnClickListener {
            ARouter.getInstance().build("/association/show").navigation()
        }

        main_iv_message.setOnClickListener { ARouter.getInstance().build("/message/center/list").navigation() }
    }

    /**
     * Runs from initial and again on every onResume, so each return to the screen requests every
     * section anew and each reply builds a fresh adapter.
     */
    private fun initData() {
        presenter.getCourses()
        presenter.getAiShows()
        presenter.getMessageHint()
        presenter.getHomeTopBanners()
        val uuid = ComponentServiceFactory.getInstance(UMSLEnvelopeBuild.mContext).userInfoService.getUUID()
        // 该指定账号不加载家长课堂横幅
        if (uuid > 0L && uuid != 77518L) {
            presenter.getParentClassBanners()
        }

    }

    override fun onGetAiShowList(shows: MutableList<MainShowBean>?) {
        if (isDetached) {
            return
        }
        if (rv_ai_show == null) {
            return
        }
        if (shows == null) {
            return
        }
        var subList = shows

        // Pads show four columns and phones two, and the list is cut to a single row of that many
        // items.
        val showSpan = if (CommonConstant.isPad) 4 else 2

        // For example, seven shows on a phone become the first two; three shows on a pad stay
        // three.
        if (subList.size > showSpan) {
            subList = subList.subList(0, showSpan)
        }
        rv_ai_show.layoutManager = GridLayoutManager(context, showSpan)
        val adapter = MainShowAdapter(requireContext(), showSpan)
        rv_ai_show.adapter = adapter
        // The handler indexes the truncated subList, so a position always matches an item the
        // adapter displays.
        adapter.setOnItemClickListener { _, _, position ->
            MainStatisticUtil().statis(StatisticCode.CLICK_SHOW, subList[position].id.toString())
            context?.apply {
                SimpleLoopPlayActivity.start(this, subList[position].videoUrl)
            }
        }
        adapter.setNewData(subList)
    }

    override fun onGetCourseMealsList(meals: MutableList<MainCoursesBean>?) {
        if (isDetached) {
            return
        }
        if (rv_course == null) {
            return
        }
        // A new layout manager and adapter are set on each reply, so a refresh replaces the
        // previous list rather than appending to it.
        rv_course.layoutManager = LinearLayoutManager(context)
        val adapter = MainHomeCoursesAdapter(requireContext())
        // Claiming a free course goes back through the presenter, whose success reply arrives in
        // onGetFreeCOurseSuccess.
        adapter.listener = object : MainHomeCoursesAdapter.OnFreeCourseListener {
            override fun onGetFreeCourseListener(goodsId: String) {
                presenter.getFreeCourse(goodsId)
            }
        }
        rv_course.adapter = adapter
        adapter.setNewData(meals)
    }

    override fun onGetFreeCOurseSuccess() {
        // Broadcasts REFRESH_INFO so that subscribers reload user data; this fragment's onEvent
        // reacts to it too by asking for the alert again.
        EventBus.getDefault().post(EventBusCarrier().apply {
            eventType = EventCode.REFRESH_INFO
            `object` = "刷新用户数据"
        })

        MainFreeSuccessDialog(context).show()
    }

    override fun onGetHomeTopBannerList(banners: MutableList<BannerBean>?) {
        if (isDetached || isRemoving) {
            return
        }
        if (banner_top_home_fragment == null) {
            return
        }
        // A null or empty list hides the banner instead of leaving an empty slot.
        if (banners == null || banners.size < 1) {
            banner_top_home_fragment.visibility = View.GONE
            return
        }
        banner_top_home_fragment.visibility = View.VISIBLE
        setBannerHeight(banner_top_home_fragment)
        banner_top_home_fragment.setBannerLoader(MyImageLoader<ImageView>())
        banner_top_home_fragment.loadImagePaths(banners)
        // The closure captures this reply's list, so a position indexes the same banners that were
        // loaded.
        banner_top_home_fragment.setOnBannerClickListener { position ->
            clickTopBanner(banners[position])
        }
    }

    override fun onGetParentClassBannerList(banners: MutableList<BannerBean>?) {
        if (isDetached || isRemoving) {
            return
        }
        if (banner_parent_class_home_fragment == null) {
            return
        }
        if (banners == null || banners.size < 1) {
            banner_parent_class_home_fragment.visibility = View.GONE
            return
        }
        banner_parent_class_home_fragment.visibility = View.VISIBLE
        setBannerHeight(banner_parent_class_home_fragment)
        banner_parent_class_home_fragment.setBannerLoader(MyImageLoader<ImageView>())
        banner_parent_class_home_fragment.loadImagePaths(banners)
        // Every parent-class banner opens the same parent page, whatever position was tapped.
        banner_parent_class_home_fragment.setOnBannerClickListener {
            ARouter.getInstance().build("/mine/parent")
                .navigation()
        }
    }

    private fun setBannerHeight(banner: Banner) {
        val lp = banner.layoutParams
        // The height is 40% of the screen width less 20dp; on a 1080px screen where 20dp converts
        // to 60px this gives (1080 - 60) * 0.4 = 408px.
        lp.height = ((DeviceUtils.getScreenWidth(context) - DeviceUtils.dip2px(context, 20f)) * 0.4).toInt()
        banner.layoutParams = lp
    }

    private fun clickTopBanner(bannerBean: BannerBean) {
        // The tap is logged before dispatch, so it is counted even when its action type does
        // nothing.
        MainStatisticUtil().statis(StatisticCode.HOME_BARNAR, bannerBean.id.toString())
        // A null actionType does nothing; only h5, course_buy, parent_area and invite navigate,
        // and every other known or unknown type is a no-op.
        bannerBean.actionType?.let {
            when (it) {
                "none" -> {

                }
                "message" -> {

                }
                "h5" -> {
                    ARouter.getInstance().build("/common/web").withString("/common/web/url", bannerBean.actionValue).navigation()
                }
                "course_buy" -> {
                    // A non-numeric value makes toIntOrNull return null, so the tap is ignored
                    // instead of throwing; "12" opens course 12 and "abc" does nothing.
                    bannerBean.actionValue.toIntOrNull()?.let {
                        ARouter
                            .getInstance()
                            .build("/course/buy/detail")
                            .withInt("/course/buy/detail/dataid", it)
                            .navigation()
                    }
                }
                "course_transition_page" -> {

                }
                "integral_mall" -> {

                }
                "exchange_class_hour" -> {

                }
                "parent_area" -> {
                    ARouter.getInstance().build("/mine/parent").navigation()
                }
                "course_extra" -> {

                }
                "invite" -> {
                    ARouter.getInstance().build("/mine/invite").navigation()
                }
                else -> {

                }
            }
        }
    }

    override fun onGetMainALert(alertBean: MainAlertBean?) {
        // A null alert shows nothing; dayNum is the number of times the same alert may appear on
        // one day.
        if (!firstAccess && (alertBean != null)) {
            // 是否今天应该被显示
            if (shouldShowedToday(alertBean.id, alertBean.dayNum.toInt())) {
                MainAlertDialog(context, alertBean).show()
            }
        }
    }

    override fun onRequestNewMessage(newMessageBean: MainNewMessageBean?) {
        // The hint dot shows only for a reply with isAll true, and a null reply hides it; going
        // through view makes a reply that arrives after the view is destroyed do nothing.
        if (newMessageBean != null && newMessageBean.isAll) {
            view?.findViewById<View>(R.id.main_v_message_hint)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<View>(R.id.main_v_message_hint)?.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()

        initData()
    }

    /**
     * 判断今天是否应该弹出提示框
     */
    private fun shouldShowedToday(id: String, dayNum: Int): Boolean {
        // Without a context the alert is allowed and no stored value is touched.
        context ?: return true
        // 获取上一次程序运行的时间
        val sharePreferences1 =
            requireContext().getSharedPreferences("LastRunTime", Context.MODE_PRIVATE)
        // LastRun, AlertId and AlertTimes are each overwritten before the decision, so the
        // decision uses the values left by the previous call.
        val lastRunTime = sharePreferences1.getLong("LastRun", 0)
        val editor = sharePreferences1.edit()
        editor.putLong("LastRun", System.currentTimeMillis())
        editor.apply()

        // 获取上次的id
        val sharePreferences2 = requireContext().getSharedPreferences("AlertId", Context.MODE_PRIVATE)
        // -1 is the default when no id was ever stored, so on a first run any other id counts as
        // new and the alert is allowed.
        val lastId = sharePreferences2.getString("AlertId", "-1")
        val editor2 = sharePreferences2.edit()
        editor2.putString("AlertId", id)
        editor2.apply()

        // 获取提示框被展示的次数
        val sharePreferences3 =
            requireContext().getSharedPreferences("AlertTimes", Context.MODE_PRIVATE)
        val times = sharePreferences3.getInt("AlertTimes", 0)
        val last = Date(lastRunTime)
        val now = Date(System.currentTimeMillis())
        // Date's year, month and date fields are read in the default time zone, so a new day
        // begins at local midnight; a LastRun of 0 never matches today.
        val sameDay = last.year == now.year && last.month == now.month && last.date == now.date
        // The count restarts at 0 when the alert id changes or a new day begins, and otherwise
        // grows by one on every call.
        val newTimes = if (id == lastId && sameDay) times + 1 else 0
        val editor3 = sharePreferences3.edit()
        editor3.putInt("AlertTimes", newTimes)
        editor3.apply()

        // The full calendar date of the last run is compared. With dayNum 2, an unchanged id and
        // the same day, stored counts 0 and 1 pass and 2 fails.
        return if (!sameDay || lastId != id || times < dayNum) {
            true
        } else {
            false
        }
    }

    /**
     * Delivered on the main thread; only REFRESH_INFO is handled, and every other event type is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(carrier: EventBusCarrier) {
        when (carrier.eventType) {
            EventCode.REFRESH_INFO -> {
                presenter.getALert()
            }
        }
    }

}
