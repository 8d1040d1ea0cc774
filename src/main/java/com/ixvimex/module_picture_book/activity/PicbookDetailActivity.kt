/*
 * Shows one picture book's details: its name, difficulty with intro, cover, a study-status badge
 * or star rating, and, for completed books, a toolbar button that opens a web report. The book
 * arrives through the launching intent in one of three forms: a parcelable bean, a JSON string, or
 * a lesson id that the presenter resolves and hands back through successGetPicbookDetail. Once
 * initData has run, it stores a refetch-by-bookId lambda that onResume invokes, so every resume
 * reloads the book and re-renders it. The play and follow buttons open PicbookContentActivity in
 * mode 1 or 2. After that, the activity reports RESULT_OK when the refreshed status is COMPLETED
 * or PLAYED.
 */
package com.ixvimex.module_picture_book.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.PermissionUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.button.MaterialButton
import com.google.android.material.imageview.ShapeableImageView
import com.telrilio.parent.widget.ThreeStarView
import com.ixvimex.commonbridge.base.BuildConfigHelper
import com.ixvimex.commonbridge.components.ComponentServiceFactory
import com.ixvimex.commonsdk.base.BaseCompatActivity
import com.ixvimex.commonsdk.base.utils.PermissionHelper
import com.ixvimex.commonsdk.base.utils.ToastUtils
import com.ixvimex.commonsdk.base.view.ToolBar
import com.ixvimex.module_picture_book.R
import com.ixvimex.module_picture_book.bean.PicbookDetailBean
import com.ixvimex.module_picture_book.presenter.PicbookDetailPresenter
import com.ixvimex.module_picture_book.view.PicbookDetailView

import io.keyss.library.common.utils.GsonUtil

import java.util.Locale

@Route(path = "/picture_book/detail")
class PicbookDetailActivity : BaseCompatActivity(), PicbookDetailView {
    companion object {
        const val TAG = "PicbookDetailActivity"
        const val EXTRA_PICBOOK_DETAIL = "extra_picbook_detail"
        const val EXTRA_PICBOOK_DETAIL_JSON_STRING = "extra_picbook_detail_json_string"
        /**
         * Lesson-id extra, read only when neither the bean nor the JSON extra is present. The book
         * then loads asynchronously, so the screen stays blank until the presenter answers.
         */
        const val WOW_COURSE_LESSON_ID = "wow_courseLessonId"

        /**
         * 是否展示小贴士
         */
        const val EXTRA_SHOW_TIPS = "extra_show_tips"

        /**
         * 绘本来源
         */
        const val EXTRA_SOURCE_TYPE = "extra_picbook_source_type"

        /**
         * Passes only the parcelable bean, so the content screen later receives the default source
         * type 6.
         */
        @JvmStatic
        fun start(context: Context, picbookDetail: PicbookDetailBean) {
            val intent = Intent(context, PicbookDetailActivity::class.java)
                .putExtra(EXTRA_PICBOOK_DETAIL, picbookDetail)
            context.startActivity(intent)
        }
    }

    /**
     * Null until initData first runs, so the lesson-id path has nothing to refresh before its
     * first callback.
     */
    private var mRefreshData: (() -> Unit)? = null

    /**
     * Becomes true once the content screen is launched and is never reset; it gates setResult in
     * initData.
     */
    private var isOpenedContent = false
    private var mPicbookDetail: PicbookDetailBean? = null
    /**
     * True only for the lesson-id path, where the bean is still null at the end of onCreate. It
     * keeps the data-error toast from firing during that async load.
     */
    private var isWowLesson: Boolean = false
    /**
     * Source type forwarded to the content screen: 6 for a parcelable bean, 4 for JSON, 1 for a
     * lesson id.
     */
    private var mSourceType: Int = 6

    val presenter: PicbookDetailPresenter by lazy { PicbookDetailPresenter(this) }

    override fun setCustomerViewId(): Int? {
        return R.layout.activity_picbook_detail
    }

