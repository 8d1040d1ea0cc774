/*
 * Renders the user's "mine" page and keeps it in step with login state, the server and app-wide
 * events. When the view is created it attaches the click listeners and fills the header from the
 * locally cached user info. It then creates the presenter and asks it for banners. Each time the
 * fragment resumes while logged in, it asks the presenter for fresh user info and the study
 * summary; the presenter answers through the MineFragmentView callbacks, which redraw the views.
 * Visibility depends on shared state in CommonConstant (isLogin, userSetting), UserPrefs and
 * PointInfoSetUtil.pointInfoSet. EventBus registration spans onCreateView to onDestroyView, so
 * events only arrive while a view exists.
 */
package com.ixvimex.modulel_mine.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SpanUtils
import com.geek.banner.Banner
import com.ixvimex.commonbridge.base.CommonConstant
import com.ixvimex.commonsdk.base.BaseFragment
import com.ixvimex.commonsdk.base.bannar.MyImageLoader
import com.ixvimex.commonsdk.base.bean.CommonReportBean
import com.ixvimex.commonsdk.base.dialog.CommonDialog
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier
import com.ixvimex.commonsdk.base.eventbus.EventCode
import com.ixvimex.commonsdk.base.login.startLoginActivity
import com.ixvimex.commonsdk.base.statis.StatisticCode
import com.ixvimex.commonsdk.base.utils.DeviceUtils
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper
import com.ixvimex.commonsdk.base.utils.MmkvUtil
import com.ixvimex.module_login.bean.UserInfo
import com.ixvimex.module_login.util.UserPrefs
import com.ixvimex.module_login.util.UserRepository
import com.ixvimex.modulel_mine.R
import com.ixvimex.modulel_mine.activity.MineStudySummaryActivity
import com.ixvimex.modulel_mine.bean.MineBannarBean
import com.ixvimex.modulel_mine.bean.PointInfoSetUtil
import com.ixvimex.modulel_mine.bean.StudentStatInfo
import com.ixvimex.modulel_mine.net.MineStatisticUtil
import com.ixvimex.modulel_mine.net.MineUserSettingUtil
import com.ixvimex.modulel_mine.presenter.MineFragmentPresenter
import com.ixvimex.modulel_mine.view.MineFragmentView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements MineFragmentView so the presenter can deliver user info, study summary, report and
 * banner results back to this fragment.
 */
