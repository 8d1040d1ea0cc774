/*
 * Shows a picture book's detail screen (name, level and intro, cover, and either a star rating or
 * a status label) with two buttons that ask for microphone permission and then open the content
 * screen in mode 2 or mode 1. onCreate takes the book from the first extra present: a Parcelable
 * bean, a JSON string, or a lesson id that makes the presenter fetch the book asynchronously.
 * initData stores the bean and installs mRefreshData. onResume calls mRefreshData, so the
 * presenter re-fetches by bookId and successGetPicbookDetail passes the result back into initData.
 * Once content has been opened, a refresh reporting PLAYED or COMPLETED sets RESULT_OK for the
 * caller.
 */
package com.ixvimex.module_picture_book.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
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

/**
 * 绘本详情
 */
@Route(path = "/module/picture_book/detail")
class ModulePicbookDetailActivity : BaseCompatActivity(), PicbookDetailView {
    /**
     * Null until initData runs. startPicbookContentActivity refuses to navigate while it is null.
     * The COMPLETED branch reads it with !!, and initData assigns it just before that branch.
     */
    private var mPicbookDetail: PicbookDetailBean? = null
    /**
     * Created on first use: either the lesson-id fetch in onCreate or the first refresh triggered
     * from onResume.
     */
    val presenter by lazy {
        PicbookDetailPresenter(this)
    }

    /**
     * 是否是 wow 课程直接进入的绘本
     */
    private var isWowLesson = false

    /**
     * 来源类型
     */
    private var mSourceType = SOURCE_TYPE_COURSE

    /**
     * 这个数据是否已被打开, 播放过内容或者播放过跟读
     */
    private var isOpenedContent = false

    /**
     * Null until initData runs, so onResume does nothing on a lesson-id launch until that fetch
     * succeeds.
     */
    private var mRefreshData: (() -> Unit)? = null

    companion object {
        const val TAG = "PicbookDetailActivity"

        /**
         * 显示针对小朋友的提示文字, 绘本详情中显示
         */
        const val EXTRA_SHOW_TIPS = "extra_show_tips"

        const val EXTRA_PICBOOK_DETAIL_JSON_STRING = "extra_picbook_detail_json_string"

        const val EXTRA_SOURCE_TYPE = "extra_picbook_source_type"

        /**
         * WOW 课程中传过来的, 取详情数据时用 id 获取详情
         * 使用该字段就是 wow 进入的
         */
        const val WOW_COURSE_LESSON_ID = "wow_courseLessonId"

        const val EXTRA_PICBOOK_DETAIL = "extra_picbook_detail"

        private const val SOURCE_TYPE_COURSE = 4

        /**
         * The cast selects the Parcelable overload of putExtra, matching the getParcelableExtra
         * read in onCreate.
         */
        @JvmStatic
        fun start(context: Context, picbookDetail: PicbookDetailBean) {
            val intent = Intent(context, ModulePicbookDetailActivity::class.java)
                .putExtra(EXTRA_PICBOOK_DETAIL, picbookDetail as Parcelable)
            context.startActivity(intent)
        }
    }

    override fun setCustomerViewId(): Int = R.layout.activity_picbook_detail

    override fun setToolBar() = ToolBar(
        this,
        R.drawable.common_back,
        "",
        ""
    )

