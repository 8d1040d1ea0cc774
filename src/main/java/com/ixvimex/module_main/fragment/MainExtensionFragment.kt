/*
 * Fills a tab with four content sections (child songs, cartoons, audio, picture books), a top
 * banner and a membership badge. onResume calls initData, which builds a presenter and requests
 * every section, the banners and the membership state; the presenter answers through the onGet*
 * callbacks, which fill the adapters and views. isVip is the shared state: onGetpermission sets it
 * and pushes it into all four adapters, and every click handler reads it to choose between the
 * purchase dialog and an ARouter route. courseMealId, also taken from the permission result, is
 * the id the purchase dialog opens.
 */
package com.ixvimex.module_main.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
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
import com.ixvimex.commonbridge.base.CommonConstant
import com.ixvimex.commonsdk.base.BaseFragment
import com.ixvimex.commonsdk.base.bannar.MyImageLoader
import com.ixvimex.commonsdk.base.dialog.CommonDialog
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
import com.ixvimex.module_main.bean.BannerBean
import com.ixvimex.module_main.bean.ExtentionIndexVideoListBean
import com.ixvimex.module_main.bean.ExtentionPermissionBean
import com.ixvimex.module_main.bean.MainAlertBean
import com.ixvimex.module_main.dialog.MainAlertDialog
import com.ixvimex.module_main.net.MainStatisticUtil
import com.ixvimex.module_main.presenter.MainExtentionPresenter
import com.ixvimex.module_main.view.MainExtentionView
import com.ixvimex.module_picture_book.bean.PicbookDetailBean

import java.util.Date

/**
 * 主页扩展Tab页
 */
class MainExtensionFragment : BaseFragment(), MainExtentionView {

    /**
     * Each adapter is built with the value isVip holds at first access. initView touches all four
     * during initial, so later changes reach them only through the setIsVip calls in
     * onGetpermission.
     */
    private val mExtensionPicBookAdapter by lazy { MainExtentionIndexPicBookAdapter(isVip) }//绘本馆Adapter
    private val mExtensionCartoonAdapter by lazy { MainExtensionCartoonAdapter(isVip) }//动画馆Adapter
    private val mExtensionChildSongAdapter by lazy {
        MainExtensionChildsongAdapter(isVip) }//儿歌馆Adapter
    /**
     * The audio section reuses the cartoon adapter class but has its own instance, list and click
     * handler.
     */
    private val mExtensionListenAdapter by lazy { MainExtensionCartoonAdapter(isVip) }//音频馆Adapter
    /**
     * onGetpermission sets "1" when the user has permission, "0" when logged in without it, and
     * "-1" when not logged in. Every gate in this class compares only with "0", so "1" and "-1"
     * both navigate.
     */
    var isVip: String = "0" //0 不是vip的状态：-1.未登录状态
    /**
     * Sent as the purchase page's data id from the dialog's buy button; stays 0 until a permission
     * result carries a non-null value.
     */
    var courseMealId: Int = 0
    /**
     * onGetMainALert shows the alert only while this is false.
     */
    var firstAccess = false
    lateinit var presenter: MainExtentionPresenter
    /**
     * Tracks whether the expiry panel is currently shown, so each badge tap flips it.
     */
    var firstImageVip = false

    /**
     * Views and listeners are wired here; data is requested later, from onResume.
     */
    override fun initial(view: View) {
        super.initial(view)
        initView()
        initListener()
    }

