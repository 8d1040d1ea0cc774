/*
 * Shows a picture book page by page for follow reading and sends the scored results to the server.
 * On create it shows download progress, fetches the page list, downloads any missing image and
 * audio files into a per-book cache folder, and points the page beans at the local files. It then
 * builds the pager, the audio player callbacks and the speech-engine listener. In follow mode, a
 * page's audio plays on page change; its completion starts recording, the score comes back, and
 * the user's recording plays. That recording's completion moves to the next page, or submits once
 * pending voice uploads finish.
 */
package com.ixvimex.module_picture_book.activity

import android.annotation.SuppressLint
import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.GsonUtils
import com.constraint.ResultBody
import com.ixvimex.commonbridge.base.BuildConfigHelper
import com.ixvimex.commonbridge.components.ComponentServiceFactory
import com.ixvimex.commonsdk.base.BaseCompatActivity
import com.ixvimex.commonsdk.base.camera.CheckPermissionsUtil
import com.ixvimex.commonsdk.base.oss.OssHelper
import com.ixvimex.commonsdk.base.sound.SingEngineLifecycles
import com.ixvimex.commonsdk.base.sound.SingEngineManager
import com.ixvimex.commonsdk.base.transformer.RxSchedulerHelper
import com.ixvimex.commonsdk.base.transformer.Scheduler_main
import com.ixvimex.commonsdk.base.utils.RetryWithDelay
import com.ixvimex.commonsdk.base.utils.ToastUtils
import com.ixvimex.commonsdk.base.utils.changeVisible
import com.ixvimex.commonsdk.base.utils.switchVisible
import com.ixvimex.commonsdk.base.utils.study_time.StudyTimeRecordUtil
import com.ixvimex.commonsdk.base.view.ToolBar
import com.ixvimex.module_picture_book.R
import com.ixvimex.module_picture_book.adapter.PicbookContentCoverViewPager2Adapter
import com.ixvimex.module_picture_book.bean.FullEvaluationResultBean
import com.ixvimex.module_picture_book.bean.PicbookContentBean
import com.ixvimex.module_picture_book.bean.PicbookDetailBean
import com.ixvimex.module_picture_book.bean.PicbookFollowResultBean
import com.ixvimex.module_picture_book.presenter.PicbookPlayPresenter
import com.ixvimex.module_picture_book.util.Downloader
import com.ixvimex.module_picture_book.util.player.AudioFocusManager
import com.ixvimex.module_picture_book.util.player.Media
import com.ixvimex.module_picture_book.util.player.OnCompletionListener
import com.ixvimex.module_picture_book.util.player.PlayCallBack
import com.ixvimex.module_picture_book.util.player.PlayerState
import com.ixvimex.module_picture_book.util.player.SimplePlayer
import com.ixvimex.module_picture_book.view.PicbookPlayView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileFilter
import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.android.synthetic.main.activity_picbook_content.*
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 模块绘本内容页
 * 需要传递参数：绘本基本数据（包括 绘本id），阅读模式：跟读、自读
 * 绘本的内容可以左右滑动切换每页的内容，每页可以跟读评测
 */
class ModulePicbookContentActivity : BaseCompatActivity(), PicbookPlayView {

    companion object {
        const val TAG = "ModulePicbookContentActivity"

        const val EXTRA_MODULE_PICBOOK_CONTENT_MODE = "module_picbook_content_mode"

        const val SELF_READ = 1

        const val FOLLOW = 2

        /**
         * Callers must pass one of SELF_READ or FOLLOW as mode; the detail bean goes under the
         * same key that mPicbookDetail reads back.
         */
        fun startModulePicbook(context: Context, mode: Int, picbookDetail: PicbookDetailBean) {
            val intent = Intent(context, ModulePicbookContentActivity::class.java)
            intent.putExtra(EXTRA_MODULE_PICBOOK_CONTENT_MODE, mode)
            intent.putExtra("extra_picbook_detail", picbookDetail)
            intent.putExtra("extra_picbook_source_type", 4)
            context.startActivity(intent)
        }

    }

    /**
     * Null when the activity was started without the detail extra; initData then finishes the
     * activity with an error toast.
     */
    private val mPicbookDetail by lazy {
        intent.getParcelableExtra<PicbookDetailBean>(
            "extra_picbook_detail"
        )
    }

    /**
     * Assigned only when loading succeeds, so onDestroy checks isInitialized before touching the
     * pager, player or engine.
     */
    private lateinit var mPicbookContent: ArrayList<PicbookContentBean>

    private lateinit var mContentCoverViewPager2Adapter: PicbookContentCoverViewPager2Adapter

    private var mPageChangeCallback: ViewPager2.OnPageChangeCallback? = null
    /**
     * Holds every distinct result for the session; all of them are posted together by
     * submitPicbookFollowRecording.
     */
    private var mPicbookFollowResult = mutableListOf<PicbookFollowResultBean>()

    private var mCurrentPageStars = 0

    private var mCurrentPageTimes = 0

    /**
     * 当前页码
     */
    private var mContentIndex: Int = -1

    val presenter by lazy {
        PicbookPlayPresenter(this)
    }