    /**
     * The extras are checked in a fixed order (bean, JSON string, lesson id), and only the first
     * one present is used. initView runs first so the buttons and tips exist whichever path
     * supplies the data.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        var picbookDetail =
            intent.getParcelableExtra(EXTRA_PICBOOK_DETAIL) as PicbookDetailBean?
        if (picbookDetail != null) {
            isWowLesson = false
            initData(picbookDetail)
        } else {
            val picbookDetailJsonString =
                intent.getStringExtra(EXTRA_PICBOOK_DETAIL_JSON_STRING)
            if (picbookDetailJsonString != null) {
                isWowLesson = false
                mSourceType = SOURCE_TYPE_COURSE
                picbookDetail = GsonUtil.fromJson(
                    picbookDetailJsonString, PicbookDetailBean::class.java
                )
                // If Gson yields null, initData is skipped, mPicbookDetail stays null and the
                // toast below fires.
                picbookDetail?.apply { initData(this) }
            } else {
                // wow 课程进入, 按 id 获取详情
                val wowCourseLessonId =
                    intent.getStringExtra(WOW_COURSE_LESSON_ID)
                // With none of the three extras, isWowLesson stays false and mPicbookDetail stays
                // null, which also leads to the toast.
                if (wowCourseLessonId != null) {
                    isWowLesson = true
                    mSourceType = 1
                    presenter.getWowLessonPicBookDetailByBookId(wowCourseLessonId)
                }
            }
        }
        // The lesson-id path is excluded because its data arrives later through
        // successGetPicbookDetail.
        if (mPicbookDetail == null && !isWowLesson) {
            ToastUtils.show("绘本数据异常~")
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        val activity = this
        // "跟我读" opens content in mode 2 and "自己读" opens it in mode 1. Both first request
        // RECORD_AUDIO, and a denial only shows a toast.
        findViewById<MaterialButton>(R.id.mb_play_picbook_detail_activity).apply {
            text = "跟我读"
            setOnClickListener {
                PermissionHelper.request(activity, object : PermissionUtils.SimpleCallback {
                    override fun onGranted() {
                        activity.startPicbookContentActivity(2)
                    }

                    override fun onDenied() {
                        ToastUtils.show("开启麦克风权限才能正常使用跟读模式哦～")
                    }
                }, "跟读模式需要开启麦克风权限才能正常使用哦～", Manifest.permission.RECORD_AUDIO)
            }
        }
        findViewById<MaterialButton>(R.id.mb_follow_picbook_detail_activity).apply {
            text = "自己读"
            setOnClickListener {
                PermissionHelper.request(activity, object : PermissionUtils.SimpleCallback {
                    override fun onGranted() {
                        activity.startPicbookContentActivity(1)
                    }

                    override fun onDenied() {
                        ToastUtils.show("开启麦克风权限才能正常使用跟读模式哦～")
                    }
                }, "跟读模式需要开启麦克风权限才能正常使用哦～", Manifest.permission.RECORD_AUDIO)
            }
        }

        // The tips text is hidden unless the caller passes EXTRA_SHOW_TIPS as true.
        findViewById<TextView>(R.id.tips_for_young_kids).apply {
            visibility =
                if (intent.getBooleanExtra(EXTRA_SHOW_TIPS, false)) View.VISIBLE else View.GONE
        }
    }

    /**
     * The first onResume follows onCreate, so a book passed in the intent is re-fetched straight
     * away. Returning from the content screen triggers the same re-fetch.
     */
    override fun onResume() {
        super.onResume()
        // 刷新一下这本绘本的星星数和学习状态
        mRefreshData?.invoke()
    }