    /**
     * Sets up the four grids (songs and books 3 columns, cartoons and audio 2) and their item
     * clicks.
     */
    private fun initView() {
        //儿歌馆
        view!!.findViewById<RecyclerView>(R.id.rv_childsong)
            .init(GridLayoutManager(context, 3), mExtensionChildSongAdapter).apply {
                // The guard keeps spacing decorations from stacking if this runs again on the same
                // RecyclerView.
                if (itemDecorationCount == 0) {
                    addItemDecoration(BaseItemDecoration.Builder().apply { setSpace(ConvertUtils.dp2px(12f)) }.build())
                }
            }
        // getOrNull makes a click on a position with no item do nothing.
        mExtensionChildSongAdapter.setOnItemClickListener { adapter, view, position ->
            mExtensionChildSongAdapter.data.getOrNull(position)?.let {
                    if (isVip == "0") {
                        noVipOnDialog()
                    }else {
                        // A null seriesId is sent as -1.
                        ARouter.getInstance().build("/extension/video/episodes")
                                .withInt(
                                        "videoseries_id",
                                        it.seriesId
                                                ?: -1
                                )
                                .withString("extension_module_param_id", "SONG")
                                .withString("extension_module_param_name", "儿歌馆")
                                .navigation()
                    }
                }
        }
        //动画馆
        view!!.findViewById<RecyclerView>(R.id.rv_cartoon)
            .init(GridLayoutManager(context, 2), mExtensionCartoonAdapter).apply {
                if (itemDecorationCount == 0) {
                    addItemDecoration(BaseItemDecoration.Builder().apply { setSpace(ConvertUtils.dp2px(12f)) }.build())
                }
            }


        mExtensionCartoonAdapter.setOnItemClickListener { adapter, view, position ->
            mExtensionCartoonAdapter.data.getOrNull(position)?.let {
                if (isVip == "0") {
                    noVipOnDialog()
                }else {
                    ARouter.getInstance().build("/extension/video/episodes")
                        .withInt(
                            "videoseries_id",
                            it.seriesId ?: -1
                        )
                        .withString("extension_module_param_id", "CARTOON")
                        .withString("extension_module_param_name", "动画馆")
                        .navigation()
                }
            }
        }

        //音频馆
        view!!.findViewById<RecyclerView>(R.id.rv_listen)
            .init(GridLayoutManager(context, 2), mExtensionListenAdapter).apply {
                if (itemDecorationCount == 0) {
                    addItemDecoration(BaseItemDecoration.Builder().apply { setSpace(ConvertUtils.dp2px(12f)) }.build())
                }
            }
        // Audio items open the seasons route and also pass the series name, where songs and
        // cartoons open episodes.
        mExtensionListenAdapter.setOnItemClickListener { adapter, view, position ->
            mExtensionListenAdapter.data.getOrNull(position)?.let {
                if (isVip == "0") {
                    noVipOnDialog()
                }else {
                    ARouter.getInstance()
                        .build("/extension/video/seasons")
                        .withString("extension_module_param_id", "LISTEN_AUDIO")
                        .withString("extension_module_param_name", "音频馆")
                        .withInt("videoseries_id", it.seriesId ?: -1)
                        .withString("videoseries_name", it.name ?: "")
                        .navigation()
                }
            }
        }

        //绘本馆
        view!!.findViewById<RecyclerView>(R.id.rv_book)
            .init(GridLayoutManager(context, 3), mExtensionPicBookAdapter).apply {
                if (itemDecorationCount == 0) {
                    addItemDecoration(BaseItemDecoration.Builder().apply { setSpace(ConvertUtils.dp2px(12f)) }.build())
                }
            }

        // The VIP check runs before any item lookup, so a non-member sees the dialog for any
        // position; a member's tap passes whatever getOrNull returns, null included.
        mExtensionPicBookAdapter.setOnItemClickListener { adapter, view, position ->
                    if (isVip == "0") {
                        noVipOnDialog()
                    }else {
                        ARouter.getInstance().build("/picture_book/detail")
                            .withParcelable(
                                "extra_picbook_detail",
                                mExtensionPicBookAdapter.data.getOrNull(position)
                            )
                            .navigation()
                    }
        }
    }

