/*
 * Drives the course tab, which shows a banner carousel and the user's course list filtered by a
 * selected category. `MainCoursePresenter` loads the data and reports back through the
 * `MainCourseView` callbacks, which rebuild the views. `initial` creates the presenter and
 * requests banners once. `onResume` then reloads the courses for the current `courseType` and the
 * user settings. Course and banner taps are routed through ARouter according to string codes
 * carried by each bean.
 */
package com.ixvimex.module_main.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.geek.banner.Banner
import com.ixvimex.commonbridge.base.CommonConstant
import com.ixvimex.commonbridge.bean.UserSetting
import com.ixvimex.commonsdk.base.BaseFragment
import com.ixvimex.commonsdk.base.bannar.MyImageLoader
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier
import com.ixvimex.commonsdk.base.eventbus.EventCode
import com.ixvimex.commonsdk.base.login.startLoginActivity
import com.ixvimex.commonsdk.base.statis.StatisticCode
import com.ixvimex.commonsdk.base.utils.DeviceUtils
import com.ixvimex.commonsdk.base.utils.ToastUtils
import com.ixvimex.module_main.R
import com.ixvimex.module_main.adapter.MainCoutseCourseAdapter
import com.ixvimex.module_main.bean.BannerBean
import com.ixvimex.module_main.bean.MainCourseBean
import com.ixvimex.module_main.net.MainStatisticUtil
import com.ixvimex.module_main.presenter.MainCoursePresenter
import com.ixvimex.module_main.view.MainCourseView
import org.greenrobot.eventbus.EventBus

class MainCourseFragment : BaseFragment(), MainCourseView {

    /**
     * This is assigned in `initial`. Every click listener and `onResume` call it, so they need
     * `initial` to have run first.
     */
    lateinit var presenter: MainCoursePresenter
    /**
     * Holds the selected category so that `onResume` reloads the same list. The tab listeners pass
     * "myCourse", "listenSpeak" or "readWrite" to the presenter as given.
     */
    var courseType = "myCourse"