    /**
     * 是否是手动播放模式
     */
    private var isManualPlayMode = true

    /**
     * 当前播放的是否是录音，录音指自己的录音和星星音效
     */
    private var isPlayRecording = false

    private var mContentMode = SELF_READ
    /**
     * Shared by the 10 s idle timer and the 1 s auto-advance timer; cancelIdle disposes whichever
     * one is pending.
     */
    private var mIdleDisposable: Disposable? = null
    private val mLoadDisposables = CompositeDisposable()
    /**
     * Set on the first submit attempt so that repeated taps or completions cannot post the results
     * twice.
     */
    private var isSubmitting = false

    @Volatile
    var mVoiceUploadingNum = AtomicInteger(0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Focus is taken before any loading and given back in onDestroy.
        AudioFocusManager.get(this).requestFocus()

        // Read before initData and initView, since later page changes and initPicbook branch on
        // it.
        mContentMode = intent.getIntExtra(EXTRA_MODULE_PICBOOK_CONTENT_MODE, SELF_READ)
        initData()
        initView()
    }

    override fun onResume() {
        super.onResume()
        StudyTimeRecordUtil.changeStageLastRecord(19)
    }

    override fun onPause() {
        super.onPause()
        StudyTimeRecordUtil.stopRecord()
    }

    /**
     * Timers and the focus release run unconditionally. The player and speech engine were only set
     * up after a successful load, so their teardown is skipped when the content never arrived.
     */
    override fun onDestroy() {
        super.onDestroy()
        mLoadDisposables.dispose()
        mIdleDisposable?.dispose()
        mHandObjectAnimator?.cancel()
        AudioFocusManager.get(this).releaseAudioFocus()
        if (!::mPicbookContent.isInitialized) return
        // The callback instance was captured in its own init block, since
        // registerOnPageChangeCallback was given an anonymous object.
        mPageChangeCallback?.let { vp2_cover_picbook_content_activity.unregisterOnPageChangeCallback(it) }
        SimplePlayer.getInstance(this).setOnCompletionListener(null)
        SimplePlayer.getInstance(this).setPlayCallBack(null)
        SimplePlayer.getInstance(this).reset()
        SingEngineManager.get().release()
    }

    override fun setCustomerViewId(): Int {
        return R.layout.activity_picbook_content
    }

    override fun setToolBar(): ToolBar? {
        return null
    }

    override fun successGetPicbookContents(picbookContents: List<PicbookContentBean>) {
    }

    override fun onLoadFailed() {
    }

    override fun onLoadFinished() {
    }

    override fun notifyDownloaded(picbookDetail: PicbookDetailBean) {

    }