    /**
     * Each section has a header row and a "more" link, both bound to the same goto function, so
     * the two always behave alike.
     */
    private fun initListener() {

        //绘本馆
        view!!.findViewById<LinearLayout>(R.id.ll_picture)
            .setOnClickListener {
                gotoBookList()
            }
        view!!.findViewById<TextView>(R.id.tv_book_more)
            .setOnClickListener {
                gotoBookList()
            }
        //儿歌馆
        view!!.findViewById<LinearLayout>(R.id.ll_song)
            .setOnClickListener {
                gotoSongList()
            }
        view!!.findViewById<TextView>(R.id.tv_song_more)
            .setOnClickListener {
                gotoSongList()
            }
        //动画馆
        view!!.findViewById<LinearLayout>(R.id.ll_cartoon)
            .setOnClickListener {
                gotoCartoonList()
            }
        view!!.findViewById<TextView>(R.id.tv_cartoon_more)
            .setOnClickListener {
                gotoCartoonList()
            }
        //音频
        view!!.findViewById<LinearLayout>(R.id.ll_listen)
            .setOnClickListener {
                gotoListenList()
            }
        view!!.findViewById<TextView>(R.id.tv_listen_more)
            .setOnClickListener {
                gotoListenList()
            }



        // Each tap shows the expiry panel if hidden and hides it if shown.
        view!!.findViewById<ImageView>(R.id.image_vip).setOnClickListener() {
            if(!firstImageVip){
                view!!.findViewById<RelativeLayout>(R.id.expireDate_Relative).visibility = View.VISIBLE
                firstImageVip = true
            }else{
                view!!.findViewById<RelativeLayout>(R.id.expireDate_Relative).visibility = View.GONE
                firstImageVip = false
            }
        }
    }

    /**
     * 跳转儿歌
     */
    private fun gotoSongList() {
        // Same gate as the item clicks: only "0" opens the dialog.
        if(isVip == "0") {
           noVipOnDialog()
        }else{
            ARouter.getInstance().build("/extension/video/series")
            .withString("extension_module_param_id","SONG")
            .withString("extension_module_param_name","儿歌馆")
            .navigation()
        }
    }

    /**
     * 跳转动画馆
     */
    private fun gotoCartoonList() {
        if(isVip == "0") {
            noVipOnDialog()
        }else{
            ARouter.getInstance().build("/extension/video/series")
                .withString("extension_module_param_id","CARTOON")
                .withString("extension_module_param_name","动画馆")
                .navigation()
        }
    }

    /**
     * 跳转绘本馆
     */
    private fun gotoBookList() {
        if(isVip == "0") {
            noVipOnDialog()
        }else{
            // Picture books open a category list with no extras, unlike the other three, which
            // share one series route keyed by module id and name.
            ARouter.getInstance().build("/picture_book/category/list").navigation()
        }
    }

    /**
     * 跳转音频馆
     */
    private fun gotoListenList() {
        if(isVip == "0") {
            noVipOnDialog()
        }else{
            ARouter.getInstance().build("/extension/video/series")
                .withString("extension_module_param_id","LISTEN_AUDIO")
                .withString("extension_module_param_name","音频馆")
                .navigation()
        }
    }

    /**
     * Two-button dialog: the first button gets no handler, and the second opens the purchase page
     * with the current courseMealId.
     */
    private fun noVipOnDialog(){
        var viewDialog = CommonDialog(context, CommonDialog.DialogType.TWO)
        viewDialog.isTitleShow(true)
            .title("温馨提示")
            .content("您暂时还不是示例乐园拓展专区会员， 无法观看会员内容，成为会员可无限次 浏览该区任意内容")
            .btnText("取消", "去购买")
            .btnTextColor(-0x3400, -0x1)
            .btnBgResources(R.drawable.common_pop_btn_yes, R.drawable.common_pop_btn_cancel)
                .show()
        // Tapping outside does not dismiss it; the user must pick a button.
        viewDialog.setCanceledOnTouchOutside(false)
        viewDialog.setOnBtnClickL(null,
                { ARouter.getInstance()
                        .build("/course/buy/detail")
                        .withInt("/course/buy/detail/dataid", courseMealId)
                        .navigation() })
    }

    /**
     * Runs on every resume, so each resume replaces the presenter and requests all six data sets
     * again. Results come back through the onGet* callbacks in no set order.
     */
    private fun initData() {
        presenter = MainExtentionPresenter(context, this)
        presenter.getExtentionPicBooks()
        presenter.getExtentionSongs()
        presenter.getExtentionCartoons()
        presenter.getExtentionListens()
        presenter.getBannars(3)
        presenter.get_permission()
    }

