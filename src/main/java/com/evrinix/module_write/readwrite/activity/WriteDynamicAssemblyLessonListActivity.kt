/*
 * Shows the lesson steps of one curriculum as two horizontal lists and opens the screen for
 * whichever step is tapped. On every resume it fetches the curriculum transition data, stores it,
 * splits its barrier list into middle and top entries sorted by sortOrder, and rebuilds both
 * RecyclerViews. A tap on an unlocked entry goes to startLessonItem, which picks a launcher by
 * barrierType; most launchers fetch more data and then open a child screen under one shared
 * request code. When that child returns, onActivityResult posts the stored batch number and, if
 * hasNext and the current index allow it, starts the next middle entry. The transition data must
 * be loaded before any launcher runs, because each launcher reads its curriculumId.
 */
package com.evrinix.module_write.readwrite.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvimex.commonsdk.base.BaseHorizontalActivity
import com.ixvimex.commonsdk.base.arouter.CommonRouterHelper
import com.ixvimex.commonsdk.base.bean.ListenModuleProgressBean
import com.ixvimex.commonsdk.base.transformer.RxSchedulerHelper
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper
import com.ixvimex.commonsdk.base.utils.ToastUtils
import com.ixvimex.commonsdk.base.utils.init
import com.ixvimex.commonsdk.base.utils.study_time.StudyTimeRecordUtil
import com.ixvimex.commonsdk.base.weight.recycler.TriangleLessonItemDecoration
import com.evrinix.module_write.R
import com.evrinix.module_write.readwrite.bean.ModelCourseLessonExamBean
import com.evrinix.module_write.readwrite.bean.ModelCourseTransitionBean
import com.evrinix.module_write.readwrite.net.WriteService
import io.keyss.library.common.utils.GsonUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 环节列表
 */
@Route(path = "/write/DynamicAssembly")
class WriteDynamicAssemblyLessonListActivity : BaseHorizontalActivity() {

