/*
 * Shows a lesson's progress screen as a horizontal row of lesson items, each either locked, in
 * progress or completed. onCreate reads the course-lesson id and an optional module code from the
 * intent, and the module code picks the background and the locked-title style. Each onResume
 * requests progress from the server and starts study-time recording, and onPause stops it. The
 * response's transitionType picks which item set the config object builds, its per-step flags lock
 * items, and its status count marks items completed. Tapping an unlocked item hands its lesson
 * type and the stored progress bean to the config's starter, while tapping a locked one shows a
 * toast.
 */
package com.evrinix.module_listen.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvimex.commonsdk.base.BaseHorizontalActivity
import com.ixvimex.commonsdk.base.bean.ListenModuleProgressBean
import com.ixvimex.commonsdk.base.retrofit.AbsData
import com.ixvimex.commonsdk.base.transformer.RxSchedulerHelper
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper
import com.ixvimex.commonsdk.base.utils.ToastUtils
import com.ixvimex.commonsdk.base.utils.study_time.StudyTimeRecordUtil
import com.ixvimex.commonsdk.base.weight.recycler.TriangleLessonItemDecoration
import com.evrinix.module_listen.R
import com.evrinix.module_listen.bean.ListenClassProgressItemBean
import com.evrinix.module_listen.bean.ListenModulePackageBean
import com.evrinix.module_listen.net.ListenService

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import okhttp3.MediaType
import okhttp3.RequestBody

/** 课堂进度 */
@Route(path = "/listen/classProgress/new")
class ListenClassProgressNewActivity : BaseHorizontalActivity() {

    /** 用户课程ID */
    private var mCourseLessonId: Long = -1

    /** 课程进度数据来源 */
    private lateinit var mProgressBean: ListenModuleProgressBean

    /** 课程项配置 */
    private val mConfig = ListenClassProgressNewConfig()

    /** 锁定项标题控件的背景 */
    private var lockTitleBackgroundResId = R.drawable.listen_round_classroom_progress_title_lock_steve

    /** 锁定项标题控件的字体颜色 */
    private var lockTitleTextColor = Color.parseColor("#84A14D")

    /** 当前进入的课程项索引 */
    private var mCurrentLessonIndex: Int = 0

    /** 课程进度请求的订阅 */
    private var mDataDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before setTheme below, because that method looks up the root view
        // with findViewById.
        setContentView(R.layout.listen_activity_class_progress_new)
        initView()

        if (intent == null ) {
            ToastUtils.show("数据异常，请返回重试！")
            return@onCreate
        }
        val moduleCode = intent.getStringExtra("/listen/classProgress/moduleCode")
        if (!moduleCode.isNullOrBlank()) {
            // This calls the activity's own setTheme(String?) overload, not the platform's
            // setTheme(Int), so it only changes views and the lock-style fields.
            setTheme(moduleCode)
        }