    /**
     * presenter is assigned only in initData, which runs from onResume. A visible hint that
     * arrives before the first onResume is ignored.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (isVisibleToUser && ::presenter.isInitialized) {
            presenter.getALert()
        }
    }

    /**
     * Hides the banner for a null or empty list; otherwise sizes it, then loads the images and
     * sets the click listener.
     */
    override fun onGetBannerList(bannerList: List<BannerBean>?) {
        view!!.run{
            // If the banner view is missing, nothing happens.
            val bannerLayout = findViewById<Banner>(R.id.banner_top_extension_fragment)?:return
            if (bannerList.isNullOrEmpty()) {
                bannerLayout.visibility = View.GONE
            } else {
                bannerLayout.visibility = View.VISIBLE
                // 设置宽高比为10:4
                setBannerHeight()
                findViewById<Banner>(R.id.banner_top_extension_fragment)
                    .setBannerLoader(MyImageLoader<Any>())
                findViewById<Banner>(R.id.banner_top_extension_fragment)
                    .loadImagePaths(bannerList)
                // The click position indexes the same list that was loaded, so each position maps
                // to its own BannerBean.
                findViewById<Banner>(R.id.banner_top_extension_fragment)
                    .setOnBannerClickListener { position -> //获取当前点击后，当前的bannerBean信息
                        val bannerBean = bannerList[position]
                        // 点击后跳转的操作
                        clickBanner(bannerBean)
                    }
            }
        }
    }

    /**
     * id and dayNum are forced non-null. shouldShowedToday records every call in preferences, even
     * when it returns false.
     */
    override fun onGetMainALert(bean: MainAlertBean?) {
        if(!firstAccess) {
            bean?.run {
                if (shouldShowedToday(id!!, dayNum!!)) {
                    MainAlertDialog(context, this).show()
                }
            }
        }
    }

    /**
     * Returns without changes if the result is null, the fragment is detached or being removed, or
     * any of the three views is missing; isVip then keeps its last value.
     */
    override fun onGetpermission(bean: ExtentionPermissionBean?) {
        if (bean == null || isDetached || isRemoving || view == null || view!!.findViewById<TextView>(R.id.expireDate_text) == null  || view!!.findViewById<ImageView>(R.id.image_vip) == null
            || view!!.findViewById<ImageView>(R.id.image_no_vip) == null){
            return
        }
        if(bean.isHavePermission){
            view!!.findViewById<TextView>(R.id.expireDate_text)?.run {
                // expireDate is forced non-null and formatted with the given pattern.
                text = "到期时间：" + TimeUtils.timeFormat(
                        bean.expireDate!!, "yyyy-MM-dd HH:mm:ss"
                )
            }
            view!!.findViewById<ImageView>(R.id.image_vip)?.run {
                visibility = View.VISIBLE
            }
            view!!.findViewById<ImageView>(R.id.image_no_vip)?.run {
                visibility = View.GONE
            }
            // Members are marked "1", and each adapter gets the new value so already bound items
            // can redraw.
            isVip = "1"
            mExtensionChildSongAdapter.setIsVip(isVip)
            mExtensionCartoonAdapter.setIsVip(isVip)
            mExtensionListenAdapter.setIsVip(isVip)
            mExtensionPicBookAdapter.setIsVip(isVip)
            // courseMealId changes only when the result carries one; a null keeps the previous
            // value.
            bean.courseMealId?.run {
                courseMealId = bean.courseMealId
            }
        }else{
            view!!.findViewById<ImageView>(R.id.image_vip)?.run {
                visibility = View.GONE
            }
            view!!.findViewById<ImageView>(R.id.image_no_vip)?.run {
                visibility = View.VISIBLE
            }
            // CommonConstant.isLogin picks between "0" and "-1"; either way, all four adapters are
            // updated.
            isVip = if(CommonConstant.isLogin) "0" else "-1"
            mExtensionChildSongAdapter.setIsVip(isVip)
            mExtensionCartoonAdapter.setIsVip(isVip)
            mExtensionListenAdapter.setIsVip(isVip)
            mExtensionPicBookAdapter.setIsVip(isVip)
            bean.courseMealId?.run {
                courseMealId = bean.courseMealId
            }
        }
    }