    /**
     * Swaps the course area for the login prompt: it hides the list, the empty state and the
     * course-table link. It then posts a `REFRESH_INFO` event on the default EventBus so that
     * subscribers refresh user data. The carrier's object is only a text label.
     */
    override fun onNotLogin() {
        requireView().findViewById<TextView>(R.id.tv_login).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_login_hint).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_login).setOnClickListener { login() }
        requireView().findViewById<LinearLayout>(R.id.ll_course).visibility = View.GONE
        requireView().findViewById<LinearLayoutCompat>(R.id.layout_no_data_course_fragment).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_course_table).visibility = View.GONE
        val bus = EventBusCarrier()
        bus.eventType = EventCode.REFRESH_INFO
        bus.`object` = "刷新用户数据"
        EventBus.getDefault().post(bus)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflating with a null parent means the root element's layout_ attributes are not applied
        // against a container.
        return inflater.inflate(R.layout.main_fragment_course, null)

    }

    override fun initial(view: View) {
        super.initial(view)
        initListener()
        presenter = MainCoursePresenter(context, this)
        // Banners are requested once per view, with type 2. Courses are not fetched here because
        // `onResume` fetches them.
        presenter.getBannars(2)

    }

    /**
     * Each tab stores its category before fetching, so a later `onResume` reloads that same
     * category.
     */
    private fun initListener() {
        requireView().findViewById<TextView>(R.id.tv_my_course).setOnClickListener {
            courseType = "myCourse"
            presenter.getCourses(courseType)
        }
        requireView().findViewById<TextView>(R.id.tv_listen_course).setOnClickListener {
            courseType = "listenSpeak"
            presenter.getCourses(courseType)
        }
        requireView().findViewById<TextView>(R.id.tv_write_course).setOnClickListener {
            courseType = "readWrite"
            presenter.getCourses(courseType)
        }
        requireView().findViewById<TextView>(R.id.tv_course_table).setOnClickListener {
            ARouter.getInstance().build("/course/mine/list").navigation()
        }
        requireView().findViewById<AppCompatTextView>(R.id.b_duihuan_course_fragment).setOnClickListener {
            ARouter.getInstance().build("/course/redeem").navigation()
        }
    }


    /**
     * Builds a new layout manager and adapter on every call, so each result fully replaces the
     * previous list. A null or empty `meals` shows the no-data layout and leaves an empty adapter.
     */
    override fun onGetCourseList(meals: MutableList<MainCourseBean>?) {
        if (requireView().findViewById<TextView>(R.id.tv_login) == null) return
        requireView().findViewById<TextView>(R.id.tv_login).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_login_hint).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_login).setOnClickListener { login() }
        requireView().findViewById<LinearLayout>(R.id.ll_course).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_course_table).visibility = View.VISIBLE
        requireView().findViewById<LinearLayoutCompat>(R.id.layout_no_data_course_fragment).visibility =
            if (meals.isNullOrEmpty()) View.VISIBLE else View.GONE

        requireView().findViewById<RecyclerView>(R.id.rv_course).layoutManager = LinearLayoutManager(context)
        val adapter = MainCoutseCourseAdapter(requireContext())
        // The position indexes the same `meals` list that is handed to the adapter below.
        adapter.setOnItemClickListener { _, _, position ->
            if (meals != null) {
                val mealBean = meals[position]
                // Only status 1 opens a course. Any other status shows a toast and stops, before
                // the module change or any navigation.
                if (mealBean.status != 1) {
                    ToastUtils.show("该课程已过期")
                    return@setOnItemClickListener
                }
                // The module id is sent to the presenter as the active module, then reused as the
                // id extra for the level and course screens.
                val moduleTplAppId = mealBean.courseModuleId.toString()
                val aliasCode = mealBean.courseModuleCode
                presenter.changeModule(moduleTplAppId)
                // "enlighten" and "like_enlighten" open different routes but with the same
                // "/initiation/level/..." extra keys. "like_primary" and any unlisted code share
                // the "/course/mian/he" route with id and code. "readingeggs" opens a web game
                // using `openUrl` as the page and `rootPageUrl` as the final page.
                when (aliasCode) {
                    //启蒙
                    "enlighten" -> {
                        ARouter.getInstance().build("/initiation/level").withString("/initiation/level/id", moduleTplAppId)
                            .withString("/initiation/level/courseLessonName", mealBean.courseName)
                            .withString("/initiation/level/courseLessonTotalClass", "${mealBean.totalClass}")
                            .navigation()
                    }
                    "like_enlighten" -> {
                        ARouter.getInstance().build("/new_wow/level").withString("/initiation/level/id", moduleTplAppId)
                            .withString("/initiation/level/courseLessonName", mealBean.courseName)
                            .withString("/initiation/level/courseLessonTotalClass", "${mealBean.totalClass}")
                            .navigation()
                    }
                    "like_primary" -> {
                        ARouter.getInstance().build("/course/mian/he").withString("/course/mian/he/id", moduleTplAppId)
                            .withString("/course/mian/he/code", aliasCode).navigation()
                    }
                    "readingeggs" -> {
                        ARouter.getInstance().build("/web/game")
                            .withString(CommonConstant.PARAM_WEB_GAME_MODULE_PAGE, mealBean.openUrl)
                            .withString(CommonConstant.PARAM_WEB_GAME_MODULE_PAGE_FINALLY, mealBean.rootPageUrl)
                            .navigation()
                    }
                    else -> {
                        ARouter.getInstance().build("/course/mian/he").withString("/course/mian/he/id", moduleTplAppId)
                            .withString("/course/mian/he/code", aliasCode).navigation()
                    }
                }

            }
        }
        requireView().findViewById<RecyclerView>(R.id.rv_course).adapter = adapter
        adapter.setNewData(meals)
    }

    override fun onGetBannarList(bannars: MutableList<BannerBean>?) {
        // A null list hides the banner and returns early. An empty list also hides it but still
        // falls through to set the loader and an empty image list.
        when {
            bannars == null -> {
                requireView().findViewById<Banner>(R.id.banner_course_fragment).visibility = View.GONE
                return
            }
            bannars.size < 1 -> {
                requireView().findViewById<Banner>(R.id.banner_course_fragment).visibility = View.GONE
            }
            else -> {
                requireView().findViewById<Banner>(R.id.banner_course_fragment).visibility = View.VISIBLE
            }
        }

        //适配高度
        setBannerHeight()

        val bannerImageLoader = MyImageLoader<Any>()
        requireView().findViewById<Banner>(R.id.banner_course_fragment).setBannerLoader(bannerImageLoader)
        requireView().findViewById<Banner>(R.id.banner_course_fragment).loadImagePaths(bannars)
        // The click position indexes the same `bannars` list that was loaded into the carousel.
        requireView().findViewById<Banner>(R.id.banner_course_fragment).setOnBannerClickListener { position ->
            clickBanner(bannars[position])
        }

    }

    /**
     * Height = (screen width − dip2px(20f)) × 0.264, truncated to Int. For example, if that
     * difference is 1000 px, the banner is 264 px high.
     */
    private fun setBannerHeight() {
        val p = requireView().findViewById<Banner>(R.id.banner_course_fragment).layoutParams as ViewGroup.LayoutParams
        p.height = (((context?.let {
            DeviceUtils.getScreenWidth(it) - DeviceUtils.dip2px(context, 20f)
        }!!) * 0.264)).toInt()
        requireView().findViewById<Banner>(R.id.banner_course_fragment).layoutParams = p
    }

    /**
     * The statistic is always sent first, with the banner id as text (`null` becomes the string
     * "null"). A null or unlisted `actionType` sends nothing further.
     */
    private fun clickBanner(bannerBean: BannerBean?) {
        MainStatisticUtil().statis(StatisticCode.MY_COURSE_BANNAR, bannerBean?.id.toString())
        when (bannerBean?.actionType) {
            "invite" -> {
                //进入到邀请页面
                ARouter.getInstance().build("/mine/invite").navigation()

            }
            "h5" -> {
                //打开h5
                ARouter.getInstance().build("/common/web").withString("/common/web/url", bannerBean.actionValue).navigation()
            }
            "course_buy" -> {
                //进入课程购买页面
                if (TextUtils.isEmpty(bannerBean.actionValue)) return
                // An empty `actionValue` is already handled above, so the value is parsed as the
                // integer id of the product detail.
                ARouter.getInstance().build("/course/buy/detail").withInt("/course/buy/detail/dataid", bannerBean.actionValue!!.toInt()).navigation()
            }
            "parent_area" -> {
                //进入家长专区
                ARouter.getInstance().build("/mine/parent").navigation()
            }
        }

    }

    private fun login() {
        startLoginActivity()
    }

    /**
     * Runs on every resume, including a return from login or a course screen, so both the list and
     * the user settings are refreshed.
     */
    override fun onResume() {
        super.onResume()
        presenter.getCourses(courseType)
        presenter.getUserSetting()
    }

    /**
     * The result of `getUserSetting` is accepted but not used by this fragment.
     */
    override fun onUserSetting(userSetting: UserSetting) {

    }

}