    override fun setToolBar(): ToolBar {
        return ToolBar(this, R.drawable.common_back, "", "")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()

        // Extras are tried in the order bean, JSON string, lesson id; the first one present wins
        // and the rest are ignored.
        val picbookDetail = intent.getParcelableExtra<PicbookDetailBean?>(EXTRA_PICBOOK_DETAIL)
        if (picbookDetail != null) {
            isWowLesson = false
            initData(picbookDetail)
        } else {
            // 以JSON字符串传入的绘本数据
            val stringExtra = intent.getStringExtra(EXTRA_PICBOOK_DETAIL_JSON_STRING)
            if (stringExtra != null) {
                isWowLesson = false
                mSourceType = 4
                // If parsing yields null, mPicbookDetail stays null and the data-error toast below
                // fires.
                val picbookDetail2 = GsonUtil.fromJson(stringExtra, PicbookDetailBean::class.java)
                if (picbookDetail2 != null) {
                    initData(picbookDetail2)
                }
            } else {
                // wow课程启动传进来的ID
                val wowLessonId = intent.getStringExtra(WOW_COURSE_LESSON_ID)
                if (wowLessonId != null) {
                    isWowLesson = true
                    mSourceType = 1
                    presenter.getWowLessonPicBookDetailByBookId(wowLessonId)
                }
            }
        }
        if (mPicbookDetail == null && !isWowLesson) {
            ToastUtils.show("绘本数据异常~")
        }
    }