    /**
     * Height is (screen width − 20dp) × 0.4. For a 1080 px screen at density 3, 20dp is 60 px, so
     * the height is (1080 − 60) × 0.4 = 408 px.
     */
    private fun setBannerHeight() {
        //拿到布局控件
        val layoutParams = view!!.findViewById<Banner>(R.id.banner_top_extension_fragment).layoutParams
        layoutParams.height = ((DeviceUtils.getScreenWidth(context) - DeviceUtils.dip2px(
            context,
            20f
        )) * 0.4).toInt()

        view!!.findViewById<Banner>(R.id.banner_top_extension_fragment).layoutParams = layoutParams
    }

    /**
     * Shows at most four cartoons; a null list is passed on as null.
     */
    override fun onGetCartoons(
        cartoonList: MutableList<ExtentionIndexVideoListBean.ExtentionIndexVideoBean>?
    ) {
        mExtensionCartoonAdapter.setNewData(cartoonList?.take(4))
    }

    /**
     * The first song fills the large album card and the rest fill the grid. Skipped when detached
     * or without a view; a null list leaves everything as it was.
     */
    override fun onGetSongs(songList: MutableList<ExtentionIndexVideoListBean.ExtentionIndexVideoBean>?) {
        if (isDetached || view == null){
            return
        }
        songList?.run{
            view!!.findViewById<ImageView>(R.id.iv_video_banner_album)?.run {
                // With no first item, an empty URL is passed to loadRound.
                loadRound(
                    this, songList.getOrNull(0)?.coverUrl ?: "",
                    null,
                    R.dimen.corner14
                )
            }

            view!!.findViewById<BoldTextView>(R.id.tv_video_banner_name)?.run{
                text = songList.getOrNull(0)?.name
            }

            view!!.findViewById<ImageView>(R.id.iv_video_banner_album)?.run {
                setOnClickListener {
                    // Reads the first item again at click time, from the list captured when this
                    // callback ran.
                    songList.getOrNull(0)?.let {
                        if (isVip == "0") {
                            noVipOnDialog()
                        } else {
                            ARouter.getInstance()
                                .build("/extension/video/episodes")
                                .withInt(
                                    "videoseries_id",
                                    it.seriesId ?: -1
                                )
                                .withString("extension_module_param_id", "SONG")
                                .withString("extension_module_param_name", "儿歌馆")
                                .navigation()
                        }
                    }
                }
            }

            //添加适配器
            mExtensionChildSongAdapter.setNewData(songList.subList(minOf(1, songList.size),songList.size))
        }
    }

    /**
     * Shows at most four audio series; skipped once detached.
     */
    override fun onGetListens(
        listenList: MutableList<ExtentionIndexVideoListBean.ExtentionIndexVideoBean>?
    ) {
        if (isDetached){
            return
        }
        mExtensionListenAdapter.setNewData(listenList?.take(4))
    }

    /**
     * Picture books are shown in full, with no count limit.
     */
    override fun onGetBooks(pictureBookList: MutableList<PicbookDetailBean>?) {
        mExtensionPicBookAdapter.setNewData(pictureBookList)
    }