        // A missing extra yields -1, so any non-positive id stops here, and onResume then skips
        // both the request and study-time recording.
        mCourseLessonId = intent.getLongExtra("/listen/classProgress/courseId", -1)
        if (mCourseLessonId <= 0) {
            ToastUtils.show("数据异常，请返回重试！")
            return@onCreate
        }
    }

    override fun onResume() {
        super.onResume()
        if (mCourseLessonId <= 0) return

        getData()
        // Recording starts on every resume and is stopped in onPause, so each visible period is
        // recorded separately.
        StudyTimeRecordUtil.startRecord(mCourseLessonId, 2, null)
    }

    override fun onPause() {
        super.onPause()
        StudyTimeRecordUtil.stopRecord()
    }

    override fun onDestroy() {
        // Disposing cancels a request still in flight, so its callbacks cannot render into a
        // destroyed activity.
        mDataDisposable?.dispose()
        mDataDisposable = null
        super.onDestroy()
    }

    private fun getData() {
        if (mCourseLessonId <= 0) {
            ToastUtils.show("未获取到课程ID，请返回重试！")
            return
        }
        // The JSON body is built by concatenation; for example, id 123 gives
        // {"courseLessonId":123}.
        val string = "{\"courseLessonId\":" + mCourseLessonId + "}"
        val body: RequestBody =
            RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), string)
        // Each resume issues a new request, so the previous subscription is dropped first; the new
        // one is stored in onSubscribe.
        mDataDisposable?.dispose()
        ListenService.getService().getClassData(body).compose(RxSchedulerHelper.io_main())
            .subscribe(object : Observer<AbsData<ListenModuleProgressBean>> {
                override fun onSubscribe(d: Disposable) {
                    mDataDisposable = d
                    // The dialog shown here is dismissed by onComplete on success, or by
                    // loadDataFailed on error, because onComplete is not called after onError.
                    showWaitingDialog("课程加载中...")
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    loadDataFailed()
                }

                override fun onComplete() {
                    dismissWaitingDialog()
                }

                override fun onNext(absData: AbsData<ListenModuleProgressBean>) {
                    // A response without data counts as a failure and shows the toast instead of
                    // rendering.
                    if (absData.data != null)
                        renderView(absData.data!!)
                    else
                        loadDataFailed()
                }
            })
    }

    private fun loadDataFailed() {
        dismissWaitingDialog()
        ToastUtils.show("数据加载失败，请返回重试！")
    }

    private fun initView() {
        findViewById<AppCompatImageView>(R.id.iv_back_listen_class_progress_new_activity)
            .setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.rv_lesson_list_listen_class_progress_new_activity)
            .layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rv_lesson_list_listen_class_progress_new_activity)
            .addItemDecoration(
                TriangleLessonItemDecoration(
                    this,
                    R.mipmap.listen_classprogrss_next
                )
            )
    }

    private fun renderView(listenModuleProgressBean: ListenModuleProgressBean) {
        // The bean is kept so that startLessonItem can pass it on; the adapter, and with it any
        // click, only exists after this assignment.
        mProgressBean = listenModuleProgressBean
        Log.d(
            TAG,
            "renderView() called with: listenModuleProgressBean = $listenModuleProgressBean"
        )
        //老师姓名
        listenModuleProgressBean.teacherName
            ?.let { if (it.isNullOrBlank()) null else it }
            ?.let {
                findViewById<TextView>(R.id.tv_teacher_name_listen_class_progress_new_activity)
                    .text = it
            }

        //老师头像
        listenModuleProgressBean.teacherImage
            ?.let { if (it.isNullOrBlank()) null else it }
            ?.let {
                ImageLoaderWrapper.loadCirclePic(
                    this@ListenClassProgressNewActivity,
                    it,
                    findViewById<ImageView>(R.id.iv_teacher_listen_class_progress_new_activity)
                )
            }

        //标题
        listenModuleProgressBean.courseLessonName
            ?.let { if (it.isNullOrBlank()) null else it }
            ?.let {
                findViewById<AppCompatTextView>(R.id.tv_title_listen_class_progress_new_activity)
                    .text = it
            }

        // For any transitionType other than 1 or 2, neither create method runs, so the list used
        // below is whatever mConfig already holds, with no locks changed.
        when (listenModuleProgressBean.transitionType) {
            1 -> {//前置课
                mConfig.createFrontLessonItem()
                for (lesson in mConfig.lessonItemList) {
                    when (lesson.sortOrder) {
                        // A step flag of 0 locks the item with that sortOrder and any other value
                        // unlocks it; for example, guide = 0 locks item 1.
                        1 -> lesson.locked = mProgressBean.guide == 0
                        2 -> lesson.locked = mProgressBean.preview == 0
                        3 -> lesson.locked = mProgressBean.inClass == 0
                        4 -> lesson.locked = mProgressBean.practice == 0
                    }

                    // Type 1 has no top button, so the button bar is hidden; the assignment
                    // repeats for each item with the same result.
                    findViewById<RelativeLayout>(R.id.layout_top_button_listen_class_progress_new_activity).visibility =
                        View.GONE
                }
            }
            2 -> {//后置课程
                mConfig.createLastLessonItem()
                for (lesson in mConfig.lessonItemList) {
                    when (lesson.sortOrder) {
                        1 -> lesson.locked = mProgressBean.review == 0
                        2 -> lesson.locked = mProgressBean.nineGrid == 0
                        3 -> lesson.locked = mProgressBean.teacherFollow == 0
                        4 -> lesson.locked = mProgressBean.works == 0
                    }
                }

                // Type 2 shows the top button, which opens the AI reading route with source
                // LISTEN, this course-lesson id and the same title text.
                findViewById<RelativeLayout>(R.id.layout_top_button_listen_class_progress_new_activity).visibility =
                    View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tv_top_button_listen_class_progress_new_activity).text =
                    "AI复述"
                findViewById<RelativeLayout>(R.id.layout_top_button_listen_class_progress_new_activity)
                    .setOnClickListener {
                        ARouter.getInstance()
                            .build("/common_lesson/ai_reading")
                            .withString(
                                "/common_lesson/ai_reading/params/source",
                                "LISTEN"
                            )
                            .withLong(
                                "/common_lesson/ai_reading/params/CourseLessonId",
                                mCourseLessonId
                            )
                            .withString(
                                "/common_lesson/ai_reading/params/title_name",
                                "AI复述"
                            )
                            .navigation()
                    }
            }
        }

        // Items before index status are marked completed, but each blank placeholder raises status
        // by one so it does not use up the count. For example, with status 2 and items A, blank,
        // B, C: A at 0 < 2 is done, the blank raises status to 3, B at 2 < 3 is done, and C at 3 <
        // 3 is not. This changes the stored bean too, but each resume fetches a new one.
        var index = 0
        mConfig.lessonItemList.forEach {
            if (it.name.isBlank()) {//空项要依次+1
                listenModuleProgressBean.status++
            } else if (index < listenModuleProgressBean.status) {
                it.status = 1
            }
            index++
        }
        // A new adapter replaces the old one on every render, so the row always reflects the
        // latest response.
        findViewById<RecyclerView>(R.id.rv_lesson_list_listen_class_progress_new_activity)
            .adapter = createAdapter(mConfig.lessonItemList)
    }

    private fun setTheme(moduleCode: String?) {
        // Any other module code leaves the defaults set in the field declarations, which equal the
        // values of this first branch.
        if (moduleCode == ListenModulePackageBean.ACCUMULATED || moduleCode == ListenModulePackageBean.LIKE_PRIMARY) {
            findViewById<RelativeLayout>(R.id.layout_root_listen_class_progress_new_activity)
                .setBackgroundResource(R.mipmap.main_bg_steve)

            lockTitleBackgroundResId =
                R.drawable.listen_round_classroom_progress_title_lock_steve
            lockTitleTextColor = Color.parseColor("#84A14D")
        } else if (moduleCode == ListenModulePackageBean.USE) {
            findViewById<RelativeLayout>(R.id.layout_root_listen_class_progress_new_activity)
                .setBackgroundResource(R.mipmap.main_bg_peppa)

            lockTitleBackgroundResId =
                R.drawable.listen_round_classroom_progress_title_lock_peppa
            lockTitleTextColor = Color.parseColor("#A9D0FE")
        } else if (moduleCode == ListenModulePackageBean.ERUPT) {
            findViewById<RelativeLayout>(R.id.layout_root_listen_class_progress_new_activity)
                .setBackgroundResource(R.mipmap.main_bg_zoo)

            lockTitleBackgroundResId =
                R.drawable.listen_round_classroom_progress_title_lock_zoo
            lockTitleTextColor = Color.parseColor("#CEC5FF")
        }
    }

    private fun createAdapter(lessonList: List<ListenClassProgressItemBean>): RecyclerView.Adapter<*> {
        return object :
            BaseQuickAdapter<ListenClassProgressItemBean, BaseViewHolder>(
                R.layout.listen_item_class_progress,
                lessonList
            ) {
            override fun convert(
                helper: BaseViewHolder,
                item: ListenClassProgressItemBean
            ) {
                // Blank placeholder items hide their title. The in-progress background shows only
                // for an item that is unlocked and not completed, and the completed mark shows for
                // any nonzero status.
                helper.setText(R.id.tv_title_class_progress_item, item.name)
                    .setVisible(
                        R.id.tv_title_class_progress_item,
                        !item.name.isBlank()
                    )
                    .setImageResource(
                        R.id.iv_cover_class_progress_item,
                        item.coverResId
                    )
                    .setVisible(
                        R.id.iv_going_bg_class_progress_item,
                        item.status == 0 && !item.locked
                    )
                    .setVisible(
                        R.id.iv_complete_class_progress_item,
                        item.status != 0
                    )
                // The lock overlay is toggled by the locked flag, and only unlocked items start a
                // lesson on tap.
                if (!item.locked) {//未锁定
                    helper.setGone(R.id.iv_locked_top_class_progress_item, false)
                    helper.itemView.setOnClickListener {
                        // The tapped position is read when the click happens rather than when the
                        // view is bound, so it matches the item's current place in the list.
                        mCurrentLessonIndex = helper.layoutPosition
                        startLessonItem(item)
                    }
                } else {//锁定
                    helper.setGone(R.id.iv_locked_top_class_progress_item, true)
                    // The locked title uses the background and color chosen by setTheme, which has
                    // already run in onCreate before any adapter exists.
                    helper.setBackgroundRes(
                        R.id.tv_title_class_progress_item,
                        lockTitleBackgroundResId
                    )
                        .setTextColor(
                            R.id.tv_title_class_progress_item,
                            lockTitleTextColor
                        )
                    helper.itemView.setOnClickListener {
                        ToastUtils.show("请先完成前面的课程")
                    }
                }
            }
        }
    }

    internal fun startLessonItem(item: ListenClassProgressItemBean){
        // The config's starter receives the item's lesson type together with the most recently
        // rendered progress bean.
        ListenClassProgressNewConfig.startLesson(item.lessonType,mProgressBean)
    }
}