    /**
     * Comes from the launching intent. A value of 0 or less means no usable id, so no data is
     * loaded and no study time is recorded.
     */
    private var mCurriculumId = 0
    /**
     * Set only in the success path of refreshData. The launchers can use it safely because list
     * entries exist only after renderView has run on this same data.
     */
    private lateinit var modelCourseTransitionData: ModelCourseTransitionBean
    /**
     * Entries whose positionType is "middle", in ascending sortOrder. Indexes into this list are
     * the ones that onNextLesson walks.
     */
    private var mMiddleLessonList: List<ModelCourseTransitionBean.BarrierBean> = emptyList()
    private var mTopLessonList: List<ModelCourseTransitionBean.BarrierBean> = emptyList()
    /**
     * The batch number of the step currently open. It is filled by the zip callbacks or by
     * onEnter, and onEnd posts it when the child screen returns.
     */
    private var mBatchNum: String? = null
    /**
     * This is the position in mMiddleLessonList of the step last started. A value of -1 marks a
     * top-list step, and that stops the automatic move to the next step.
     */
    internal var mCurrentLessonIndex = 0
    /**
     * When false, a successful return from the child screen does not chain to the next step.
     * startLessonItem resets it on every launch.
     */
    private var hasNext = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.write_activity_dynamic_assembly)
        initView()
        // The id is read after the views are set up and before onResume. The first data load
        // therefore happens in onResume, not here.
        mCurriculumId = intent.getIntExtra("/write/DynamicAssembly/curriculumId", 0)
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including the return from a child screen. Lock and status
        // flags are therefore reloaded after each step is finished.
        if (mCurriculumId > 0) {
            StudyTimeRecordUtil.startRecord(mCurriculumId.toLong(), 4, null)
            refreshData()
        } else {
            ToastUtils.show("课程ID获取失败，请返回重试")
        }
    }

    override fun onPause() {
        super.onPause()
        StudyTimeRecordUtil.stopRecord()
    }

    private fun refreshData() {
        Log.i(TAG, "refreshData mCurriculumId=$mCurriculumId")
        // A non-positive id becomes null, so the let block is skipped and the failure toast below
        // is shown instead.
        val id = if (mCurriculumId > 0) mCurriculumId else null
        val disposable = id?.let { curriculumId ->
            WriteService.getService().getModelCourseTransition(curriculumId)
                .compose(RxSchedulerHelper.io_main())
                .subscribe({
                    Log.i(TAG, "getModelCourseTransition: ${it.data}")
                    modelCourseTransitionData = it.data
                    renderView(it.data)
                }, {
                    Log.e(TAG, "获取过度页 ERROR", it)
                    ToastUtils.show("获取数据失败")
                })
        }

        // The disposable is null only when the request was never built because the id was not
        // positive. A failed request reports through the error callback instead.
        if (disposable == null) ToastUtils.show("获取数据失败")
    }

    private fun initView() {
        findViewById<AppCompatImageView>(R.id.iv_back_dynamic_assembly_activity).setOnClickListener {
            finish()
        }
    }

    private fun renderView(modelCourseTransitionBean: ModelCourseTransitionBean) {
        // Each header field is written only when it is non-blank. A blank value leaves whatever
        // the view already shows.
        modelCourseTransitionBean.tchName.let {
            if (!it.isNullOrBlank()) {
                findViewById<TextView>(R.id.tv_teacher_name_dynamic_assembly_activity).text = it
            }
        }
        modelCourseTransitionBean.tchImageUrl.let {
            if (!it.isNullOrBlank()) {
                ImageLoaderWrapper.loadCirclePic(this, it,findViewById<ImageView>(R.id.iv_teacher_dynamic_assembly_activity))
            }
        }
        modelCourseTransitionBean.curriculumName.let {
            if (!it.isNullOrBlank()) {
                findViewById<AppCompatTextView>(R.id.tv_title_dynamic_assembly_activity).text = it
            }
        }

        // The positionType match ignores case, so "Middle" and "MIDDLE" both count. sortedBy keeps
        // the original order for equal sortOrder values; for example, orders 3, 1, 1 become 1, 1,
        // 3.
        mMiddleLessonList = modelCourseTransitionBean.barrierVOList.filter {
            it.positionType.equals("middle", ignoreCase = true)
        }.sortedBy {
            it.sortOrder
        }
        // The middle list is rebound even when it is empty. The top list below is shown only when
        // it has entries, and nothing here hides it again.
        showMiddleButton()

        mTopLessonList = modelCourseTransitionBean.barrierVOList.filter {
            it.positionType.equals("top", ignoreCase = true)
        }.sortedBy {
            it.sortOrder
        }
        if (mTopLessonList.isNotEmpty()){
            showTopButton()
        }

        Log.i(TAG, "mMiddleLessonList=$mMiddleLessonList")
        Log.i(TAG, "mTopLessonList=$mTopLessonList")
    }

    private fun showMiddleButton() {
        findViewById<RecyclerView>(R.id.rv_lesson_list_dynamic_assembly_activity).init(
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false),
            createMiddleAdapter(mMiddleLessonList)
        ).run {
            // renderView runs on every resume, and so does this method. The check adds the divider
            // decoration once instead of stacking a new one on each refresh.
            if (itemDecorationCount == 0)
                addItemDecoration(TriangleLessonItemDecoration(this@WriteDynamicAssemblyLessonListActivity,R.mipmap.write_classprogrss_next))
        }
    }
    private fun showTopButton() {
        // The view id is looked up twice. Only the first lookup changes the visibility, and the
        // second binds the layout manager and the adapter.
        findViewById<RecyclerView>(R.id.rv_top_button_dynamic_assembly_activity).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.rv_top_button_dynamic_assembly_activity).init(
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false),
            createTopAdapter(mTopLessonList)
        )
    }

    /**
     * Builds a new adapter on each render over the filtered middle list. Each row shows the name,
     * the cover, a lock icon that follows item.locked, and a progress marker.
     */
    private fun createMiddleAdapter(lessonList: List<ModelCourseTransitionBean.BarrierBean>): RecyclerView.Adapter<*> {
        return object : BaseQuickAdapter<ModelCourseTransitionBean.BarrierBean, BaseViewHolder>(
            R.layout.write_item_dynamic_assembly,
            lessonList
        ) {
            override fun convert(helper: BaseViewHolder, item: ModelCourseTransitionBean.BarrierBean) {
                helper.setText(R.id.tv_title_dynamic_assembly_item, item.name)
                Glide.with(helper.itemView).load(item.coverUrl).into(helper.getView<ImageView>(R.id.iv_cover_dynamic_assembly_item))
                helper.setGone(R.id.iv_locked_top_dynamic_assembly_item, item.locked)
                helper.itemView.setOnClickListener {
                    // A locked entry only shows a toast. Type "5" gets its own message, and every
                    // other type gets a generic "finish earlier steps" message.
                    if (item.locked) {
                        if (item.barrierType == "5") {
                            ToastUtils.show("报告尚未生成，请先完成所有环节")
                        } else {
                            ToastUtils.show("请先完成前面的环节")
                        }
                        return@setOnClickListener
                    } else {
                        // The adapter position is saved so that onNextLesson can continue from
                        // this row after the child screen returns.
                        mCurrentLessonIndex = helper.layoutPosition
                        startLessonItem(item)
                    }
                }
                // 0 进行中 1 已完成
                helper.setVisible(R.id.iv_going_bg_dynamic_assembly_item, item.status == 0)
                // Only status 0 shows the in-progress background; any other status value shows the
                // completed marker.
                helper.setVisible(R.id.iv_complete_dynamic_assembly_item, item.status != 0)
            }
        }
    }
    /**
     * Same as the middle adapter but with no cover image and no status markers. It uses its own
     * lock message for types other than "5".
     */
    private fun createTopAdapter(lessonList: List<ModelCourseTransitionBean.BarrierBean>): RecyclerView.Adapter<*> {
        return object : BaseQuickAdapter<ModelCourseTransitionBean.BarrierBean, BaseViewHolder>(
            R.layout.write_item_lesson_top_button,
            lessonList
        ) {
            override fun convert(helper: BaseViewHolder, item: ModelCourseTransitionBean.BarrierBean) {
                helper.setText(R.id.tv_top_button_dynamic_assembly_item, item.name)
                helper.setGone(R.id.iv_top_button_top_dynamic_assembly_item, item.locked)
                helper.itemView.setOnClickListener {
                    if (item.locked) {
                        if (item.barrierType == "5") {
                            ToastUtils.show("报告尚未生成，请先完成所有环节")
                        } else {
                            ToastUtils.show("该环节尚未解锁")
                        }
                        return@setOnClickListener
                    } else {
                        // Top entries are not part of the middle sequence. Setting -1 makes
                        // onNextLesson do nothing after they return.
                        mCurrentLessonIndex = -1
                        startLessonItem(item)
                    }
                }
            }
        }
    }

    // 类型 1课堂 2练习 3视频 4绘本 5报告 6课前导读 7复述指导 8外教带读 9AI跟读 10模块绘本 11AI作业
    internal fun startLessonItem(barrierBean: ModelCourseTransitionBean.BarrierBean) {
        Log.d(TAG, "startLessonItem() called with: barrierBean = $barrierBean")
        // hasNext starts true on each launch. Only types 1, 2, 3 and 11 leave it true, so only
        // those chain to the next middle step after a RESULT_OK return.
        hasNext = true
        when (barrierBean.barrierType) {
            "1" -> startClassroom(barrierBean)
            "2" -> startPractice(barrierBean)
            "3" -> {
                startVideo(barrierBean)
                // For types handled by a single-request launcher, onEnter fetches the batch number
                // separately. Types 1, 2 and 8 get it inside their zip, and type 9 gets none.
                onEnter(barrierBean.barrierId)
            }
            "4" -> {
                hasNext = false
                startPicbook(barrierBean)
                onEnter(barrierBean.barrierId)
            }
            "5" -> {
                hasNext = false
                startReport(barrierBean)
                onEnter(barrierBean.barrierId)
            }
            "6" -> {
                hasNext = false
                startPreGuide(barrierBean)
                onEnter(barrierBean.barrierId)
            }
            "7" -> {
                hasNext = false
                startRepeatGuide(barrierBean)
                onEnter(barrierBean.barrierId)
            }
            "8" -> {
                hasNext = false
                startWjdd(barrierBean)
            }
            "9" -> {
                hasNext = false
                // Clearing the batch number means onEnd posts nothing when the AI reading screen
                // returns.
                mBatchNum = null
                startAiRepeat(barrierBean)
            }
            "10"-> {
                hasNext = false
                startModulePicbook(barrierBean)
                onEnter(barrierBean.barrierId)
            }
            "11"-> {
                startAiHomework(barrierBean)
                onEnter(barrierBean.barrierId)
            }
            else -> ToastUtils.show("暂不支持该类型课程【${barrierBean.name}-${barrierBean.barrierType}】，请升级app")
        }
    }

    private fun startRepeatGuide(barrierBean: ModelCourseTransitionBean.BarrierBean) {
        // The dialog is dismissed in both the success and the error callbacks, so it never stays
        // up after the request ends.
        showWaitingDialog()
        WriteService.getService().getModelCourseRetellGuideRes(modelCourseTransitionData.curriculumId, barrierBean.barrierId)
            .compose(RxSchedulerHelper.io_main())
            .subscribe({
                dismissWaitingDialog()
                // An unsuccessful response or a null data payload ends with a toast and no
                // navigation. Only the text field of the data is passed on, as the web URL.
                if (it.isSuccessful && it.data != null) {
                    ARouter.getInstance().build("/common/web")
                        .withString("/common/web/url", it.data.text)
                        .withString("/common/web/type", "/common/web/type/repeatGuide")
                        .navigation(this, REQUEST_CODE_NEXT)
                } else {
                    ToastUtils.show("获取复述指导数据失败，请重试～")
                }
            }, {
                Log.e(TAG, "start复述指导 error", it)
                dismissWaitingDialog()
                ToastUtils.show("获取复述指导失败")
            })
    }

    private fun startPreGuide(barrierBean: ModelCourseTransitionBean.BarrierBean) {
        showWaitingDialog()
        WriteService.getService().getModelCoursePreGuideRes(modelCourseTransitionData.curriculumId, barrierBean.barrierId)
            .compose(RxSchedulerHelper.io_main())
            .subscribe({
                dismissWaitingDialog()
                if (it.isSuccessful && it.data != null) {
                    // Copies the preview fields into a ListenModuleProgressBean, the parcel type
                    // the listen route expects, and asks it to continue on to the music route.
                    val bean = ListenModuleProgressBean()
                    bean.courseLessonId = it.data.curriculumId
                    bean.guideImageUrl = it.data.storyImageUrl
                    bean.storyText = it.data.storyTxt
                    bean.parentalGuidanceText = it.data.guideTxt
                    bean.storyMusicFile = it.data.storyAudioUrl
                    bean.parentalGuidanceMusicFile = it.data.guideAudioUrl
                    ARouter.getInstance()
                        .build("/listen/preGuide")
                        .withParcelable("/listen/course/data", bean)
                        .withString("/listen/nextProgressRoute", "/listen/music")
                        .navigation(this, REQUEST_CODE_NEXT)
                } else {
                    ToastUtils.show("获取课前导读数据失败，请重试～")
                }
            }, {
                Log.e(TAG, "startPreGuide error", it)
                dismissWaitingDialog()
                ToastUtils.show("获取课前导读失败")
            })
    }

    private fun startWjdd(barrierBean: ModelCourseTransitionBean.BarrierBean) {
        showWaitingDialog()
        // Both requests are built here but run only when zip subscribes below.
        val video =
            WriteService.getService().getModelCourseVideo(modelCourseTransitionData.curriculumId, barrierBean.barrierId)
        val enterParams =
            WriteService.getService().getModelCourseBatchNum(modelCourseTransitionData.curriculumId, barrierBean.barrierId)
        // zip waits for one item from each source before it builds the bean. If either request
        // fails, the error callback runs and no screen opens. The batch number is stored, and it
        // is also placed in courseLessonName.
        Observable.zip(
            video,
            enterParams,
            { videoBean, enterParamsBean ->
                mBatchNum = enterParamsBean.data.batchNum
                val bean = ListenModuleProgressBean()
                bean.teacherFollowUrl = videoBean.data.url
                bean.courseLessonName = enterParamsBean.data.batchNum
                bean
            }
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                dismissWaitingDialog()
                ARouter.getInstance()
                    .build("/listen/followTeacher")
                    .withParcelable("/listen/course/data", it)
                    .navigation(this, REQUEST_CODE_NEXT)
            }, {
                Log.e(TAG, "startWjdd error", it)
                dismissWaitingDialog()
                ToastUtils.show("获取外教带读失败")
            })
    }

    /**
     * No data is fetched here. The AI reading screen receives the source tag, ids and title, and
     * loads the rest itself.
     */
    private fun startAiRepeat(barrierBean: ModelCourseTransitionBean.BarrierBean) {
        ARouter.getInstance().build("/common_lesson/ai_reading")
            .withString("/common_lesson/ai_reading/params/source", "WRITE")
            .withInt("/common_lesson/ai_reading/params/barrierid", barrierBean.barrierId)
            .withInt("/common_lesson/ai_reading/params/curriculumid", modelCourseTransitionData.curriculumId)
            .withString("/common_lesson/ai_reading/params/title_name", barrierBean.name)
            .navigation(this, REQUEST_CODE_NEXT)
    }

    /**
     * The keys reuse the ai_reading parameter names even though the route is ai_homework.
     */
    private fun  startAiHomework(barrierBean: ModelCourseTransitionBean.BarrierBean) {
        ARouter.getInstance().build("/common_lesson/ai_homework")
                .withInt("/common_lesson/ai_reading/params/barrierid", barrierBean.barrierId)
                .withInt("/common_lesson/ai_reading/params/curriculumid", modelCourseTransitionData.curriculumId)
                .withString("/common_lesson/ai_reading/params/title_name", barrierBean.name)
                .navigation(this, REQUEST_CODE_NEXT)
    }

    private fun startPicbook(barrierBean: ModelCourseTransitionBean.BarrierBean) {
        Log.d(TAG, "startPicbook() called with: barrierBean = $barrierBean")
        showWaitingDialog()
        WriteService.getService().getModelCoursePicbook(modelCourseTransitionData.curriculumId, barrierBean.barrierId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                dismissWaitingDialog()
                if (it.isSuccessful && it.data != null) {
                    // The whole picture book payload is serialized to a JSON string with GsonUtil
                    // and passed as one extra.
                    ARouter.getInstance().build("/picture_book/detail")
                        .withString("extra_picbook_detail_json_string", GsonUtil.toJson(it.data))
                        .navigation(this, REQUEST_CODE_NEXT)
                } else {
                    ToastUtils.show("获取绘本数据失败，请重试～")
                }
            }, {
                Log.e(TAG, "startPicbook error", it)
                dismissWaitingDialog()
                ToastUtils.show("获取绘本失败")
            })
    }
    /**
     * Makes the same request and the same checks as startPicbook, but opens the module picture
     * book route.
     */
    private fun startModulePicbook(barrierBean: ModelCourseTransitionBean.BarrierBean) {
        Log.d(TAG, "startModulePicbook()模块趣跟读 called with: barrierBean = $barrierBean")
        showWaitingDialog()
        WriteService.getService().getModelCoursePicbook(modelCourseTransitionData.curriculumId, barrierBean.barrierId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                dismissWaitingDialog()
                if (it.isSuccessful && it.data != null) {
                    ARouter.getInstance().build("/module/picture_book/detail")
                            .withString("extra_picbook_detail_json_string", GsonUtil.toJson(it.data))
                            .navigation(this, REQUEST_CODE_NEXT)
                } else {
                    ToastUtils.show("获取绘本数据失败，请重试～")
                }
            }, {
                Log.e(TAG, "startPicbook error", it)
                dismissWaitingDialog()
                ToastUtils.show("获取绘本失败")
            })
    }

    private fun startVideo(barrierBean: ModelCourseTransitionBean.BarrierBean) {
        showWaitingDialog()

        WriteService.getService().getModelCourseVideo(modelCourseTransitionData.curriculumId, barrierBean.barrierId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                dismissWaitingDialog()
                // A missing data object or a blank URL both lead to the error toast, so the player
                // is never started without a URL.
                val url = it.data?.url
                if (url.isNullOrBlank()) {
                    ToastUtils.show("视频数据异常")
                } else {
                    startActivityForResult(
                        Intent(
                            this,
                            WriteVideoPlayHorizontalActivity::class.java
                        ).putExtra("WriteVideoPlayUrl", it.data.url),
                        REQUEST_CODE_NEXT
                    )
                }
            }, {
                Log.e(TAG, "startVideo error", it)
                dismissWaitingDialog()
                ToastUtils.show("获取视频失败")
            })
    }

    private fun startPractice(barrierBean: ModelCourseTransitionBean.BarrierBean) {
        Log.d(TAG, "startPractice() called with: barrierBean = $barrierBean")
        showWaitingDialog()
        val exam = WriteService.getService().getModelCoursePractice(modelCourseTransitionData.curriculumId, barrierBean.barrierId)
        val enterParams =
            WriteService.getService().getModelCourseBatchNum(modelCourseTransitionData.curriculumId, barrierBean.barrierId)
        // Combines the exercise content with the batch number into one ModelCourseLessonExamBean,
        // so the exam screen gets the ids, the batch and the questions in a single extra.
        Observable.zip(
            exam, enterParams,
            { it1, it2 ->
                mBatchNum = it2.data.batchNum
                ModelCourseLessonExamBean(
                    modelCourseTransitionData.curriculumId,
                    barrierBean.barrierId,
                    it2.data.batchNum,
                    it1.data
                )
            }
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                dismissWaitingDialog()
                startActivityForResult(
                    Intent(
                        mContext,
                        WriteReadPostExamActivity::class.java
                    ).putExtra(WriteReadPostExamActivity.READ_WRITE_EXAM_DATA, it),
                    REQUEST_CODE_NEXT
                )
            }, {
                Log.e(TAG, "startPractice error", it)
                dismissWaitingDialog()
                ToastUtils.show("获取练习失败")
            })
    }

    private fun startClassroom(barrierBean: ModelCourseTransitionBean.BarrierBean) {
        showWaitingDialog()

        val ai = WriteService.getService().getModelCourseAi(modelCourseTransitionData.curriculumId, barrierBean.barrierId)
        val enterParams =
            WriteService.getService().getModelCourseBatchNum(modelCourseTransitionData.curriculumId, barrierBean.barrierId)
        // The classroom data object is changed in place. It gets the batch number and both ids,
        // and then any numeric values sent in the batch params.
        Observable.zip(
            ai, enterParams,
            { it1, it2 ->
                mBatchNum = it2.data.batchNum
                it1.data.apply {
                    batchNum = it2.data.batchNum
                    curriculumId = modelCourseTransitionData.curriculumId
                    barrierId = barrierBean.barrierId
                }.also {
                    // Each param is a string that is parsed with toIntOrNull. A value like "12"
                    // overrides the field with 12, while null or "abc" leaves the field at its
                    // existing value.
                    it2.data.params?.run {
                        falseTotal?.toIntOrNull()?.let { value -> it.falseTotal = value }
                        openMonth?.toIntOrNull()?.let { value -> it.openMonth = value }
                        totalTime?.toIntOrNull()?.let { value -> it.totalTime = value }
                        trueTotal?.toIntOrNull()?.let { value -> it.trueTotal = value }
                    }
                }
            }
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                dismissWaitingDialog()
                startActivityForResult(
                    Intent(
                        mContext,
                        WriteDynamicAssemblyAiActivity::class.java
                    ).putExtra("lesson_info", it),
                    REQUEST_CODE_NEXT
                )
            }, {
                Log.e(TAG, "startAI error", it)
                dismissWaitingDialog()
                ToastUtils.show("获取AI课信息失败")
            })
    }

    /**
     * The report screen is opened by curriculum and module id; the barrier itself is not passed
     * on.
     */
    private fun startReport(barrierBean: ModelCourseTransitionBean.BarrierBean) {
        CommonRouterHelper.startNewReportActivity(
            modelCourseTransitionData.curriculumId.toString(),
            modelCourseTransitionData.courseModuleId.toString(),
            this,
            REQUEST_CODE_NEXT
        )
    }

    /**
     * 退出课程
     */
    private fun onEnd() {
        // Runs on every return from a child screen, whatever the result code. A null or blank
        // batch number sends nothing.
        Log.d(TAG, "onEnd() called, mBatchNum=$mBatchNum")
        mBatchNum?.takeUnless { it.isBlank() }?.let {
            // retry() with no count resubscribes after every error, so the post repeats until it
            // succeeds. Only a log line shows the result.
            WriteService.getService()
                .postModelCourseBatchNum(it)
                .retry()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Log.d(TAG, "onEnd() called success, result=$it")
                }, {
                    Log.e(TAG, "onEnd error", it)
                })
        }
    }

    /**
     * 进入课时
     */
    private fun onEnter(barrierId: Int) {
        // Stores the batch number for the step just entered, so that onEnd can post it later. It
        // uses the same unbounded retry as onEnd.
        Log.d(TAG, "onEnter() called")
        WriteService.getService()
            .getModelCourseBatchNum(modelCourseTransitionData.curriculumId, barrierId)
            .retry()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Log.d(TAG, "onEnter() called success, result=${it?.data}")
                // A null response or a null payload leaves mBatchNum null, and onEnd then skips
                // the post.
                mBatchNum = it?.data?.batchNum
            }, {
                Log.e(TAG, "onEnter error", it)
            })
    }

    private fun onNextLesson() {
        Log.d(TAG, "onNextLesson() called, mCurrentLessonIndex=$mCurrentLessonIndex, size=${mMiddleLessonList.size}")
        // A negative index, set by a top-list launch, ends the method with no action.
        if (mCurrentLessonIndex >= 0) {
            // With four middle steps, index 2 moves to 3 and that step starts. Index 3 is not
            // below 3, so the user sees the final toast and the list is reloaded.
            if (mCurrentLessonIndex < mMiddleLessonList.size - 1) {
                mCurrentLessonIndex++
                startLessonItem(getCurrentLesson())
            } else {
                ToastUtils.show("祝贺你完成了最后一个环节～")
                refreshData()
            }
        }
    }

    /**
     * Only called after the bounds check in onNextLesson, so the index is within the list.
     */
    private fun getCurrentLesson() = mMiddleLessonList[mCurrentLessonIndex]

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.i(TAG, "onActivityResult() called with: requestCode = $requestCode, resultCode = $resultCode, data = $data, mBatchNum = $mBatchNum")

        // Every launcher uses this request code, so any child return posts the batch number. Only
        // a RESULT_OK return for a type that keeps hasNext true moves on.
        if (requestCode == REQUEST_CODE_NEXT) {
            onEnd()
            if (resultCode == Activity.RESULT_OK && hasNext) {
                onNextLesson()
            }
        }
    }

    companion object {
        /**
         * Shared by all child launches so that onActivityResult can tell them apart from other
         * results.
         */
        private const val REQUEST_CODE_NEXT = 81828
    }
}
