/*
 * Shows an extension area with a banner, a featured song above a song grid, a cartoon grid and a
 * picture-book grid. The presenter fills these through the view callbacks. initData creates a
 * presenter and requests books, songs, cartoons, banners and permission; it runs from initial and
 * again on every onResume. onGetpermission writes the shared isVip string and courseMealId, which
 * the item and section click handlers read: "0" opens the purchase dialog and any other value
 * routes with ARouter. The alert reply is shown only when firstAccess is false and the preference
 * counters in shouldShowedToday allow it.
 */
package com.ixvimex.module_main.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.geek.banner.Banner
import com.ixvimex.commonsdk.base.BaseFragment
import com.ixvimex.commonsdk.base.bannar.MyImageLoader
import com.ixvimex.commonsdk.base.dialog.CommonHerizontalDialog
import com.ixvimex.commonsdk.base.statis.StatisticCode
import com.ixvimex.commonsdk.base.utils.DeviceUtils
import com.ixvimex.commonsdk.base.utils.TimeUtils
import com.ixvimex.commonsdk.base.utils.init
import com.ixvimex.commonsdk.base.utils.loadRound
import com.ixvimex.commonsdk.base.weight.BoldTextView
import com.ixvimex.commonsdk.base.weight.recycler.BaseItemDecoration
import com.ixvimex.module_main.R
import com.ixvimex.module_main.adapter.MainExtensionCartoonAdapter
import com.ixvimex.module_main.adapter.MainExtensionChildsongAdapter
import com.ixvimex.module_main.adapter.MainExtentionIndexPicBookAdapter
import com.ixvimex.module_main.bean.ExtentionIndexVideoListBean
import com.ixvimex.module_main.bean.ExtentionPermissionBean
import com.ixvimex.module_main.bean.MainAlertBean
import com.ixvimex.module_main.bean.MainBannarBean
import com.ixvimex.module_main.dialog.MainAlertDialog
import com.ixvimex.module_main.net.MainStatisticUtil
import com.ixvimex.module_main.presenter.MainExtentionPresenter
import com.ixvimex.module_main.view.MainExtentionView
import com.ixvimex.module_picture_book.bean.PicbookDetailBean


class MainExtentionFragment : BaseFragment(), MainExtentionView {

    /**
     * Assigned in initData and replaced on each call, so after onResume it holds the newest
     * presenter; setUserVisibleHint checks isInitialized before using it.
     */
    lateinit var presenter: MainExtentionPresenter
/**
 * "0" means no extension permission and any other value unlocks navigation; onGetpermission sets
 * it only to "0" or "1".
 */
var isVip:String="0"
    /**
     * The adapters are built on first use with the isVip value of that moment; later changes reach
     * them only through setIsVip in onGetpermission.
     */
    private val mExtensionPicBookAdapter: MainExtentionIndexPicBookAdapter by lazy {
        MainExtentionIndexPicBookAdapter(isVip)
    }
    private val mExtensionCartoonAdapter: MainExtensionCartoonAdapter by lazy {
        MainExtensionCartoonAdapter(isVip)
    }