    private fun initData(picbookDetail: PicbookDetailBean) {
        mPicbookDetail = picbookDetail
        Log.i(TAG, "${javaClass.simpleName}, picbook=$mPicbookDetail")
        // The lambda captures the bookId of this bean, and each initData call replaces it with the
        // newest one.
        mRefreshData = {
            presenter.getPicbookDetailByBookId(picbookDetail.bookId)
        }
        findViewById<TextView>(R.id.tv_level_message_picbook_detail_activity).apply {
            // A null lv or intro becomes empty. For example, lv "A" with intro null gives
            // "难度：A\r\n".
            text = "难度：${picbookDetail.lv ?: ""}\r\n" + (picbookDetail.intro ?: "")
        }
        findViewById<AppCompatTextView>(R.id.tv_name_picbook_detail_activity).apply {
            text = picbookDetail.name
        }
        Glide.with(findViewById<ShapeableImageView>(R.id.siv_cover_picbook_detail_activity))
            .load(picbookDetail.coverUrl)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(findViewById<ShapeableImageView>(R.id.siv_cover_picbook_detail_activity))

        // Status is upper-cased with Locale.US, so "completed" matches too. A null status falls
        // into else, which hides the stars and shows the state text. VIEWED and COMPLETED only
        // hide the state text and leave star visibility to the second when.
        when (picbookDetail.studyStatus?.uppercase(Locale.US)) {
            "VIEWED", "COMPLETED" -> {
                // 隐藏状态文字
                findViewById<TextView>(R.id.tv_state_picbook_detail_activity).apply {
                    isVisible = false
                }
            }
            else -> {
                // 隐藏星星显示其他
                findViewById<ThreeStarView>(R.id.tsv_star_picbook_detail_activity).apply {
                    isVisible = false
                }
                findViewById<ThreeStarView>(R.id.tsv_star_picbook_detail_activity).apply {
                    isVisible = false
                }
                findViewById<TextView>(R.id.tv_state_picbook_detail_activity).apply {
                    isVisible = true
                }
            }
        }

        // VIEWED and unknown statuses match no branch here. The state view then keeps whatever
        // text and background an earlier call or the layout gave it.
        when (picbookDetail.studyStatus?.uppercase(Locale.US)) {
            "PLAYED" -> {
                findViewById<TextView>(R.id.tv_state_picbook_detail_activity).apply {
                    text = picbookDetail.studyStatusText
                    setBackgroundResource(R.drawable.ic_picbook_not_follow)
                }
                // 绘本有被打开过内容, 则退出时带上结果
                if (isOpenedContent) {
                    // isOpenedContent becomes true only after the content screen is launched, so
                    // this result is set on the refresh that follows returning from it.
                    setResult(Activity.RESULT_OK)
                }
            }

            "COMPLETED" -> {
                // 显示星星
                findViewById<ThreeStarView>(R.id.tsv_star_picbook_detail_activity).apply {
                    isVisible = true
                }
                findViewById<ThreeStarView>(R.id.tsv_star_picbook_detail_activity)
                    .setStarsNumber(mPicbookDetail!!.star)
                // 绘本报告
                toolBar.setRightBtnIcon(R.drawable.ic_picbook_report)
                toolBar.setRightBtn("绘本报告")
                toolBar.rightBtn.setTextColor(Color.parseColor("#44464A"))
                // The host is chosen by whether SERVER_URL contains "dev".
                val domain =
                    if (BuildConfigHelper.SERVER_URL.contains("dev")) "web.dev.readapp.example" else "web.readapp.example"
                toolBar.setRightClickListener {
                    val builder =
                        Uri.Builder().scheme("http")
                            .authority(domain)
                            .appendEncodedPath("#/pictureBook")
                            .appendQueryParameter("bookId", mPicbookDetail?.bookId.toString())
                            .appendQueryParameter(
                                "studentId",
                                ComponentServiceFactory.getInstanceNul().getUserInfoService()
                                    .getUserId()
                            )
                            .appendQueryParameter("isAPP", "true")
                    // Opens the /common/web route, passing the built URL under the key
                    // "/common/web/url".
                    ARouter.getInstance()
                        .build("/common/web")
                        .withString(
                            "/common/web/url",
                            builder.build().toString()
                        )
                        .navigation()
                }
                // 绘本有被打开过内容, 则退出时带上结果
                if (isOpenedContent) {
                    setResult(Activity.RESULT_OK)
                }
            }

            "DOWNLOADED" -> {
                // 未完成
                findViewById<TextView>(R.id.tv_state_picbook_detail_activity).apply {
                    text = picbookDetail.studyStatusText
                    setBackgroundResource(R.drawable.ic_picbook_not_finish)
                }
            }
        }
    }

    /**
     * 按指定的 mode 打开绘本内容页
     */
    fun startPicbookContentActivity(mode: Int) {
        // This case is reached on the lesson-id path when a button is tapped before the
        // presenter's fetch has returned.
        if (mPicbookDetail == null) {
            // 绘本数据尚未加载完成, 需要稍后
            ToastUtils.show("绘本数据尚未加载完成，请稍后再试")
            return
        }
        ModulePicbookContentActivity.startModulePicbook(
            this,
            mode,
            mPicbookDetail!!
        )
        // Setting this after launching lets the refresh on return mark the result as RESULT_OK.
        isOpenedContent = true
    }

    /**
     * 绘本详情
     */
    override fun successGetPicbookDetail(picbookDetail: PicbookDetailBean?) {
        Log.d(TAG, "刷新绘本的星星数据，data=$picbookDetail")
        picbookDetail?.apply {
            initData(this)
        }
    }

    /**
     * Only a toast is shown. The previously shown data and mRefreshData stay as they were, so the
     * next onResume retries.
     */
    override fun onLoadFailed() {
        ToastUtils.show("加载失败")
    }

    override fun onLoadFinished() {
    }
}