    @SuppressLint("CheckResult")
    private fun initData() {
        // Fake progress runs while loading: values 0..94 are emitted every 50 ms, so the bar
        // creeps to 94 over roughly 4.7 s. The success path then jumps it to 100, and both paths
        // dispose this ticker.
        val progressDispose = Observable.intervalRange(0, 95, 0, 50, TimeUnit.MILLISECONDS)
            .compose(RxSchedulerHelper.io_main())
            .subscribe { i ->
                updateDownloadProgress(progress = i.toInt())
            }
        mLoadDisposables.add(progressDispose)

        mPicbookDetail?.let {
            // The fetch, the cache check and the downloads all run on the io scheduler. Only the
            // final result is observed on the main thread.
            mLoadDisposables.add(presenter.getPicbookContentByBookId(it.bookId)
                .subscribeOn(Schedulers.io())
                .map {
                    it.data
                }
                .map { picbookContentList ->
                    val picbookIDCacheDir = File(getPicbookCacheDir(), "${mPicbookDetail?.bookId}")
                    val needDownloadList =
                        getNonExistentFileList(picbookIDCacheDir, picbookContentList)
                    if (needDownloadList.isNotEmpty()) {
                        Log.d(TAG, "needDownloadList=$needDownloadList")
                        // Downloads run synchronously on the io thread. An IOException from
                        // downloadRes reaches the error callback and finishes the activity.
                        downloadRes(picbookIDCacheDir, needDownloadList)

                        // The result list is ignored; this second pass is for its side effect of
                        // rewriting the bean URLs to the just-downloaded local files. Files that
                        // failed to download keep their remote URL.
                        getNonExistentFileList(picbookIDCacheDir, picbookContentList)
                    }
                    picbookContentList
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    updateDownloadProgress(progress = 100)
                    // From here on, mPicbookContent is initialized and every page-based helper can
                    // use it.
                    mPicbookContent = it as ArrayList<PicbookContentBean>
                    progressDispose.dispose()
                    postDownloadCompleted()
                    // Page setup happens only after the content list is stored, because
                    // initPicbook hands mPicbookContent to the adapter.
                    swichPageAfterDownloaded()
                }, { throwable ->
                    progressDispose.dispose()
                    errorReturnFinish(throwable.message)
                }))
        } ?: errorReturnFinish("绘本数异常")

    }

    /**
     * When no tip is given, a generic load-failure message is shown; the activity always finishes.
     */
    fun errorReturnFinish(tips: String? = null) {
        Log.e(TAG, "errorReturnFinish=${tips}")
        ToastUtils.show(tips ?: "获取绘本失败，请重新打开")
        finish()
    }

    private fun initView() {
        iv_download_close?.setOnClickListener {
            // Stops any running download before leaving. Downloader.get() may return null, so the
            // call is null-safe.
            Downloader.get()?.stop()
            finish()
        }
    }

    private fun updateDownloadProgress(progress: Int) {
        pb_download_loading?.progress = progress
        tv_download_percent?.text = getString(R.string.download_percent, progress)
    }

    private fun swichPageAfterDownloaded() {
        layout_download.switchVisible(false)

        layout_root_picbook.switchVisible(true)

        b_back_picbook_content_activity.setOnClickListener { finish() }

        // MainScope dispatches on the main thread, so initPicbook runs in a later main-thread pass
        // instead of inside this subscriber.
        MainScope().launch {

            initPicbook()

        }
    }

    /**
     * Returns the remote URLs that still need downloading. For each URL already cached, it
     * rewrites the bean's imageUrl or audioUrl to the local absolute path. For example, the URL
     * ".../p1.jpg" matches a cached file named "p1.jpg", because the URL ends with that file name.
     * Blank and null URLs are skipped.
     */
    private fun getNonExistentFileList(
        picbookIDCacheDir: File,
        picbookContentList: List<PicbookContentBean>,
    ): List<String> {
        val needDownloadList: MutableList<String> = mutableListOf()
        if (picbookIDCacheDir.exists()) {
            picbookContentList.forEach { picbookContentBean ->
                picbookContentBean.imageUrl?.let { imageUrl ->
                    if (imageUrl.isNotBlank()) {
                        // The first matching file wins if several file names are suffixes of the
                        // URL.
                        picbookIDCacheDir.listFiles(FileFilter { file -> imageUrl.endsWith(file.name) })
                            .takeIf { it.isNotEmpty() }
                            ?.let {
                                picbookContentBean.imageUrl = it[0].absolutePath
                            }
                            ?: needDownloadList.add(imageUrl)
                    }
                }
                picbookContentBean.audioUrl?.let { audioUrl ->
                    if (audioUrl.isNotBlank()) {
                        picbookIDCacheDir.listFiles(FileFilter { file -> audioUrl.endsWith(file.name) })
                            .takeIf { it.isNotEmpty() }
                            ?.let {
                                picbookContentBean.audioUrl = it[0].absolutePath
                            }
                            ?: needDownloadList.add(audioUrl)
                    }
                }

            }
        } else {
            //准备下载所有资源
            picbookContentList.forEach { picbookContentBean ->
                picbookContentBean.imageUrl?.takeIf { it.isNotBlank() }?.let { needDownloadList.add(it) }
                picbookContentBean.audioUrl?.takeIf { it.isNotBlank() }?.let { needDownloadList.add(it) }
            }
            // The folder is created here so that downloadRes has a directory to write into.
            picbookIDCacheDir.mkdirs()
        }
        return needDownloadList
    }

    @Throws(IOException::class)
    private fun downloadRes(picbookIDCacheDir: File, needDownloadList: List<String>) {
        if (needDownloadList.isEmpty())
            return
        if (picbookIDCacheDir.isFile) {
            throw IOException("指定存储的目录是个文件")
        }
        needDownloadList.forEach { url ->
            val downloaderResult =
                Downloader.syncDownloadAnything(url, picbookIDCacheDir.absolutePath)
            Log.d(TAG, "$url" + "下载" + (if (downloaderResult) "成功" else "失败"))
        }
    }

    private fun initPicbook() {

        // 提交评测数据
        b_submit_picbook_content_activity.setOnClickListener { checkUploadingBeforeSubmit() }

        // The play-mode toggle is hidden and disabled, and isManualPlayMode keeps its initial
        // value.
        tb_play_mode_picbook_content_activity.run {
            isEnabled = false
            visibility = View.GONE
        }
        // Looping is off, so the completion listener fires after every clip; the follow-mode flow
        // depends on that.
        SimplePlayer.getInstance(this).setLooping(false)

        vp2_cover_picbook_content_activity.orientation =
            ViewPager2.ORIENTATION_HORIZONTAL

        // The adapter gets the same list instance whose beans are later updated with evaluation
        // results.
        mContentCoverViewPager2Adapter = PicbookContentCoverViewPager2Adapter(mPicbookContent)

        vp2_cover_picbook_content_activity.apply {
            adapter = mContentCoverViewPager2Adapter
        }

        // 设置 ViewPager2 的页面变换监听器
        vp2_cover_picbook_content_activity.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {

            init {
                mPageChangeCallback = this
            }

            /**
             * 如果当前页码和position一致不用回调事件
             */
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                Log.i(TAG, "onPageSelected: position = [${position}]")

                if (mContentIndex == position) return
                mContentIndex = position

                cancelIdle()

                fl_tips_picbook_content_activity.changeVisible(false)
                vp2_cover_picbook_content_activity.isEnabled = true

                tv_index_picbook_content_activity.text = "${position + 1}/${mPicbookContent.size}"

                // Stops the previous page's clip before the new page's audio starts.
                SimplePlayer.getInstance(this@ModulePicbookContentActivity)?.pause()
                SimplePlayer.getInstance(this@ModulePicbookContentActivity)?.reset()

                isPlayRecording = false
                // 停止上个页面的录音，

                mCurrentPageStars = 0
                mCurrentPageTimes = 1

                // Records a score-0 entry for the page just opened. saveNewFollowScore drops it if
                // an equal entry for this page already exists.
                val currentResult = createPicbookFollowResult()
                saveNewFollowScore(currentResult)

                SingEngineManager.get().cancel()

                // A page never evaluated gets the grey, disabled recording button. A page
                // evaluated earlier keeps it enabled through evaluationAndSetStarView below.
                getCurrentPicbookContent()?.lastEvaluationResult  ?: setPlayRecordingButtonDisable()

                getCurrentPicbookContent()?.lastEvaluationResult?.score?.let {
                    val star = evaluationScoreToStar(it)
                    evaluationAndSetStarView(star)
                }

                // 切换页码后播放
                if (mContentMode == FOLLOW) {
                    playCurrentPageAudio()
                }

            }

        })

        // Both modes get the same follow-reading controls.
        if (mContentMode == SELF_READ) {
            initFollowModeView()
        } else if (mContentMode == FOLLOW) {
            initFollowModeView()
        }

        // Start and resume turn on the playing animation; end, pause and error turn it off.
        // playAnimOnPlaying decides which view animates from isPlayRecording.
        SimplePlayer.getInstance(this).setPlayCallBack(object : PlayCallBack {
            override fun onPlayStart(position: Int, media: Media) {
                Log.i(
                    TAG,
                    "播放器事件回调 onPlayStart: position = [${position}], media = [${media}]"
                )
                playAnimOnPlaying(true)
            }

            override fun onPlayEnd(position: Int, media: Media) {
                Log.i(
                    TAG,
                    "播放器事件回调 onPlayEnd: position = [${position}], media = [${media}]"
                )
                playAnimOnPlaying(false)

            }

            override fun onComplete() {
                Log.i(
                    TAG,
                    "播放器事件回调 onComplete: "
                )
            }

            override fun onPause(position: Int, media: Media) {
                super.onPause(position, media)
                Log.i(
                    TAG,
                    "播放器事件回调 onPause: position = [${position}], media = [${media}]"
                )
                playAnimOnPlaying(false)

            }

            override fun onResume(position: Int, media: Media) {
                super.onResume(position, media)
                Log.i(
                    TAG,
                    "播放器事件回调 onResume: position = [${position}], media = [${media}]"
                )
                playAnimOnPlaying(true)

            }

            override fun onError(position: Int, exception: Exception?) {
                Log.e(TAG, "播放出错了")
                ToastUtils.show("播放出错了${exception?.let { "，${it.message}" } ?: ""}")
                playAnimOnPlaying(false)
            }

        })

    }

    /**
     * 设置跟读评测格式
     */
    private fun initFollowModeView() {
        // Permissions are requested before the speech engine is initialized further down.
        CheckPermissionsUtil(this).requestAllPermission(this)
        lottie_mic_picbook_content_activity.visibility = View.VISIBLE
        lottie_mic_picbook_content_activity.setOnClickListener {
            cancelIdle()

            // 点击时的麦克效果
            val currentFrame = lottie_mic_picbook_content_activity.frame
            if (currentFrame == 0 || currentFrame == 49){
                SimplePlayer.getInstance(this)?.let {
                    if (it.playStatus == PlayerState.PLAYING) {
                        it.pause()
                    }
                }
                startEvaluation()
            } else{
                SingEngineManager.get().stopRecord()
            }

        }

        lottie_play_recording_picbook_content_activity.visibility = View.VISIBLE
        lottie_play_recording_picbook_content_activity.setOnClickListener{
            cancelIdle()
            Log.i(TAG, "耳机 frame=${lottie_play_recording_picbook_content_activity.frame}")

            val currentFrame = lottie_play_recording_picbook_content_activity.frame
            // Frame 0 is the disabled state set by setPlayRecordingButtonDisable, meaning this
            // page has no recording yet.
            if (currentFrame == 0){
                ToastUtils.show("要跟读过才可以听自己的录音哦")
            } else {
                SingEngineManager.get().cancel()
                // While a recording is already loaded in the player, a tap resumes it; otherwise
                // the page's last recording is loaded from its stored path.
                if (isPlayRecording){
                    SimplePlayer.getInstance(this)?.play(true)
                } else{
                    playLastRecording()
                }
            }
        }

        ib_follow_play_picbook_content_activity.visibility = View.VISIBLE
        ib_follow_play_picbook_content_activity.setOnClickListener {
            cancelIdle()
            SingEngineManager.get().cancel()
            playCurrentPageAudio()
        }

        SingEngineManager.get().init(this)
        SingEngineManager.get().addOnResultListener(object : SingEngineLifecycles {
            override fun onRecordBegin() {
                Log.i(TAG, "SingEngineManager回调  onRecordBegin: ")
                runOnUiThread {
                    // 点击时的麦克效果
                    lottie_mic_picbook_content_activity.repeatCount = 0
                    lottie_mic_picbook_content_activity.setMinAndMaxFrame(0, 22)

                    lottie_mic_picbook_content_activity.addAnimatorListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {

                        }

                        override fun onAnimationEnd(animation: Animator) {
                            lottie_mic_picbook_content_activity.removeAnimatorListener(this)
                        }

                        override fun onAnimationCancel(animation: Animator) {
                            lottie_mic_picbook_content_activity.removeAnimatorListener(this)
                        }

                        override fun onAnimationRepeat(animation: Animator) {

                        }
                    })
                    lottie_mic_picbook_content_activity.playAnimation()
                }
            }

            override fun onRecordStop() {
                Log.i(TAG, "SingEngineManager回调  onRecordStop: ")
                runOnUiThread {
                    recordingStopAnimation()
                }
            }

            override fun onRecordPlayOver() {
                Log.i(TAG, "SingEngineManager回调  onRecordPlayOver: ")
            }

            override fun onResult(jsonObject: JSONObject, evalType: Int?) {
                Log.i(
                    TAG,
                    "SingEngineManager回调  onResult: evalType = [${evalType}], jsonObject = [${jsonObject}]"
                )
                // The engine's JSON is parsed into FullEvaluationResultBean; its audioUrl, overall
                // score and word details go into the new result.
                val readBean = GsonUtils.fromJson<FullEvaluationResultBean>(
                    jsonObject.toString(),
                    FullEvaluationResultBean::class.java
                )
                runOnUiThread {
                // 录音地址，整句评分，单词评测，本地录音文件
                val currentResult = createPicbookFollowResult(
                    readBean.audioUrl, readBean.result.overall,
                    readBean.result.details,
                    SingEngineManager.get().getWavePath()
                )
                // Stored on the page bean so that returning to this page restores its stars and
                // lets the user replay the recording.
                getCurrentPicbookContent()?.lastEvaluationResult = currentResult

                val star = evaluationScoreToStar(currentResult.score)
                runOnUiThread {
                    // 更新星星
                    evaluationAndSetStarView(star)

                    val currentItemId = getCurrentPicbookContent()?.bookContentId
                    // 找到当前页
                    val index =
                        mPicbookContent.indexOfFirst { it.bookContentId == currentItemId }
                    // The page is found by bookContentId; -1 (not found) skips the notify. The
                    // payload makes this a partial change, not a full rebind of the item.
                    if (index >= 0) {
                        // 更新当前页
                        vp2_cover_picbook_content_activity.adapter?.notifyItemChanged(
                            index,
                            "payload_text_only"
                        )
                    }
                }

                // 保存本次评测结果
                saveNewFollowScore(currentResult)

                // When the engine gave no local wave path, speakingAudioKey is used as the path to
                // play.
                if (currentResult.readAudioLocalFilePath.isNullOrBlank()){
                    currentResult.readAudioLocalFilePath = currentResult.speakingAudioKey
                } else {
                    uploadVoiceFile(currentResult)
                }

                // 播放本次录音
                if (!currentResult.readAudioLocalFilePath.isNullOrBlank()) {
                    playRecording(currentResult.readAudioLocalFilePath!!)
                } else {
                    startCalculateIdle()
                }
                }

            }

            override fun onCancel() {
                Log.i(TAG, "SingEngineManager回调  onCancel: ")
                runOnUiThread {
                    recordingStopAnimation()
                }
            }

            // Code 70012 gets its own message; every other code is shown in the generic failure
            // text.
            override fun onError(resultBody: ResultBody?) {
                val code = resultBody?.code
                ToastUtils.show(
                    if (code == 70012) "麦克风被占用无法评测，请重试或重启App" else "评测失败，请重试！code:[$code]"
                )
            }

        })

        // Every clip the player finishes, whether page audio or recording, is routed through
        // audioCompletedOnFollowMode.
        SimplePlayer.getInstance(this).setOnCompletionListener(object : OnCompletionListener {
            override fun onComplete() {
                audioCompletedOnFollowMode()
            }
        })
    }

    /**
     * 点亮播放录音按钮
     */
    private fun setPlayRecordingButtonEnable() {

        // Frame 1 is the lit resting frame, which the headphone button's click handler treats as
        // enabled.
        lottie_play_recording_picbook_content_activity.setMinAndMaxFrame(1, 1)
        lottie_play_recording_picbook_content_activity.frame = 1

        lottie_star_play_recording_picbook_content_activity.visibility = View.VISIBLE

    }

    private fun setPlayRecordingButtonDisable() {

        lottie_play_recording_picbook_content_activity.setMinAndMaxFrame(0, 0)
        lottie_play_recording_picbook_content_activity.frame = 0

        // 深色播放按钮
        lottie_star_play_recording_picbook_content_activity.visibility = View.GONE

    }

    /**
     * 一个音频播放结束后进入下一页
     */
    private fun audioCompletedAndNextPage() {

        Log.d(TAG, "播放完进入下一页，当前=${mContentIndex}, count=${mPicbookContent.size}")
        // 如果当前是最后一页
        if (mContentIndex + 1 == mContentCoverViewPager2Adapter.itemCount) {
            mContentCoverViewPager2Adapter.incrementManualItemCount()
        }
        if (!isManualPlayMode) { // 如果时自动播放
            // 延时1s
            mIdleDisposable =
                Observable.timer(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        vp2_cover_picbook_content_activity.currentItem++
                    }
        } else {
            startCalculateIdle()
        }
    }

    /**
     * 跟读模式 音频播放完成：
     * 播放的不是录音时进入评测，播放的是录音时进入下一页，最后一页则提交
     */
    private fun audioCompletedOnFollowMode() {
        Log.i("ModulePicbookContentActivity", "audioCompletedOnFollowMode: isPlayRecording=$isPlayRecording, mContentIndex=$mContentIndex, size=${mPicbookContent.size}")
        // Page audio finishing (isPlayRecording false) starts evaluation. A recording finishing
        // either moves on, or, on the last page, shows the submit button in manual mode or submits
        // in auto mode. For example, with 5 pages, index 4 gives 4 + 1 >= 5 and takes the
        // last-page branch.
        if (!isPlayRecording){
            startEvaluation()
        } else{
            if (mContentIndex + 1 >= mPicbookContent.size){
                if (isManualPlayMode){
                    b_submit_picbook_content_activity.visibility = View.VISIBLE
                    ToastUtils.show("已完成最后一页，如需提交，手动模式下请手动点击右上角提交按钮")
                } else{
                    checkUploadingBeforeSubmit()
                }
            } else {
                audioCompletedAndNextPage()
            }
        }

    }

    private fun postDownloadCompleted() {
        // Only called after a successful load, when mPicbookDetail was known to be non-null.
        presenter.notifyDownloaded(mPicbookDetail!!.bookId)
    }

    private fun postReadCompleted() {
        presenter.notifyPlayed(mPicbookDetail!!.bookId)
    }

    /**
     * 提交跟读评测数据
     */
    private fun submitPicbookFollowRecording() {

        // Posts every collected result in one request. Success opens the completion web page; both
        // success and failure finish the activity.
        presenter.postPicbookFollowRecording(mPicbookFollowResult)
            .compose(Scheduler_main())
            .map {
                it.status
            }
            .subscribe({

                val host = if (BuildConfigHelper.SERVER_URL.contains("dev")) {
                    "web.dev.picturebook.example"
                } else {
                    "web.picturebook.example"
                }

                // Using appendEncodedPath leaves the "#" literal, so the query parameters follow
                // it in the built string.
                var uri: Uri = Uri.Builder().scheme("http")
                    .authority(host)
                    .appendEncodedPath("#/pictureBook")
                    .appendQueryParameter("bookId", mPicbookDetail!!.bookId.toString())
                    .appendQueryParameter(
                        "studentId",
                        ComponentServiceFactory.getInstanceNul().userInfoService.getUserId()
                    )
                    .appendQueryParameter("isAPP", "true")
                    .build()

                // 跳转到完成页面
                ARouter.getInstance()
                    .build("/common/web")
                    .withString("/common/web/url", uri.toString())
                    .navigation()

                finish()
            }, { throwable ->
                Log.e(TAG, "上报评测数据失败", throwable)
                ToastUtils.show("数据上传失败")
                finish()
            })

    }

    private fun playerPauseOrRestart() {

        // Toggles playback. Pausing also starts the idle countdown, because nothing is playing any
        // more.
        SimplePlayer.getInstance(this)?.let {
            if (it.playStatus != PlayerState.PLAYING) {
                it.play(true)
            } else {
                it.pause()
                startCalculateIdle()
            }
        }
    }

    /**
     * getOrNull returns null instead of throwing for index -1 or an index past the list.
     */
    private fun getCurrentPicbookContent() = mPicbookContent.getOrNull(mContentIndex)

    /**
     * 语音评测
     */
    private fun startEvaluation() {
        // A page with no sentence starts recording with an empty reference text.
        SingEngineManager.get().startRecord(getCurrentPicbookContent()?.sentence ?: "",
            1)
    }

    /**
     * 录音、播放动画 切换
     */
    fun playAnimOnPlaying(start: Boolean) {
        // For page audio, the follow-play button's frame animation runs. For a recording, the
        // headphone Lottie loops frames 2–20, or rests on frame 1, and null is returned so the
        // drawable step below does nothing.
        val animView: AppCompatImageButton? =
            if (mContentMode == SELF_READ || mContentMode == FOLLOW) {
                if (!isPlayRecording)
                    ib_follow_play_picbook_content_activity
                else {

                    lottie_play_recording_picbook_content_activity.run {
                        if (start) {
                            setMinAndMaxFrame(2, 20)
                            playAnimation()
                        } else {
                            setMinAndMaxFrame(1, 1)
                            frame = 1
                            pauseAnimation()
                        }
                    }

                    null
                }
            } else null

        animView?.drawable.apply {
            if (this is AnimationDrawable) {
                if (start) {
                    start()
                } else {
                    stop()
                    // Selecting frame 0 after stopping resets the button to its first image.
                    selectDrawable(0)
                }
            }
        }
    }

    private fun startCalculateIdle() {
        // 只在手动播放模式计算 10s 空闲时间
        // 添加定时任务
        if (isManualPlayMode) {
            // Any timer already pending is disposed first, so that only one 10 s countdown is ever
            // live.
            if (mIdleDisposable != null && !mIdleDisposable!!.isDisposed) {
                mIdleDisposable!!.dispose()
            }
            // After 10 s with no interaction, the swipe hint appears; cancelIdle clears it.
            mIdleDisposable = Observable.timer(10, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    showIdleView()
                }, {
                    it.printStackTrace()
                })

        } else {
            dismissIdleView()
        }
    }

    private fun cancelIdle() {
        // 拖动和播放 都取消掉 定时任务
        if (mIdleDisposable != null && !mIdleDisposable!!.isDisposed) {
            mIdleDisposable!!.dispose()
        }
        dismissIdleView()
    }

    /**
     * 空闲提示的手势动画
     */
    private var mHandObjectAnimator: ObjectAnimator? = null

    private fun showIdleView() {

        fl_tips_picbook_content_activity.changeVisible(true)

        Log.i(
            TAG,
            "iv_slide_bg_picbook_content_activity.width=${iv_slide_bg_picbook_content_activity.width}"
        )
        // 开启动画
        if (mHandObjectAnimator == null) {
            // Built once, using the slide background's width at first display. For a width of 500
            // px, the hand moves from 0 to -410 px over 1200 ms, repeating after a 500 ms start
            // delay.
            mHandObjectAnimator = ObjectAnimator.ofFloat(
                iv_hand_picbook_content_activity,
                "translationX",
                0f,
                -iv_slide_bg_picbook_content_activity.width * 0.82f
            ).setDuration(1200)

            mHandObjectAnimator?.repeatCount = ObjectAnimator.INFINITE
            mHandObjectAnimator?.repeatMode = ObjectAnimator.RESTART
            mHandObjectAnimator?.startDelay = 500

        }

        mHandObjectAnimator?.start()

    }

    private fun dismissIdleView() {

        fl_tips_picbook_content_activity.changeVisible(false)

        // Calling end before cancel puts the hand back at its final animated position.
        if (mHandObjectAnimator != null && mHandObjectAnimator!!.isStarted) {
            mHandObjectAnimator!!.end()
            mHandObjectAnimator!!.cancel()
        }
    }

    private fun playCurrentPageAudio() {
        Log.i(TAG, "播放绘本音频: url=${getCurrentPicbookContent()?.audioUrl}")
        runOnUiThread {
            // Resetting the player and clearing isPlayRecording makes the completion handler treat
            // the next clip as page audio.
            SimplePlayer.getInstance(this)?.pause()
            SimplePlayer.getInstance(this)?.reset()
            isPlayRecording = false
            SimplePlayer.getInstance(this).autoPlay(getCurrentPicbookContent()?.audioUrl)
        }

    }

    /**
     * 播放当前页最后一次的录音
     */
    private fun playLastRecording() {
        Log.i(
            TAG,
            "播放最后一次的录音: path=${getCurrentPicbookContent()?.lastEvaluationResult?.readAudioLocalFilePath}"
        )
        getCurrentPicbookContent()?.lastEvaluationResult?.readAudioLocalFilePath?.let {
            playRecording(it)
        }
    }

    private fun playStarSoundEffect(star: Int) {
        // Star counts above 2 pick the excellent sound, 1–2 pick the good one, and 0 or less picks
        // try-again. isPlayRecording is set, so the effect's completion is handled like a
        // recording's.
        mCurrentPageStars = star
        runOnUiThread {

            SimplePlayer.getInstance(this)?.pause()
            SimplePlayer.getInstance(this)?.reset()
            isPlayRecording = true
            SimplePlayer.getInstance(this)
                .autoPlayAsset(
                    if (star > 2) "sound/record_excellent.m4a"
                    else if (star > 0) "sound/record_good.m4a"
                    else "sound/try_again.mp3"
                )
        }
    }


    private fun playRecording(readAudioLocalFilePath: String) {
        Log.i(
            TAG,
            "播放指定录音: readAudioLocalFilePath = [${readAudioLocalFilePath}]"
        )
        runOnUiThread {

            SimplePlayer.getInstance(this)?.pause()
            SimplePlayer.getInstance(this)?.reset()

            // Set before playback starts, so the completion callback treats this clip as the
            // user's recording.
            isPlayRecording = true
            SimplePlayer.getInstance(this).autoPlayFile(readAudioLocalFilePath)
        }
    }

    /**
     * 上传录音文件
     */
    private fun uploadVoiceFile(result: PicbookFollowResultBean) {
        // Incremented before the upload starts, so checkUploadingBeforeSubmit sees it as pending
        // at once.
        mVoiceUploadingNum.incrementAndGet()
        val file = File(result.readAudioLocalFilePath)
        // The upload goes through RetryWithDelay. On success, the returned URL is written into the
        // same result object already held in mPicbookFollowResult.
        OssHelper.upload(this, file.name, result.readAudioLocalFilePath)
            .retryWhen(RetryWithDelay(2, 2000))
            .compose(RxSchedulerHelper.io_main())
            .subscribe({
                result.speakingAudioKey = it.data.url
                mVoiceUploadingNum.decrementAndGet()
            }, {
                Log.e(TAG, "uploadVoiceFile ${it.message}")
                mVoiceUploadingNum.decrementAndGet()
            })
    }

    private fun checkUploadingBeforeSubmit() {
        if (isSubmitting) return
        isSubmitting = true
        ToastUtils.show("上传数据中，请稍候")
        // Waits for pending uploads by checking every 200 ms for at most 20 ticks (t = 0..19,
        // about 3.8 s). It submits when the count hits zero or at tick 19, whichever comes first;
        // accepted then stops further ticks.
        if (mVoiceUploadingNum.get() > 0) {
            Log.d(TAG, "checkUploading mVoiceUploadNum=${mVoiceUploadingNum.get()}")
            var accepted = false
            // 循环监听
            val sampleTimes = 20L
            Observable
                .interval(0, 200, TimeUnit.MILLISECONDS)
                .take(sampleTimes)
                .takeWhile {
                    !accepted
                }
                .subscribe { t: Long? ->
                    Log.d(TAG, "interval checkUploadingBeforeSubmit t=${t}")
                    if (mVoiceUploadingNum.get() == 0 || (t!=null && t == sampleTimes - 1)) {
                        accepted = true
                        submitPicbookFollowRecording()
                    }
                }

        } else {
            submitPicbookFollowRecording()
        }
    }

    private fun createPicbookFollowResult(
        audioUrl: String? = null,
        score: Int = 0,
        wordList: MutableList<FullEvaluationResultBean.Result.Detail>? = null,
        readAudioLocalFilePath: String? = null
    ): PicbookFollowResultBean {
        // The id falls back to 0 when no page is current.
        return PicbookFollowResultBean(getCurrentPicbookContent()?.bookContentId ?: 0,
            audioUrl,
            score,
            wordList,
            readAudioLocalFilePath)
    }


    /**
     * 保存本次评测数据
     * 因为 评测结果 有更新人的行为（左右拖动） 所以 结果会变  多种结果都保存
     */
    private fun saveNewFollowScore(currentResult: PicbookFollowResultBean) {

        // An entry counts as a duplicate only when both the page id and speakingAudioKey match.
        // The same page can therefore hold several results, one for each distinct recording.
        val hasExisted = mPicbookFollowResult.any {
            it.bookContentId == currentResult.bookContentId &&
                    // 当前页面的录音不同 算作不同结果
                    it.speakingAudioKey == currentResult.speakingAudioKey
        }
        if (!hasExisted) {
            mPicbookFollowResult.add(currentResult)
        }

    }


    private fun deleteLocalCacheData() {

    }

    /**
     * 分数转星级：大于80 三星，大于60 两星，其余一星
     */
    private fun evaluationScoreToStar(score: Int): Int {
        // Worked values: 85 gives 3, 70 gives 2, and 60 gives 1, because the comparisons are
        // strict.
        return when {
            score > 80 -> {
                3
            }
            score > 60 -> {
                2
            }
            else -> {
                1
            }
        }
    }

    /**
     * Also lights the recording button, since stars are only shown for a page that has a result.
     */
    private fun evaluationAndSetStarView(star: Int) {
        // 点亮播放录音按钮
        setPlayRecordingButtonEnable()

        // The star count (1–3 from evaluationScoreToStar) picks the Lottie asset folder, which
        // holds data.json and an images subfolder.
        val lottiePath = "lottie/picbook_star${star}"
        lottie_star_play_recording_picbook_content_activity.let {
            it.imageAssetsFolder = "${lottiePath}/images"
            it.setAnimation("${lottiePath}/data.json")
            it.playAnimation()
        }

    }

    private fun recordingStopAnimation() {
        // 点击时的麦克效果
        if (lottie_mic_picbook_content_activity.isAnimating
            || (lottie_mic_picbook_content_activity.frame != 0
            && lottie_mic_picbook_content_activity.frame != 49)
        ) {

            // The mic stays disabled while the stop segment (frames 38–50) plays. This blocks a
            // new recording from starting mid-animation; the listener re-enables it on end or
            // cancel.
            lottie_mic_picbook_content_activity.isEnabled = false

            lottie_mic_picbook_content_activity.cancelAnimation()
            lottie_mic_picbook_content_activity.setMinAndMaxFrame(38, 50) // 停止动画

            lottie_mic_picbook_content_activity.repeatCount = 0
            lottie_mic_picbook_content_activity.addAnimatorListener(object : Animator.AnimatorListener{
                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    lottie_mic_picbook_content_activity.let {
                        it.removeAnimatorListener(this)
                        it.isEnabled = true
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                    lottie_mic_picbook_content_activity.let {
                        it.removeAnimatorListener(this)
                        it.isEnabled = true
                    }
                }

                override fun onAnimationRepeat(animation: Animator) {

                }

            })
            lottie_mic_picbook_content_activity.playAnimation()

        }

    }
}