class MineFragment : BaseFragment(), MineFragmentView {
    /**
     * Assigned in initData during onViewCreated; onResume and onEvent both use it, so they rely on
     * onViewCreated having run first.
     */
    internal lateinit var presenter: MineFragmentPresenter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated without a parent. The EventBus registration here is paired with
        // the unregister in onDestroyView.
        val inflate = inflater.inflate(R.layout.mine_main_fragment, null)
        EventBus.getDefault().register(this)
        return inflate
    }

    private fun initView() {
        // Uses the cached user info so the header can be drawn before any network reply.
        val userInfo = UserPrefs.getInstance().userInfo
        //从本地读取UserInfo
        initUserInfoView(userInfo)
    }


    /**
     * Chooses the logged-in or logged-out header; the logged-in branch needs both a non-null
     * userInfo and CommonConstant.isLogin. This runs from initView, successUserInfo and the
     * REFRESH_INFO event, so every call re-issues the point-set and user-setting requests and
     * re-attaches listeners.
     */
    private fun initUserInfoView(userInfo: UserInfo?) {
        if (userInfo != null && CommonConstant.isLogin) {
            requireView().findViewById<View>(R.id.rl_logined).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.tv_login).visibility = View.GONE
            // With an empty URL the avatar view is left as it was.
            if (!TextUtils.isEmpty(userInfo.imageUrl)) {
                ImageLoaderWrapper.loadCirclePic(context, userInfo.imageUrl, requireView().findViewById(R.id.iv_user_mine_fragment))
            }
            //英文名
            if (!TextUtils.isEmpty(userInfo.englishName)) {
                // The English name is preferred; name is the fallback when it is empty.
                requireView().findViewById<TextView>(R.id.tv_name).text = userInfo.englishName
            } else { //无则展示昵称
                requireView().findViewById<TextView>(R.id.tv_name).text = userInfo.name
            }

            // This first pass uses the cached setting; if it is null the hour row keeps its
            // current state until the MineUserSettingUtil callback below decides.
            if(CommonConstant.userSetting != null) {
                // 非新用户
                if (!CommonConstant.userSetting.isNewUser) {
                    requireView().findViewById<RelativeLayout>(R.id.rl_hour)?.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_hour_num)?.setText("${userInfo.classHour}")
                } else {
                    requireView().findViewById<RelativeLayout>(R.id.rl_hour)?.visibility = View.GONE
                }
            }

            //头像框

            PointInfoSetUtil {
                // The callback can arrive after the view is gone, and requireView would then
                // throw, so view is checked first. The border is loaded only when both the point
                // set and its imageBorder exist.
                if (view != null && PointInfoSetUtil.pointInfoSet!=null&&PointInfoSetUtil.pointInfoSet.imageBorder != null) {
                    ImageLoaderWrapper.loadPicWithNoDefault(
                        context,
                        PointInfoSetUtil.pointInfoSet.imageBorder.iconImageFile.assembledUrl,
                        requireView().findViewById(R.id.iv_head_frame)
                    )
                }
            }.getPointSet()

            requireView().findViewById<TextView>(R.id.tv_score_num).text =
                "${userInfo.integralTotal}"


            //请求用户设置
            MineUserSettingUtil {
                // Uses view?. because the reply may come after the view is destroyed. A null
                // setting falls into the old-student branch, so class record and hours are shown.
                if(it!=null&&it.isNewUser){//新用户
                    view?.findViewById<RelativeLayout>(R.id.rl_hour)?.visibility = View.GONE
                    view?.findViewById<LinearLayout>(R.id.ll_class_record)?.visibility = View.GONE
                }else{//旧学员
                    view?.findViewById<LinearLayout>(R.id.ll_class_record)?.visibility = View.VISIBLE
                    view?.findViewById<RelativeLayout>(R.id.rl_hour)?.visibility = View.VISIBLE
                    view?.findViewById<TextView>(R.id.tv_hour_num)?.setText("${userInfo.classHour}")
                }
            }.refreshUserSetting()


            // Shown optimistically for logged-in users; successUserStudySummary hides it again if
            // no stats come back.
            requireView().findViewById<ConstraintLayout>(R.id.cl_study_summary).setVisibility(View.VISIBLE)
        } else {
            requireView().findViewById<View>(R.id.rl_logined).visibility = View.GONE
            requireView().findViewById<View>(R.id.tv_login).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.cl_study_summary).setVisibility(View.GONE)
            //未登录
            requireView().findViewById<TextView>(R.id.tv_login)
                .setOnClickListener {
                    // Only the logged-out header wires this listener.
                    startLoginActivity()
                }
        }

        // The study and listening tiles get their listeners in both branches, whatever the login
        // state.
        requireView().findViewById<ConstraintLayout>(R.id.layout_study).setOnClickListener {
            ARouter.getInstance().build("/mine/study/summary")
                .navigation()
        }

        requireView().findViewById<ConstraintLayout>(R.id.layout_listening).setOnClickListener {
            ARouter.getInstance().build("/mine/listen/summary")
                .navigation()
        }
    }

    /**
     * Listeners are attached first, then the cached header is drawn, and only then is the
     * presenter created; initView does not touch the presenter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initClickListener()
        initView()
        initData()
    }

    private fun initData() {
        presenter = MineFragmentPresenter(context, this)

        // The reply arrives in onGetBannerList.
        presenter.getBannars(4)
    }

    override fun onResume() {
        super.onResume()
        // Refreshes user info and stats on every resume while logged in, for example when
        // returning from another page, but never when logged out.
        if(CommonConstant.isLogin) {
            presenter.getUserInfo()
            presenter.getUserStudySummary()
        }
    }

    private fun initClickListener() {
        // Each entry below just routes to a fixed ARouter path with no extras.
        requireView().findViewById<LinearLayout>(R.id.ll_setting).setOnClickListener {
            ARouter.getInstance().build("/mine/setting").navigation()
        }

        requireView().findViewById<TextView>(R.id.tv_name).setOnClickListener {
            ARouter.getInstance().build("/mine/info").navigation()
        }

        requireView().findViewById<LinearLayout>(R.id.ll_class_record).setOnClickListener {
            ARouter.getInstance().build("/mine/studyrecord").navigation()
        }


        requireView().findViewById<LinearLayout>(R.id.ll_buy_record).setOnClickListener {
            ARouter.getInstance().build("/mine/buyrecord").navigation()
        }

        //家长专区
        requireView().findViewById<LinearLayout>(R.id.ll_parent).setOnClickListener {
            ARouter.getInstance().build("/mine/parent").navigation()
        }

        //随航界面
        requireView().findViewById<LinearLayout>(R.id.ll_follow).setOnClickListener {
            ARouter.getInstance().build("/mine/follow").navigation()
        }

        //兑换page
        requireView().findViewById<LinearLayout>(R.id.ll_exchange).setOnClickListener {
            ARouter.getInstance().build("/course/redeem").navigation()
        }


        //选课
        requireView().findViewById<LinearLayout>(R.id.ll_option).setOnClickListener {
            ARouter.getInstance().build("/mine/optionlist").navigation()
        }
    }

    /**
     * Null replies are ignored. Otherwise the header is redrawn, the info is persisted through
     * UserRepository, and the completion prompt may be shown.
     */
    override fun successUserInfo(userInfo: UserInfo?) {
        Log.i("MineFragment", "从接口读取userInfo: $userInfo")
        if (userInfo == null) return
        initUserInfoView(userInfo)
        UserRepository.saveUserInfo(userInfo)
        // The key defaults to 0, so the first check always passes. The window is 24*60*60*1000 =
        // 86,400,000 ms; if the prompt was last shown 10 hours ago (36,000,000 ms), no dialog
        // appears.
        val lastTime: Long = MmkvUtil.getLong("lastShowNeedCompleteTime", false, 0)
        //缓存中是24小时内不再提示
        if (!userInfo.isInfoComplete && (System.currentTimeMillis() - lastTime) > 24 * 60 * 60 * 1000) {
            // Two-button dialog: the first ("取消") has no handler, and the second ("更新") opens the
            // info page.
            CommonDialog(context, CommonDialog.DialogType.TWO)
                .title("温馨提示")
                .content("为了更好地给小朋友规划学习，请您完善小朋友的信息")
                .btnText("取消", "更新")
                .btnTextColor(-0x3400, Color.WHITE)
                .btnBgResources(R.drawable.common_pop_btn_yes, R.drawable.common_pop_btn_cancel)
                .setCancelableAndOnTouchOutside(true, false)
                .setOnBtnClickL(null, {
                    ARouter.getInstance()
                        .build("/mine/info")
                        .navigation()
                })
                .show()
            // The timestamp is written as soon as the dialog is shown, whichever button is pressed
            // later, so the 24-hour window starts at display.
            MmkvUtil.put("lastShowNeedCompleteTime", System.currentTimeMillis(), false)
        }
    }

    /**
     * Report results are accepted but not used here.
     */
    override fun successReportBean(report: CommonReportBean?) {

    }

    override fun successUserStudySummary(studentStatInfo: StudentStatInfo?) {
        // The container's visibility follows whether stats arrived; on null it is hidden and
        // nothing else is drawn.
        requireView().findViewById<ConstraintLayout>(R.id.cl_study_summary).setVisibility(if (studentStatInfo != null) View.VISIBLE else View.GONE)
        if (studentStatInfo == null) {
            return
        }

        // Each line follows the same pattern: a black prefix, the number in colorYellow at 15sp
        // converted to px, then a black suffix. A null field prints 0, so a missing studyDay gives
        // "在口语星球学习0天".
        SpanUtils.with(requireView().findViewById(R.id.tv_days_learned))
            .append("在口语星球学习").setForegroundColor(Color.BLACK)
            .append("${studentStatInfo.studyDay ?: 0}").setForegroundColor(MineStudySummaryActivity.colorYellow)
            .setFontSize(ConvertUtils.sp2px(15f))
            .append("天").setForegroundColor(Color.BLACK)
            .create()

        SpanUtils.with(requireView().findViewById(R.id.tv_study_minutes))
            .append("累计学习").setForegroundColor(Color.BLACK)
            .append("${studentStatInfo.studyTime ?: 0}").setForegroundColor(MineStudySummaryActivity.colorYellow)
            .setFontSize(ConvertUtils.sp2px(15f))
            .append("分钟").setForegroundColor(Color.BLACK)
            .create()

        SpanUtils.with(requireView().findViewById(R.id.tv_study_classes))
            .append("累计学习").setForegroundColor(Color.BLACK)
            .append("${studentStatInfo.studyClass ?: 0}").setForegroundColor(MineStudySummaryActivity.colorYellow)
            .setFontSize(ConvertUtils.sp2px(15f))
            .append("节课").setForegroundColor(Color.BLACK)
            .create()

        SpanUtils.with(requireView().findViewById(R.id.tv_listening_minutes))
            .append("累计熏听").setForegroundColor(Color.BLACK)
            .append("${studentStatInfo.listenTime ?: 0}").setForegroundColor(MineStudySummaryActivity.colorYellow)
            .setFontSize(ConvertUtils.sp2px(15f))
            .append("分钟").setForegroundColor(Color.BLACK)
            .create()

        SpanUtils.with(requireView().findViewById(R.id.tv_listening_month_minutes))
            .append("本月熏听").setForegroundColor(Color.BLACK)
            .append("${studentStatInfo.monthListenTime ?: 0}").setForegroundColor(MineStudySummaryActivity.colorYellow)
            .setFontSize(ConvertUtils.sp2px(15f))
            .append("分钟").setForegroundColor(Color.BLACK)
            .create()
    }

    override fun onGetBannerList(banners: List<MineBannarBean>?) {
        // Guards against a layout without the banner view. requireView itself still needs a live
        // view.
        if(requireView().findViewById<Banner>(R.id.banner) == null){
            return
        }
        // A null or empty list hides the banner.
        if (banners.isNullOrEmpty()) {
            requireView().findViewById<Banner>(R.id.banner).setVisibility(View.GONE)
            return
        }

        // Banners appear only for a logged-in user with cached info; otherwise they stay hidden
        // even if the list is non-empty.
        if (UserPrefs.getInstance().userInfo != null && CommonConstant.isLogin) {
            requireView().findViewById<Banner>(R.id.banner).setVisibility(View.VISIBLE)
            setBannerHeight()
            val myImageLoader = MyImageLoader<Any>()
            requireView().findViewById<Banner>(R.id.banner).setBannerLoader(myImageLoader)
            requireView().findViewById<Banner>(R.id.banner).loadImagePaths(banners)
            // The click position indexes the same list passed to loadImagePaths, so each position
            // maps to its banner.
            requireView().findViewById<Banner>(R.id.banner).setOnBannerClickListener { position ->
                clickBanner(banners[position])
            }

        } else {
            requireView().findViewById<Banner>(R.id.banner).setVisibility(View.GONE)
        }
    }

    private fun setBannerHeight() {
        // Height is (screen width − 20dp in px) × 0.264, truncated to Int. For example, with a
        // 1080 px screen and 20dp = 60 px, the result is 1020 × 0.264 = 269.28, giving 269 px.
        val layoutParams = requireView().findViewById<Banner>(R.id.banner).layoutParams
                layoutParams.height =
                    ((DeviceUtils.getScreenWidth(context) - DeviceUtils.dip2px(
                        context,
                        20f
                    )) * 0.264)
                    .toInt()
        requireView().findViewById<Banner>(R.id.banner).layoutParams = layoutParams
    }

    /**
     * 点击banner，按actionType跳转
     * 适配  null：不跳转
     */
    private fun clickBanner(bannerBean: MineBannarBean) {
        // The statistic is sent with the banner id on every click, before dispatch, including
        // types that then do nothing.
        MineStatisticUtil().statis(StatisticCode.MINE_BANNAR, "${bannerBean.id}")
        // There is no else branch, so a null or unknown actionType does nothing, the same as the
        // explicitly listed no-op types.
        when (bannerBean.actionType) {
            //h5地址
            "h5" -> {
                // For h5, actionValue is passed through unchanged as the URL extra.
                ARouter.getInstance().build("/common/web")
                    .withString("/common/web/url", bannerBean.actionValue)
                    .navigation()
            }
            //课程详情
            "course_buy" -> {
                // An empty actionValue stops the click. Otherwise it is parsed to Int and passed
                // as the course id.
                if (TextUtils.isEmpty(bannerBean.actionValue)) {
                    return
                }
                ARouter.getInstance().build("/course/buy/detail")
                    .withInt(
                        "/course/buy/detail/dataid",
                        bannerBean.actionValue.toInt()
                    )
                    .navigation()
            }

             "invite"    ->{
                    ARouter.getInstance()
                           .build("/mine/invite")
                            .navigation()
            }

            "parent_area" ->{
                ARouter.getInstance().build("/mine/parent").navigation()
            }

            //空白不允许跳转
            "none",
            //课程包佳活动活动页面
            "course_extra",
            //兑换课时
            "exchange_class_hour",
            //课程购买详情过渡页专属
            "course_transition_page",
            //我的消息界面
            "message",
            //积分商城
            "integral_mall"
            -> {
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Matches the register in onCreateView, so the next onCreateView can register again.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Events are delivered on the main thread, so the handlers can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(carrier: EventBusCarrier) {
        //登录成功回调
        if (carrier.eventType == EventCode.REFRESH_INFO) {
            // After login, the header is redrawn from cache and banners are re-requested, because
            // banner visibility depends on login state.
            initView()
            presenter.getBannars(4)
        } else if (carrier.eventType == EventCode.LOGOUT) {//退出弹窗登录页回调
            //清理登录信息
            UserPrefs.getInstance().clearLoginInfo()
            // Both login and user info are cleared before the login screen opens. CLOSE_ALL is
            // then broadcast with a string payload; this handler has no branch for CLOSE_ALL.
            UserPrefs.getInstance().clearUserInfo()
            startLoginActivity()
            //发送关闭通知
            val logoutEvent = EventBusCarrier()
            logoutEvent.eventType = EventCode.CLOSE_ALL
            logoutEvent.setObject("关闭")
            EventBus.getDefault().post(logoutEvent)
        } else if (carrier.eventType == EventCode.REFRESHHEADER) {//刷新头像框
            // Reloads the frame from the already cached point set without making a new request; if
            // no border is cached, nothing changes.
            if (PointInfoSetUtil.pointInfoSet != null && PointInfoSetUtil.pointInfoSet.imageBorder != null) {
                ImageLoaderWrapper.loadPicWithNoDefault(
                    context,
                    PointInfoSetUtil.pointInfoSet.imageBorder.iconImageFile.assembledUrl,
                    requireView().findViewById(R.id.iv_head_frame)
                )
            }
        }
    }


}