    /**
     * Records the banner id as a statistic before dispatching, for every action type, including
     * types whose branch is empty. Types not listed do nothing.
     */
    private fun clickBanner(bannerBean: BannerBean) {
        val stat = MainStatisticUtil()
        stat.statis(StatisticCode.EXTEND_BANNAR,""+bannerBean.id)
        when (bannerBean.actionType) {
            "course_buy" -> {
                if (!TextUtils.isEmpty(bannerBean.actionValue)) {
                    // A non-numeric actionValue makes parseInt throw NumberFormatException; an
                    // empty one skips navigation.
                    ARouter.getInstance().build("/course/buy/detail")
                        .withInt(
                            "/course/buy/detail/dataid",
                            Integer.parseInt(bannerBean.actionValue)
                        )
                        .navigation()
                }
            }
            "integral_mall" -> {}
            "invite" -> {
                ARouter.getInstance().build("/mine/invite").navigation()
            }
            "h5" -> {
                ARouter.getInstance().build("/common/web")
                    .withString(
                        "/common/web/url",
                        bannerBean.actionValue
                    )
                    .navigation()
            }
            "none" -> {}
            "extension_detail" -> {
                // Logs actionValue before the emptiness check.
                Log.d("轮播图的ID是：", bannerBean.actionValue)
                if (!TextUtils.isEmpty(bannerBean.actionValue)) {
                    // Opens the same purchase route as course_buy; a non-numeric value makes
                    // Integer.valueOf throw.
                    ARouter.getInstance().build("/course/buy/detail")
                        .withInt(
                            "/course/buy/detail/dataid",
                            Integer.valueOf(bannerBean.actionValue)
                        )
                        .navigation()
                }
            }
            "message" -> {}
            "parent_area" -> {
                ARouter.getInstance().build("/mine/parent").navigation()
            }
            "course_transition_page" -> {}
            "course_extra" -> {}
            "exchange_class_hour" -> {}
            "readingeggs_game" -> {
                // The game page gets the action value as its module page and rootPageUrl as its
                // final page.
                ARouter.getInstance().build("/web/game")
                    .withString(CommonConstant.PARAM_WEB_GAME_MODULE_PAGE, bannerBean.actionValue)
                    .withString(CommonConstant.PARAM_WEB_GAME_MODULE_PAGE_FINALLY, bannerBean.rootPageUrl)
                    .navigation()
            }
        }
    }

    /**
     * 创建视图
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout is inflated without a parent.
        return inflater.inflate(R.layout.main_fragment_extention, null)
    }

    /**
     * initData runs after super.onResume, so every return to this fragment reloads its data.
     */
    override fun onResume() {
        super.onResume()
        initData()
    }

    /**
     * Every call rewrites all three stored values before deciding, so the result depends on how
     * often this runs. The count restarts at 0 when the alert id changes or a new day begins.
     * With dayNum = 3 and the same id on the same day, calls that read a count of 0,
     * 1 and 2 return true, and the call that reads 3 returns false.
     */
    private fun shouldShowedToday(alertId: String, dayNum: Int): Boolean {
        // Without a context, the alert is shown and no preferences are touched.
        if (context == null) return true
        var date = requireContext().getSharedPreferences("LastRunTime", Context.MODE_PRIVATE)
        val lastRun = date.getLong("LastRun", 0)
        // The current time is saved before the comparison, so the next call compares against this
        // call.
        date.edit().putLong("LastRun", System.currentTimeMillis()).apply()
        val last = Date(lastRun)
        //获取当前日期对象
        val now = Date(System.currentTimeMillis())
        //获得上次运行的广告ID和运行次数
        date = requireContext().getSharedPreferences("AlertId", Context.MODE_PRIVATE)
        // The stored id is read and then replaced by the new one, so an id change is seen only
        // once.
        var lastAlertId = date.getString("AlertId", "-1")
        date.edit().putString("AlertId", alertId).apply()
        date = requireContext().getSharedPreferences("AlertTimes", Context.MODE_PRIVATE)
        val alertTimes = date.getInt("AlertTimes", 0)
        // Compares year, month and day of month of the two instants in the default time zone.
        val sameDay = last.year == now.year && last.month == now.month && last.date == now.date
        // The count goes up only for the same id on the same day; in every other case it goes back
        // to 0.
        date.edit().putInt("AlertTimes", if (alertId == lastAlertId && sameDay) alertTimes + 1 else 0).apply()
        // The full calendar date of the last run is compared, not only the weekday.
        return if (!sameDay) {
            true
        } else if (lastAlertId != alertId || alertTimes < dayNum) {
            true
        } else false
    }


}