    private val mExtensionChildSongAdapter: MainExtensionChildsongAdapter by lazy {
        MainExtensionChildsongAdapter(isVip)
    }
/**
 * True while the expiry panel opened from image_vip is visible; each tap on image_vip flips it.
 */
var firstImageVip:Boolean=false
    //首次进入课程
    var firstAccess:Boolean =false
    /**
     * Passed as the course id when the buy button of noVipOnDialog is pressed; it stays 0 until a
     * permission reply carries a courseMealId.
     */
    var courseMealId:Int = 0
    /**
     * Views and listeners are wired to the adapters here, and initData then starts the requests
     * whose callbacks fill those adapters.
     */
    override fun initial() {
        super.initial()
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        // Three-column grid; checking itemDecorationCount keeps a second spacing decoration off
        // the same RecyclerView if initView runs again.
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_childsong).init(GridLayoutManager(context, 3), mExtensionChildSongAdapter)
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(BaseItemDecoration.Builder().apply { setSpace(ConvertUtils.dp2px(12.0f)) }.build())
        }
        // getOrNull ignores a stale position, and a null seriesId is sent as -1.
        mExtensionChildSongAdapter.setOnItemClickListener { _, _, position ->
            mExtensionChildSongAdapter.data.getOrNull(position)?.run {
                //判断vip
                if (isVip == "0") {
                    noVipOnDialog()
                } else {
                ARouter.getInstance().build("/extension/video/episodes")
                    .withInt("videoseries_id", seriesId ?: -1)
                    .withString("extension_module_param_id", "SONG")
                    .withString("extension_module_param_name", "儿歌馆")
                    .navigation()
                }
            }
        }
        // Two-column cartoon grid wired like the song grid, but it routes with the CARTOON module
        // id.
        val recyclerView1 = requireView().findViewById<RecyclerView>(R.id.rv_cartoon).init(GridLayoutManager(context, 2), mExtensionCartoonAdapter)
        if (recyclerView1.itemDecorationCount == 0) {
            recyclerView1.addItemDecoration(BaseItemDecoration.Builder().apply { setSpace(ConvertUtils.dp2px(12.0f)) }.build())
        }
        mExtensionCartoonAdapter.setOnItemClickListener { _, _, position ->
            mExtensionCartoonAdapter.data.getOrNull(position)?.run {
                //判断vip
                if (isVip == "0") {
                    noVipOnDialog()
                } else {
                ARouter.getInstance().build("/extension/video/episodes")
                    .withInt("videoseries_id", seriesId ?: -1)
                    .withString("extension_module_param_id", "CARTOON")
                    .withString("extension_module_param_name", "动画馆")
                    .navigation()
                }
            }
        }
        val recyclerView2 =
            requireView().findViewById<RecyclerView>(R.id.rv_book).init(GridLayoutManager(context, 3), mExtensionPicBookAdapter)
        if (recyclerView2.itemDecorationCount == 0) {
            recyclerView2.addItemDecoration(BaseItemDecoration.Builder().apply { setSpace(ConvertUtils.dp2px(12.0f)) }.build())
        }
        // Unlike the video grids, this handler passes the whole picture-book item as a Parcelable,
        // and an out-of-range position passes null.
        mExtensionPicBookAdapter.setOnItemClickListener { _, _, position ->
            //判断vip
            if (isVip == "0") {
                noVipOnDialog()
            } else {
                ARouter.getInstance().build("/picture_book/detail")
                    .withParcelable("extra_picbook_detail", mExtensionPicBookAdapter.data.getOrNull(position))
                    .navigation()
            }
        }
    }

    /**
     * Each section has a header row and a "more" link that run the same VIP check and open the
     * same route, so a change to one should be made to its pair.
     */
    private fun initListener() {
        requireView().findViewById<LinearLayout>(R.id.ll_picture).setOnClickListener {
            //判断vip
            if (isVip == "0") {
                noVipOnDialog()
            } else {
                ARouter.getInstance().build("/picture_book/category/list").navigation()
            }
        }
        requireView().findViewById<TextView>(R.id.tv_book_more).setOnClickListener {
            //判断vip
            if (isVip == "0") {
                noVipOnDialog()
            } else {
                ARouter.getInstance().build("/picture_book/category/list").navigation()
            }
        }
        requireView().findViewById<LinearLayout>(R.id.ll_song).setOnClickListener {
            //判断vip
            if (isVip == "0") {
                noVipOnDialog()
            } else {
                ARouter.getInstance().build("/extension/video/series")
                    .withString("extension_module_param_id", "SONG")
                    .withString("extension_module_param_name", "儿歌馆")
                    .navigation()
            }
        }
        requireView().findViewById<TextView>(R.id.tv_song_more).setOnClickListener {
            //判断vip
            if (isVip == "0") {
                noVipOnDialog()
            } else {
                ARouter.getInstance().build("/extension/video/series")
                    .withString("extension_module_param_id", "SONG")
                    .withString("extension_module_param_name", "儿歌馆")
                    .navigation()
            }
        }
        requireView().findViewById<LinearLayout>(R.id.ll_cartoon).setOnClickListener {
            //判断vip
            if (isVip == "0") {
                noVipOnDialog()
            } else {
                ARouter.getInstance().build("/extension/video/series")
                    .withString("extension_module_param_id", "CARTOON")
                    .withString("extension_module_param_name", "动画馆")
                    .navigation()
            }
        }
        requireView().findViewById<TextView>(R.id.tv_cartoon_more).setOnClickListener {
            //判断vip
            if (isVip == "0") {
                noVipOnDialog()
            } else {
                ARouter.getInstance().build("/extension/video/series")
                    .withString("extension_module_param_id", "CARTOON")
                    .withString("extension_module_param_name", "动画馆")
                    .navigation()
            }
        }
        // Toggles the expiry-date panel that onGetpermission fills; this handler does not check
        // isVip.
        requireView().findViewById<ImageView>(R.id.image_vip).setOnClickListener {
            if (!firstImageVip){
                requireView().findViewById<RelativeLayout>(R.id.expireDate_Relative).visibility=View.VISIBLE
                firstImageVip=true
            }else{
                requireView().findViewById<RelativeLayout>(R.id.expireDate_Relative).visibility=View.GONE
                firstImageVip=false
            }
           }
    }
    /**
     * Two-button dialog: the first button has a null handler, and the second opens the course
     * purchase page with the current courseMealId.
     */
    private fun noVipOnDialog() {
        CommonHerizontalDialog(context, CommonHerizontalDialog.DialogType.TWO).run {
            isTitleShow(true)
                .title("温馨提示")
                .content("您暂时还不是口语星球拓展专区会员， 无法观看会员内容，成为会员可无限次 浏览该区任意内容")
                .btnText("取消", "去购买")
                .btnTextColor(-0x3400, -0x1)
                .btnBgResources(R.drawable.common_pop_btn_yes, R.drawable.common_pop_btn_cancel)
                .show()
            // Applied after show(), so the dialog can only be closed through its buttons.
            setCanceledOnTouchOutside(false)
            setOnBtnClickL(null, {
                ARouter.getInstance().build("/course/buy/detail")
                    .withInt("/course/buy/detail/dataid", courseMealId)
                    .navigation()
            })
        }
    }

    /**
     * Every call builds a new presenter and requests all five sources again, so each resume
     * reloads the whole page.
     */
    private fun initData() {
        presenter = MainExtentionPresenter(context, this)
        presenter.getExtentionPicBooks()
            presenter.getExtentionSongs()
            presenter.getExtentionCartoons()
        presenter.getBannars(3)
        presenter.get_permission()

    }
    override fun onStart() {
        super.onStart()
    }
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // A hint that arrives before initData has built the presenter is ignored.
        if (isVisibleToUser && ::presenter.isInitialized) {
            // Each time the fragment becomes visible the alert is requested again, and the reply
            // arrives in onGetMainALert.
            presenter.getALert()
        }
    }

    /**
     * A null or empty list hides the banner. Otherwise the banner is made visible and resized
     * before the loader and images are set.
     */
    override fun onGetBannerList(banners: List<MainBannarBean>?) {
        // Returns early when the layout has no banner view.
        requireView().findViewById<Banner>(R.id.banner) ?: return
        if (banners == null || banners.isEmpty()) {
            requireView().findViewById<Banner>(R.id.banner).visibility = View.GONE
        } else {
            requireView().findViewById<Banner>(R.id.banner).visibility = View.VISIBLE
            setBannarHeight()
            requireView().findViewById<Banner>(R.id.banner).setBannerLoader(MyImageLoader())
            requireView().findViewById<Banner>(R.id.banner).loadImagePaths(banners)
            // Banner positions index into the same list that was loaded in this call.
            requireView().findViewById<Banner>(R.id.banner).setOnBannerClickListener { position -> clickBannar(banners[position]) }
        }
    }

    /**
     * The dialog needs three things: firstAccess is false, the bean is non-null and
     * shouldShowedToday allows it. That check updates the stored counters on each reply it sees.
     */
    override fun onGetMainALert(alertBean: MainAlertBean?) {
        if (!firstAccess){
            alertBean?.run {
                if (shouldShowedToday(this.id, this.dayNum)){
                    MainAlertDialog(context, this).show()
                }
        }

        }
    }

    override fun onGetpermission(permission: ExtentionPermissionBean?) {
       // A null reply, a detached fragment or a destroyed view leaves the current VIP state unchanged.
       if (permission==null||isDetached||view==null){
           return
       }else{
           //是否有VIP权限
           if (permission.isHavePermission){
               // The expiry text is filled even while its panel is hidden; image_vip reveals it.
               requireView().findViewById<TextView>(R.id.expireDate_text)?.let {
                    it.text="到期时间："+TimeUtils.timeFormat(permission.expireDate, "yyyy-MM-dd HH:mm:ss")
               }
               requireView().findViewById<ImageView>(R.id.image_vip).visibility=View.VISIBLE
               requireView().findViewById<ImageView>(R.id.image_no_vip).visibility=View.GONE
               // Both branches push the new flag into all three adapters so every grid shows the
               // same locked or unlocked state.
               isVip = "1"
               mExtensionChildSongAdapter.setIsVip(isVip)
               mExtensionCartoonAdapter.setIsVip(isVip)
               mExtensionPicBookAdapter.setIsVip(isVip)
               //提示去购买
               permission.courseMealId?.let {
                   // Updated only when the reply has a courseMealId; otherwise the earlier value
                   // stays.
                   courseMealId=it.toInt()
               }
           }else{
               requireView().findViewById<ImageView>(R.id.image_vip).visibility=View.GONE
               requireView().findViewById<ImageView>(R.id.image_no_vip).visibility=View.VISIBLE
               isVip = "0"
               mExtensionChildSongAdapter.setIsVip(isVip)
               mExtensionCartoonAdapter.setIsVip(isVip)
               mExtensionPicBookAdapter.setIsVip(isVip)
               //提示去购买
               permission.courseMealId?.let {
                   courseMealId=it.toInt()
               }
           }
       }

    }

    /**
     * Example: a 1080 px wide screen with a 20 dp margin at density 3 (60 px) gives (1080 - 60) *
     * 0.4 = 408 px of banner height.
     */
    private fun setBannarHeight() {
        //高度为可用宽度的 0.4
        val layoutParams = requireView().findViewById<Banner>(R.id.banner).layoutParams
        val screenWidth = DeviceUtils.getScreenWidth(context)
        val margin = DeviceUtils.dip2px(context, 20f)
        layoutParams.height = ((screenWidth - margin) * 0.4).toInt()
        requireView().findViewById<Banner>(R.id.banner).layoutParams = layoutParams
    }

    /**
     * Only the first four cartoons are shown, and a null list is passed on to setNewData
     * unchanged.
     */
    override fun onGetCartoons(cartoons: List<ExtentionIndexVideoListBean.ExtentionIndexVideoBean>?) {
        val take = cartoons?.take(4)
        mExtensionCartoonAdapter.setNewData(take)
    }

    /**
     * Skips the update once the fragment is detached or its view is gone.
     */
    override fun onGetSongs(songs: List<ExtentionIndexVideoListBean.ExtentionIndexVideoBean>?) {
        if (isDetached || view == null) {
            return
        }
        // The first song fills the featured slot with its cover, name and click, and the rest go
        // to the grid. For example, seven songs give one featured item and six grid cells. An
        // empty list loads an empty cover URL and a null name.
        songs?.let { newData ->
            requireView().findViewById<ImageView>(R.id.iv_video_banner_album)?.let {
                loadRound(it, newData.getOrNull(0)?.coverUrl ?: "", null, R.dimen.corner14)
            }
            requireView().findViewById<BoldTextView>(R.id.tv_video_banner_name)?.let {
                it.text = newData.getOrNull(0)?.name
            }
            requireView().findViewById<ImageView>(R.id.iv_video_banner_album)?.let {
                it.setOnClickListener {
                    newData.getOrNull(0)?.run {
                        //判断vip
                        if (isVip == "0") {
                            noVipOnDialog()
                        } else {
                            ARouter.getInstance().build("/extension/video/episodes")
                                .withInt("videoseries_id", seriesId ?: -1)
                                .withString("extension_module_param_id", "SONG")
                                .withString("extension_module_param_name", "儿歌馆")
                                .navigation()
                        }
                    }
                }
            }
            // drop(1) keeps the featured song out of the grid, so it is not shown twice.
            mExtensionChildSongAdapter.setNewData(newData.drop(1))
        }
    }

    /**
     * Books are passed through unchanged, with no limit and no detached check.
     */
    override fun onGetBooks(books: List<PicbookDetailBean>?) {
        mExtensionPicBookAdapter.setNewData(books)
    }

    /**
     * 广告轮播点击处理
     * @param bannarBean
     */
    private fun clickBannar(bannarBean: MainBannarBean) {
        // The statistic is sent for every click before the action type is checked, including types
        // that do nothing.
        MainStatisticUtil().statis(StatisticCode.EXTEND_BANNAR, bannarBean.id.toString())
        // Action types not listed here, and the listed ones with empty branches, do nothing. Both
        // course_buy and extension_detail open the course purchase page, and toInt throws if
        // actionValue is not numeric.
        when (bannarBean.actionType) {
            "h5" ->
                ARouter.getInstance().build("/common/web")
                    .withString("/common/web/url", bannarBean.actionValue).navigation()
            "course_transition_page" -> {
            }
            "integral_mall" -> {
            }
            "invite" -> {
                ARouter.getInstance().build("/mine/invite").navigation()
            }
            "message" -> {
            }
            "parent_area" -> {
                ARouter.getInstance().build("/mine/parent").navigation()
            }
            "exchange_class_hour" -> {
            }
            "course_buy" -> if (!TextUtils.isEmpty(bannarBean.actionValue)) {
                ARouter.getInstance().build("/course/buy/detail")
                    .withInt("/course/buy/detail/dataid", bannarBean.actionValue.toInt())
                    .navigation()
            }
            "course_extra" -> {
            }
            "extension_detail" -> {
                Log.d("轮播图的ID是：", bannarBean.actionValue)
                if (!TextUtils.isEmpty(bannarBean.actionValue)) {
                    ARouter.getInstance().build("/course/buy/detail")
                        .withInt("/course/buy/detail/dataid", bannarBean.actionValue.toInt())
                        .navigation()
                }
            }
            "none" -> {
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated without a parent and returned; the fragment manager attaches it.
        val view = inflater.inflate(R.layout.main_fragment_extention, null)
        return view
    }

    override fun onResume() {
        super.onResume()
        // Requests are sent again on every resume, so returning from a purchase or detail page
        // refreshes the permission and the lists.
        initData()
    }
        /**
         * The answer depends on the previous call, because each call reads and then overwrites the
         * stored run time, alert id and counter in three preference files. Calling it more than
         * once per alert therefore moves the counter.
         */
        private fun shouldShowedToday(alertId: String,dayNum:Int): Boolean {
        // Without a context it allows the alert and leaves the stored values untouched.
        context ?: return true
            // 上次弹窗的时间
            val lastRuntime = requireContext()
                .getSharedPreferences("LastRunTime", Context.MODE_PRIVATE)
                .getLong("LastRun", 0)
            // 储存本次的运行时间
            requireContext()
                .getSharedPreferences("LastRunTime", Context.MODE_PRIVATE)
                .edit()
                .putLong("LastRun", System.currentTimeMillis())
                .apply()
            // Whether the last run fell on today's calendar date in the default time zone.
            // lastRuntime is 0 on the very first call.
            val lastRunToday = DateUtils.isToday(lastRuntime)
            //2、上次运行时间和现在运行时间是同一天，并且id也一样
            val lastId = requireContext()
                .getSharedPreferences("AlertId", Context.MODE_PRIVATE)
                .getString("AlertId", "-1")
            // The id is written after it is read, so the next call compares against this alert.
            requireContext()
                .getSharedPreferences("AlertId", Context.MODE_PRIVATE)
                .edit()
                .putString("AlertId", alertId)
                .apply()
            //3、上次运行时间和现在运行时间是同一天，并且id也一样，次数>=dayNum
            val lastAlertTime = requireContext()
                .getSharedPreferences("AlertTimes", Context.MODE_PRIVATE)
                .getInt("AlertTimes", 0)
            // The counter grows only while the same id repeats on the same day and drops to 0 when
            // the id or the day changes. For example, with dayNum 2 and the same id, the stored counts run
            // 0, 1, 2, and the fourth call reads 2 and is blocked.
            val alertTimes = if (lastId == alertId && lastRunToday) lastAlertTime+1 else 0
            requireContext()
                .getSharedPreferences("AlertTimes", Context.MODE_PRIVATE)
                .edit()
                .putInt("AlertTimes", alertTimes)
                    .apply()
            // An alert is blocked only when the day, the id and the reached count all match. A
            // new id is always shown.
            if (lastRunToday && lastId == alertId && lastAlertTime >= dayNum){
                return false
            }

        // A different id, the first call of a new day, or a count still below dayNum all end here
        // and allow the alert.
        return true
    }

}