    /**
     * Listeners are attached before any data exists, so a tap during the lesson-id load reaches
     * the null guard in startPicbookContentActivity.
     */
    private fun initView() {
        findViewById<MaterialButton>(R.id.mb_play_picbook_detail_activity).setOnClickListener {
            startPicbookContentActivity(1)
        }
        findViewById<MaterialButton>(R.id.mb_follow_picbook_detail_activity).setOnClickListener {
            // Follow mode records audio, so the content screen opens only after microphone
            // permission is granted; a denial just shows a toast.
            PermissionHelper.request(this, object : PermissionUtils.SimpleCallback {
                override fun onGranted() {
                    startPicbookContentActivity(2)
                }

                override fun onDenied() {
                    ToastUtils.show("开启麦克风权限才能正常使用跟读模式哦～")
                }
            }, "跟读模式需要开启麦克风权限才能正常使用哦～", Manifest.permission.RECORD_AUDIO)
        }
        findViewById<TextView>(R.id.tips_for_young_kids).apply {
            visibility = if (!intent.getBooleanExtra(EXTRA_SHOW_TIPS, false)) GONE else VISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        // Because onCreate already ran initData for bean and JSON input, the very first resume
        // also triggers a refetch.
        mRefreshData?.invoke()
    }

    private fun initData(picbookDetail: PicbookDetailBean) {
        mPicbookDetail = picbookDetail
        Log.i(TAG, "${javaClass.simpleName}, picbook=$mPicbookDetail")
        // Replaced on every initData call, so it always targets the bookId of the most recently
        // rendered bean.
        mRefreshData = { presenter.getPicbookDetailByBookId(picbookDetail.bookId) }
        // 难度
        findViewById<TextView>(R.id.tv_level_message_picbook_detail_activity).text =
            StringBuilder("难度：").append(picbookDetail.lv ?: "").append("\r\n")
                .append(picbookDetail.intro ?: "")
        // 名称
        findViewById<AppCompatTextView>(R.id.tv_name_picbook_detail_activity).text =
            picbookDetail.name
        // 封面
        Glide.with(findViewById<ShapeableImageView>(R.id.siv_cover_picbook_detail_activity))
            .load(picbookDetail.coverUrl).diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(findViewById<ShapeableImageView>(R.id.siv_cover_picbook_detail_activity))

        // 状态显示
        when (picbookDetail.studyStatus?.uppercase(Locale.US)) {
            in arrayOf("VIEWED", "COMPLETED") -> {
                // VIEWED and COMPLETED hide the status text but leave star visibility as it is.
                // Any other status, including null, hides the stars and shows the text. Example:
                // "completed" uppercases to COMPLETED and lands in this branch.
                findViewById<TextView>(R.id.tv_state_picbook_detail_activity).visibility = GONE
            }
            else -> {
                findViewById<ThreeStarView>(R.id.tsv_star_picbook_detail_activity).visibility = GONE
                findViewById<ThreeStarView>(R.id.tsv_star_picbook_detail_activity).visibility = GONE
                findViewById<TextView>(R.id.tv_state_picbook_detail_activity).visibility = VISIBLE
            }
        }
        // Second pass fills in per-status details; VIEWED and unrecognised statuses get nothing
        // more here.
        when (picbookDetail.studyStatus?.uppercase(Locale.US)) {
            "COMPLETED" -> {
                findViewById<ThreeStarView>(R.id.tsv_star_picbook_detail_activity).visibility =
                    VISIBLE
                // 设置当前已获得星星数
                findViewById<ThreeStarView>(R.id.tsv_star_picbook_detail_activity).setStarsNumber(
                    mPicbookDetail!!.star
                )

                // 显示绘本报告
                toolBar.setRightBtnIcon(R.drawable.ic_picbook_report)
                toolBar.setRightBtn("绘本报告")
                toolBar.rightBtn.setTextColor(Color.parseColor("#44464A"))
                val url =
                    if (BuildConfigHelper.SERVER_URL.contains("dev")) "web.dev.picbook.example" else "web.picbook.example"
                toolBar.setRightClickListener {
                    // The hash route is appended unescaped and the query parameters follow it, so
                    // bookId 12 gives a URL ending
                    // "#/pictureBook?bookId=12&studentId=…&isAPP=true". bookId is read from
                    // mPicbookDetail at click time, so it reflects the latest refresh.
                    val uri = Uri.Builder().scheme("http").authority(url)
                        .appendEncodedPath("#/pictureBook").apply {
                            appendQueryParameter("bookId", mPicbookDetail!!.bookId.toString())
                            appendQueryParameter(
                                "studentId",
                                ComponentServiceFactory.getInstanceNul().userInfoService.getUserId()
                            )
                            appendQueryParameter("isAPP", "true")
                        }.build()
                    ARouter.getInstance().build("/common/web")
                        .withString("/common/web/url", uri.toString()).navigation()
                }

                // 启动了绘本内容界面的才需要返回成功的刷新
                if (isOpenedContent) {
                    // Set only if the content screen was opened, so merely viewing a completed
                    // book leaves the caller's result untouched.
                    setResult(Activity.RESULT_OK)
                }
            }
            "PLAYED" -> {
                // PLAYED and DOWNLOADED both show the server's status text and differ in
                // background drawable; only PLAYED also sets RESULT_OK.
                findViewById<TextView>(R.id.tv_state_picbook_detail_activity).text =
                    picbookDetail.studyStatusText
                findViewById<TextView>(R.id.tv_state_picbook_detail_activity).setBackgroundResource(
                    R.drawable.ic_picbook_not_follow
                )
                // 启动了绘本内容界面的才需要返回成功的刷新
                if (isOpenedContent) {
                    setResult(Activity.RESULT_OK)
                }
            }
            "DOWNLOADED" -> {
                findViewById<TextView>(R.id.tv_state_picbook_detail_activity).text =
                    picbookDetail.studyStatusText
                findViewById<TextView>(R.id.tv_state_picbook_detail_activity).setBackgroundResource(
                    R.drawable.ic_picbook_not_finish
                )
            }
        }
    }

    /**
     * Mode 1 comes from the play button and 2 from the follow button; the current bean and source
     * type travel with it.
     */
    fun startPicbookContentActivity(mode: Int) {
        if (mPicbookDetail == null) {
            ToastUtils.show("绘本数据尚未加载完成，请稍后再试")
            return
        }
        Intent(this, PicbookContentActivity::class.java).apply {
            putExtra("picbook_content_mode", mode)
            putExtra(EXTRA_PICBOOK_DETAIL, mPicbookDetail)
            putExtra(EXTRA_SOURCE_TYPE, mSourceType)
            startActivity(this)
        }
        // Set after launch so the refresh that runs on return can report RESULT_OK.
        isOpenedContent = true
    }

    /**
     * 刷新绘本的星星数据
     */
    override fun successGetPicbookDetail(picbookDetail: PicbookDetailBean?) {
        Log.d(TAG, "刷新绘本的星星数据，data=$picbookDetail")
        // Null responses are ignored, which leaves the previous render in place. Non-null data
        // re-runs initData, which is also the first render for the lesson-id path.
        if (picbookDetail != null) {
            initData(picbookDetail)
        }
    }

    override fun onLoadFinished() {
    }

    override fun onLoadFailed() {
        // Failure only shows a toast; the next onResume retries if a refresh lambda exists.
        ToastUtils.show("加载失败")
    }
}
