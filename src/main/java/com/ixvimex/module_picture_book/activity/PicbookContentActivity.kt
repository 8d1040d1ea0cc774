/*
 * Plays one picture book page by page, either as a read-along player or as a follow-reading
 * session that records and scores the child's voice. The book detail arrives as an intent extra;
 * initData fetches the page list, fills a per-book cache directory, rewrites page URLs to local
 * paths, and only then builds the pager in initPicbook. Page changes, the shared SimplePlayer's
 * completion listener and the SingEngineManager result callback drive one another: page audio
 * ends, recording starts, the scored recording plays back, and then the next page or the submit
 * step follows. isPlayRecording tells these steps apart, and mContentIndex names the current page.
 * mPicbookFollowResult collects the scores that are posted to the server before a web page opens.
 */
package com.ixvimex.module_picture_book.activity

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatToggleButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2

import com.airbnb.lottie.LottieAnimationView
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
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * Acts as the PicbookPlayView for its presenter, but it also subscribes to the presenter's
 * observables directly. It gives the base activity its layout id and no toolbar.
 */
class PicbookContentActivity : BaseCompatActivity(), PicbookPlayView {

    override fun setCustomerViewId(): Int? {
        return R.layout.activity_picbook_content
    }

    override fun setToolBar(): ToolBar? {
        return null
    }

    /**
     * Read from the intent on first access. It is null when the extra is missing, and then
     * initData exits through errorReturnFinish.
     */
    private val mPicbookDetail: PicbookDetailBean? by lazy {
        intent.getParcelableExtra<PicbookDetailBean>("extra_picbook_detail")
    }
    /**
     * Holds READ or FOLLOW and is overwritten in onCreate from EXTRA_PICBOOK_CONTENT_MODE. Any
     * other value leaves the pager without either mode's buttons or completion listener.
     */
    private var mContentMode: Int = READ
    /**
     * Assigned on the main thread once loading succeeds. onDestroy checks isInitialized, so player
     * and engine cleanup runs only after the pager setup could have configured them.
     */
    private lateinit var mPicbookContent: ArrayList<PicbookContentBean>
    /**
     * Starts at -1 so the first onPageSelected(0) is not mistaken for a repeat of the current
     * page. While it is -1, mCurrentPicbookContent is null.
     */
    private var mContentIndex: Int = -1
    private val mCurrentPicbookContent: PicbookContentBean?
        get() = mPicbookContent.getOrNull(mContentIndex)
    /**
     * Holds whichever timer was started last: the one-second auto-advance timer or the
     * eight-second idle-hint timer. cancelIdle and onDestroy dispose it.
     */
    private var mIdleDisposable: Disposable? = null
    private var mLoadDisposable: Disposable? = null
    /**
     * Kept so onDestroy can unregister the same callback instance from the pager.
     */
    private var mPageChangeCallback: ViewPager2.OnPageChangeCallback? = null
    /**
     * Created in initPicbook over mPicbookContent. audioCompletedAndNextPage grows its item count
     * as pages finish.
     */
    private lateinit var mContentCoverViewPager2Adapter: PicbookContentCoverViewPager2Adapter
    /**
     * True while the player holds the child's recording or a feedback sound rather than page
     * audio. The shared completion listener and playAnimOnPlaying branch on it.
     */
    private var isPlayRecording: Boolean = false
    /**
     * Built on the first showIdleView and reused afterwards. Its slide distance is fixed from the
     * slide background width measured at that moment.
     */
    private var mHandObjectAnimator: ObjectAnimator? = null
    /**
     * Mirrors the mode toggle. When true, finished pages wait for a swipe and show an idle hint
     * instead of auto-advancing, and the last follow page waits for the submit button.
     */
    private var isManualPlayMode: Boolean = false

    /**
     * 跟读数据（所有跟读内容的评测结果）
     * 零、SingEngineManager的OnResultListener回调
     * 1、每次跟读结束会将本次跟读的结果保存在mPicbookFollowResult中
     * 2、提交时会将mPicbookFollowResult上报服务器
     */
    private var mPicbookFollowResult: MutableList<PicbookFollowResultBean> = mutableListOf()

    /**
     * 本页或本次跟读中获得的星级
     */
    private var mCurrentPageStars = 0
    /**
     * Set to 1 on each page selection and raised by playAndFollowAgain.
     */
    private var mCurrentPageTimes = 0


    /**
     * 0、资源下载
     * 1、跟读内容展示
     * 2、生成跟读数据（所有跟读内容的评测结果）
     * 3、上传跟读数据
     * 4、结束当前页面
     */




    companion object {
        const val TAG = "PicbookContentActivity"
        /**绘本内容页模式 */
        const val EXTRA_PICBOOK_CONTENT_MODE = "picbook_content_mode"
        /**跟读模式 */
        const val FOLLOW = 2
        /** 伴读模式（本质是绘本播放模式） */
        const val READ = 1
        val BLACK = Color.parseColor("#0C0D10")
        val GREEN = Color.parseColor("#35C137")

        /**
         * Starts this screen in FOLLOW mode. It does not put extra_picbook_source_type, so
         * onResume logs a warning and records no study time for launches made this way.
         */
        fun startFollowPicbook(context: Context, picbookDetail: PicbookDetailBean) {
            val intent = Intent(context, PicbookContentActivity::class.java)
            intent.putExtra(EXTRA_PICBOOK_CONTENT_MODE, FOLLOW)
            /** 选择的绘本详细信息 */
            intent.putExtra("extra_picbook_detail", picbookDetail)
            context.startActivity(intent)
        }
    }

    /**
     * Shared failure exit: it logs, shows the given text (or a default message when null) as a
     * toast, and closes the screen.
     */
    fun errorReturnFinish(string: String? = null) {
        Log.e(TAG, "errorReturnFinish=$string")
        ToastUtils.show(string ?: "获取绘本失败，请重新打开")
        finish()
    }

    /** 正在上传中的录音数量 */
    @Volatile
    var mVoiceUploadingNum: AtomicInteger = AtomicInteger(0)
    /**
     * Set by checkUploadingBeforeSubmit and never cleared here, so at most one submission runs per
     * screen.
     */
    private var isSubmitting = false
    /**
     * Created on first use, with this activity as its view.
     */
    val presenter by lazy { PicbookPlayPresenter(this) }

    /**
     * Rx timers and the idle animator are stopped first. Then the pager callback and the player's
     * listeners are removed before reset, so no callback reaches this finishing activity. Audio
     * focus is released in every case, to balance the request made in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        mLoadDisposable?.dispose()
        mIdleDisposable?.dispose()
        mHandObjectAnimator?.cancel()
        // Before loading succeeds, the pager never received the callback and the engine was never
        // initialised, so this whole block is skipped.
        if (::mPicbookContent.isInitialized) {
            mPageChangeCallback?.let {
                findViewById<ViewPager2>(R.id.vp2_cover_picbook_content_activity)
                    .unregisterOnPageChangeCallback(it)
            }
            SimplePlayer.getInstance(this@PicbookContentActivity).setOnCompletionListener(null)
            SimplePlayer.getInstance(this@PicbookContentActivity).setPlayCallBack(null)
            SimplePlayer.getInstance(this@PicbookContentActivity).reset()
            SingEngineManager.get().release()
        }
        AudioFocusManager.get(this@PicbookContentActivity).releaseAudioFocus()
    }

    /**
     * Focus is requested before loading starts. initData begins the network and download work, and
     * initView only wires the close button; the pager is built later, once content arrives.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AudioFocusManager.get(this@PicbookContentActivity).requestFocus()
        // A missing extra means READ.
        mContentMode = intent.getIntExtra(EXTRA_PICBOOK_CONTENT_MODE, READ)
        initData()
        initView()
    }

    override fun onResume() {
        super.onResume()
        // The source type comes from an extra that startFollowPicbook never sets. A value of -1,
        // or any value of 0 or below, returns here without touching StudyTimeRecordUtil.
        val contentType = intent?.getIntExtra("extra_picbook_source_type", -1) ?: -1
        if (contentType <= 0) {
            Log.w(
                TAG, "获取type失败: 绘本来源类型=$contentType, mContentMode=$mContentMode"
            )
            return
        }
        // Types 1 and 4 change the stage of the last record using a mode-dependent value. Type 6
        // starts a new record keyed by book id. Every other positive type is only logged.
        when (contentType) {
            1 -> StudyTimeRecordUtil.changeStageLastRecord(
                if (mContentMode == READ) {
                    54
                } else {
                    55
                }
            )
            4 -> StudyTimeRecordUtil.changeStageLastRecord(
                if (mContentMode == READ) {
                    54
                } else {
                    55
                }
            )

            6 -> {
                // With no detail or no book id, type 6 starts nothing.
                mPicbookDetail?.bookId?.let {
                    StudyTimeRecordUtil.startRecord(
                        it.toLong(),
                        contentType,
                        if (mContentMode == READ) {
                            16
                        } else {
                            15
                        }
                    )
                }
            }

            else -> Log.w(
                TAG, "跳空请检查！！: 绘本来源类型=$contentType, mContentMode=$mContentMode"
            )
        }
    }

    /**
     * Stops the study-time record on every pause, whatever source type started it.
     */
    override fun onPause() {
        super.onPause()
        StudyTimeRecordUtil.stopRecord()
    }

    /**
     * Two streams run side by side: a cosmetic progress ticker and the real load. The load runs on
     * the io scheduler and blocks there while missing files download, so the ticker is the only
     * progress shown until the final 100.
     */
    private fun initData() {
        // intervalRange(0, 95, 0, 50 ms) emits 0 through 94, one value every 50 ms. The bar
        // therefore reaches 94% in about 4.7 seconds and stays there if downloading is still
        // running.
        val downloadProgressDisposable = Observable.intervalRange(
            0L, 95L, 0L, 50L, TimeUnit.MILLISECONDS
        ).compose(RxSchedulerHelper.io_main()).subscribe {
            updateDownloadProgress(it.toInt())
        }

        val disposable = mPicbookDetail?.let { detail ->
            presenter.getPicbookContentByBookId(detail.bookId)
                .subscribeOn(Schedulers.io())
                .map { it.data }.map { picbookContentList: List<PicbookContentBean> ->
                    picbookContentList.toMutableList()
                }
                .map { picbookContentList: MutableList<PicbookContentBean> ->
                    val id: Int? = mPicbookDetail?.bookId
                    // Cache files are grouped in one directory per book id under
                    // getPicbookCacheDir().
                    val picbookIDCacheDir = File(getPicbookCacheDir(), id.toString())
                    // The first pass lists what is missing and, for files already cached, rewrites
                    // the bean URLs to local paths.
                    val needDownloadList = getNonExistentFileList(picbookIDCacheDir, picbookContentList)
                    if (needDownloadList.isNotEmpty()) {
                        Log.d(TAG, "needDownloadList=${needDownloadList}")
                        downloadRes(picbookIDCacheDir, needDownloadList)
                        // The result is discarded; this second pass runs only for its side effect
                        // of pointing beans at newly downloaded files whose names match the end of
                        // the URL. A resource that failed to download keeps its remote URL.
                        getNonExistentFileList(picbookIDCacheDir, picbookContentList)
                    }
                    picbookContentList
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ picbookContent ->
                    updateDownloadProgress(100)
                    // The cast relies on toMutableList having produced an ArrayList. The beans
                    // inside already carry local paths wherever files were found.
                    mPicbookContent = picbookContent as ArrayList<PicbookContentBean>
                    // The ticker is stopped on both outcomes, so it cannot overwrite the final 100
                    // or keep running after an error.
                    downloadProgressDisposable.dispose()
                    // Reports the download to the server before the pager is shown.
                    postDownloadCompleted()
                    swichPageAfterDownloaded()
                }, {
                    downloadProgressDisposable.dispose()
                    errorReturnFinish(it.message)
                })
        }
        // Stored so onDestroy can dispose it if the screen closes mid-load.
        mLoadDisposable = disposable
        /**mPicbookDetail为空时disposable为null，直接提示并退出。*/
        disposable ?: errorReturnFinish("绘本数异常")
    }

    private fun initView() {
        // The close button stops the downloader and finishes the activity. onDestroy then disposes
        // the load subscription.
        findViewById<ImageView>(R.id.iv_download_close)?.setOnClickListener {
            Downloader.get()?.stop()
            finish()
        }
    }

    /**
     * Fills both the bar and the percent label from the same value.
     */
    private fun updateDownloadProgress(progress: Int) {
        findViewById<ProgressBar>(R.id.pb_download_loading)?.progress = progress
        findViewById<TextView>(R.id.tv_download_percent)?.text =
            getString(R.string.download_percent, progress)
    }

    /**
     * Swaps the download panel for the book layout once the pages are known. initPicbook is
     * launched on the main scope because it works on views and the player.
     */
    private fun swichPageAfterDownloaded() {
        findViewById<View>(R.id.layout_download).switchVisible(false)
        findViewById<ConstraintLayout>(R.id.layout_root_picbook).switchVisible(true)
        findViewById<ImageView>(R.id.b_back_picbook_content_activity)
            .setOnClickListener { finish() }
        MainScope().launch { initPicbook() }
    }

    /**
     * Builds the list of URLs still missing from the cache. As a side effect, it rewrites each
     * bean's imageUrl or audioUrl to the absolute path of a cached file whose name ends the URL.
     * Example: an audioUrl ending in p3.mp3, with p3.mp3 in the directory, becomes that file's
     * absolute path, and nothing is queued. Null or blank URLs are skipped.
     */
    private fun getNonExistentFileList(
        picbookIDCacheDir: File, picbookContentList: List<PicbookContentBean>
    ): MutableList<String> {
        val needDownloadList = mutableListOf<String>()
        if (picbookIDCacheDir.exists()) {
            picbookContentList.forEach {
                it.imageUrl?.let { url ->
                    if (url.isNotBlank()) {
                        // listFiles returns every file whose name is a suffix of the URL, and the
                        // first match wins. An empty array means the resource must be downloaded.
                        val file = picbookIDCacheDir.listFiles { pathname ->
                            url.endsWith(pathname.name)
                        }
                        if (file.isEmpty()) {
                            needDownloadList.add(url)
                        } else {
                            it.imageUrl = file[0].absolutePath
                        }
                    }
                }

                it.audioUrl?.let { url ->
                    if (url.isNotBlank()) {
                        val file = picbookIDCacheDir.listFiles { pathname ->
                            url.endsWith(pathname.name)
                        }
                        if (file.isEmpty()) {
                            needDownloadList.add(url)
                        } else {
                            it.audioUrl = file[0].absolutePath
                        }
                    }
                }
            }
        } else {
            // A new directory holds nothing, so every non-blank URL is queued. mkdirs runs after
            // listing so the download step has a place to write.
            picbookContentList.forEach {
                it.imageUrl?.let { url -> if (url.isNotBlank()) needDownloadList.add(url) }
                it.audioUrl?.let { url -> if (url.isNotBlank()) needDownloadList.add(url) }
            }
            picbookIDCacheDir.mkdirs()
        }
        return needDownloadList
    }

    /**
     * Runs synchronously on the calling io thread. A download that returns false is only logged,
     * so the caller's rescan decides which beans end up local.
     */
    @Throws(IOException::class)
    private fun downloadRes(picbookIDCacheDir: File, needDownloadList: MutableList<String>) {
        if (needDownloadList.isEmpty()) {
            return
        }
        // A file sitting where the directory should be causes a throw. RxJava routes that to the
        // error branch of initData, which closes the screen.
        if (picbookIDCacheDir.isFile) {
            throw IOException("指定存储的目录是个文件")
        }
        needDownloadList.forEach {
            val downloaded = Downloader.syncDownloadAnything(it, picbookIDCacheDir.absolutePath)
            Log.d(TAG, "${it}下载${if (downloaded) "成功" else "失败"}")
        }
    }

    /**
     * Called once after loading. It wires the toggle and submit button, builds the pager, installs
     * the page callback, sets up the mode-specific controls and listeners, and finally sets the
     * playback callback that animates the play buttons.
     */
    private fun initPicbook() {

        findViewById<AppCompatToggleButton>(R.id.tb_play_mode_picbook_content_activity)
            .setOnCheckedChangeListener { _, isChecked -> isManualPlayMode = isChecked }

        findViewById<AppCompatButton>(R.id.b_submit_picbook_content_activity)
            .setOnClickListener {
                checkUploadingBeforeSubmit()
            }

        // Looping is off, so each page's audio ends and fires the completion listener that drives
        // the flow.
        SimplePlayer.getInstance(this@PicbookContentActivity).setLooping(false)
        findViewById<ViewPager2>(R.id.vp2_cover_picbook_content_activity)
            .orientation = ViewPager2.ORIENTATION_HORIZONTAL
        mContentCoverViewPager2Adapter = PicbookContentCoverViewPager2Adapter(mPicbookContent)
        findViewById<ViewPager2>(R.id.vp2_cover_picbook_content_activity).adapter =
            mContentCoverViewPager2Adapter

        // Each real page change resets the idle hint, re-enables swiping, updates the index label,
        // and restarts playback from the new page's audio.
        mPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                Log.i(TAG, "onPageSelected: position = [${position}]")
                // ViewPager2 can report the same position again. Ignoring it keeps the current
                // audio and follow state intact.
                if (mContentIndex == position) {
                    return
                }
                mContentIndex = position
                cancelIdle()
                findViewById<FrameLayout>(R.id.fl_tips_picbook_content_activity).changeVisible(
                    false
                )
                findViewById<ViewPager2>(R.id.vp2_cover_picbook_content_activity).isEnabled = true
                findViewById<TextView>(R.id.tv_index_picbook_content_activity).text =
                    "${position + 1}/${mPicbookContent.size}"

                // In follow mode, each page change resets the counters, stores a score-0
                // placeholder for the page, and cancels any running evaluation. The headphone
                // button and stars are then restored from the page's lastEvaluationResult if the
                // page was followed before.
                if (mContentMode == FOLLOW) {
                    isPlayRecording = false
                    mCurrentPageTimes = 1
                    mCurrentPageStars = 0
                    saveNewFollowScore(createPicbookFollowResult())
                    SingEngineManager.get().cancel()
                    /**判断是否之前已经跟读过*/
                    if (mCurrentPicbookContent?.lastEvaluationResult == null) {
                        setPlayRecordingButtonDisable()
                    } else {
                        // A stored score is turned back into 1 to 3 stars and replayed, which also
                        // re-enables the headphone button.
                        val evaluationScoreToStar =
                            evaluationScoreToStar(
                                mCurrentPicbookContent?.lastEvaluationResult?.score ?: 0
                            )
                        evaluationAndSetStarView(evaluationScoreToStar)
                    }
                }
                // Runs in both modes; the completion of this audio continues the read or follow
                // flow.
                playCurrentPageAudio()
            }
        }
        findViewById<ViewPager2>(R.id.vp2_cover_picbook_content_activity)
            .registerOnPageChangeCallback(mPageChangeCallback!!)
        // There is no else branch: a mode other than READ or FOLLOW gets no buttons and no
        // completion listener.
        when (mContentMode) {
            READ -> initReadModeView()
            FOLLOW -> initFollowModeView()
        }
        // The start, resume, pause, end and error callbacks toggle the play-button animation.
        // Completion here only logs, because the flow is driven by the separate
        // OnCompletionListener.
        SimplePlayer.getInstance(this@PicbookContentActivity).setPlayCallBack(object :
            PlayCallBack {
            override fun onPlayStart(position: Int, media: Media?) {
                Log.i(
                    TAG,
                    "播放器事件回调 onPlayStart: position = [${position}], media = [${media}]"
                )
                playAnimOnPlaying(true)
            }

            override fun onPlayEnd(position: Int, media: Media?) {
                Log.i(TAG, "播放器事件回调 onPlayEnd: position = [${position}], media = [${media}]")
                playAnimOnPlaying(false)
            }

            override fun onComplete() {
                Log.i(TAG, "播放器事件回调 onComplete: ")
            }

            override fun onPause(position: Int, media: Media?) {
                super.onPause(position, media)
                Log.i(TAG, "播放器事件回调 onPause: position = [${position}], media = [${media}]")
                playAnimOnPlaying(false)
            }

            override fun onResume(position: Int, media: Media?) {
                super.onResume(position, media)
                Log.i(TAG, "播放器事件回调 onResume: position = [${position}], media = [${media}]")
                playAnimOnPlaying(true)
            }

            override fun onError(position: Int, exception: java.lang.Exception?) {
                Log.e(TAG, "播放出错了")
                ToastUtils.show("播放出错了${exception?.let { "，${it.message}" } ?: ""}")
                playAnimOnPlaying(false)
            }
        })
    }


    /**
     * Frame 1 of the headphone animation is its usable state. The headphone click handler tests
     * for frame 0, so these frames also act as the enable flag.
     */
    private fun setPlayRecordingButtonEnable() {
        findViewById<LottieAnimationView>(R.id.lottie_play_recording_picbook_content_activity)
            .setMinAndMaxFrame(1, 1)
        findViewById<LottieAnimationView>(R.id.lottie_play_recording_picbook_content_activity)
            .frame = 1
        findViewById<LottieAnimationView>(R.id.lottie_star_play_recording_picbook_content_activity)
            .visibility = View.VISIBLE
    }

    /**
     * Used for pages never followed. Frame 0 marks the headphone as unusable, and the star view is
     * hidden because there is no score to show.
     */
    private fun setPlayRecordingButtonDisable() {
        findViewById<LottieAnimationView>(R.id.lottie_play_recording_picbook_content_activity)
            .setMinAndMaxFrame(0, 0)
        findViewById<LottieAnimationView>(R.id.lottie_play_recording_picbook_content_activity)
            .frame = 0
        findViewById<LottieAnimationView>(R.id.lottie_star_play_recording_picbook_content_activity)
            .visibility = View.GONE
    }

    /**
     * Shared by read mode and follow mode after the last sound of a page ends.
     */
    private fun audioCompletedAndNextPage() {
        Log.d(TAG, "播放完进入下一页，当前=${mContentIndex}, count=${mPicbookContent.size}")
        val itemCount = mContentIndex + 1
        // Example: on index 2 with the adapter reporting 3 items, the adapter is asked to expose
        // one more item so the next page can be reached.
        if (itemCount==mContentCoverViewPager2Adapter.itemCount) {
            mContentCoverViewPager2Adapter.incrementManualItemCount()
        }
        // Auto mode moves to the next item after one second on the main thread. Manual mode leaves
        // the page in place and arms the idle hint.
        if (!isManualPlayMode) {
            mIdleDisposable =
                Observable.timer(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        findViewById<ViewPager2>(R.id.vp2_cover_picbook_content_activity)
                            .setCurrentItem(
                                findViewById<ViewPager2>(R.id.vp2_cover_picbook_content_activity).currentItem + 1
                            )
                    }
        } else {
            startCalculateIdle()
        }
    }

    /**
     * One completion listener covers both page audio and recording playback, so isPlayRecording
     * decides the next step. After page audio, the child is recorded; after the recording is
     * heard, the book moves on or submits.
     */
    private fun audioCompletedOnFollowMode() {
        Log.i(
            TAG, """audioCompletedOnFollowMode: isPlayRecording=$isPlayRecording, mContentIndex=$mContentIndex, size=${mPicbookContent.size}"""
        )
        if (isPlayRecording) {
            // Example: with 10 pages, index 9 is the last page, since 9 + 1 >= 10.
            if ((mContentIndex + 1) >= mPicbookContent.size) {
                // Manual mode reveals the submit button and waits; auto mode submits straight
                // away.
                if (isManualPlayMode) {
                    findViewById<AppCompatButton>(R.id.b_submit_picbook_content_activity).visibility = View.VISIBLE
                    ToastUtils.show("已完成最后一页，如需提交，手动模式下请手动点击右上角提交按钮")
                } else {
                    checkUploadingBeforeSubmit()
                }
            } else {
                audioCompletedAndNextPage()
            }
        } else {
            startEvaluation()
        }
    }

    /**
     * Counts another attempt at the current page and replays its audio, which in follow mode leads
     * back to recording.
     */
    private fun playAndFollowAgain() {
        mCurrentPageTimes += 1
        playCurrentPageAudio()
    }

    /**
     * Both notifications force-unwrap the detail. They are reached only after loading, and loading
     * requires the detail to be present.
     */
    private fun postDownloadCompleted() {
        presenter.notifyDownloaded(mPicbookDetail!!.bookId)
    }

    private fun postReadCompleted() {
        presenter.notifyPlayed(mPicbookDetail!!.bookId)
    }

    /**
     * Posts every collected result. On success it opens the book's web page; on failure it shows a
     * toast; the screen finishes in both cases. The mapped status is not inspected, so any
     * successful response leads to the web page.
     */
    private fun submitPicbookFollowRecording() {
        presenter.postPicbookFollowRecording(mPicbookFollowResult).compose(Scheduler_main())
            .map { it.status }.subscribe({
                // The host depends on whether the configured server URL contains "dev".
                val authority = if (BuildConfigHelper.SERVER_URL.contains("dev")) {
                    "web.dev.picbook.example"
                } else {
                    "web.picbook.example"
                }
                val url =
                    Uri.Builder()
                        .scheme("http")
                        .authority(authority)
                        .appendEncodedPath("#/pictureBook")
                        .appendQueryParameter("bookId", mPicbookDetail!!.bookId.toString())
                        .appendQueryParameter(
                            "studentId",
                            ComponentServiceFactory.getInstanceNul().userInfoService.getUserId()
                        )
                        .appendQueryParameter("isAPP", "true")
                // Opens the URL through the /common/web route, passing it under the
                // /common/web/url key.
                ARouter.getInstance().build("/common/web").withString(
                    "/common/web/url",
                    url.build().toString()
                )
                    .navigation()
                finish()
            }, {
                Log.e(TAG, "上报评测数据失败", it)
                ToastUtils.show("数据上传失败")
                finish()
            })
    }

    /**
     * Read mode has a single play/pause button and moves through pages on audio completion until
     * the book ends.
     */
    private fun initReadModeView() {
        findViewById<AppCompatImageButton>(R.id.ib_read_play_picbook_content_activity)
            .visibility = View.VISIBLE

        findViewById<AppCompatImageButton>(R.id.ib_read_play_picbook_content_activity)
            .setOnClickListener {
                cancelIdle()
                playerPauseOrRestart()
            }

        SimplePlayer.getInstance(this@PicbookContentActivity)
            .setOnCompletionListener(object : OnCompletionListener {
                override fun onComplete() {
                    // Example: with 5 pages, items 0 to 3 advance. Item 4 reports the book as
                    // played, opens the finish screen with the same detail, and closes this one.
                    if (findViewById<ViewPager2>(R.id.vp2_cover_picbook_content_activity).currentItem + 1 < mPicbookContent.size) {
                        audioCompletedAndNextPage()
                    } else {
                        postReadCompleted()
                        startActivity(
                            Intent(this@PicbookContentActivity, PicbookReadFinishActivity::class.java).apply {
                                putExtra("extra_picbook_detail", mPicbookDetail as Parcelable?)
                            })
                        finish()
                    }
                }
            })
    }

    /**
     * Any state other than PLAYING resumes with play(true). Pausing arms the idle hint, which only
     * appears in manual mode.
     */
    private fun playerPauseOrRestart() {
        if (SimplePlayer.getInstance(this@PicbookContentActivity).playStatus != PlayerState.PLAYING) {
            SimplePlayer.getInstance(this@PicbookContentActivity).play(true)
        } else {
            SimplePlayer.getInstance(this@PicbookContentActivity).pause()
            startCalculateIdle()
        }
    }

    /**
     * Follow mode adds three controls: the mic starts or stops recording, the headphone replays
     * the child's recording, and the play button replays the page audio. It also initialises the
     * engine, registers result callbacks, and sets a completion listener that routes into
     * audioCompletedOnFollowMode.
     */
    private fun initFollowModeView() {
        CheckPermissionsUtil(this@PicbookContentActivity).requestAllPermission(this@PicbookContentActivity)
        findViewById<LottieAnimationView>(R.id.lottie_mic_picbook_content_activity).setVisibility(
            View.VISIBLE
        )
        findViewById<LottieAnimationView>(R.id.lottie_mic_picbook_content_activity)
            .setOnClickListener {
                cancelIdle()
                val frame =
                    findViewById<LottieAnimationView>(R.id.lottie_mic_picbook_content_activity).frame
                // Frames other than 0 and 49 mean the recording animation is showing, so a tap
                // ends the recording. Otherwise, page audio is paused and a new evaluation begins.
                if (frame != 0 && frame != 49) {
                    SingEngineManager.get().stopRecord()
                } else {
                    if (SimplePlayer.getInstance(this@PicbookContentActivity).playStatus == PlayerState.PLAYING) {
                        SimplePlayer.getInstance(this@PicbookContentActivity).pause()

                    }
                    startEvaluation()
                }
            }

        findViewById<LottieAnimationView>(R.id.lottie_play_recording_picbook_content_activity).visibility =
            View.VISIBLE
        findViewById<LottieAnimationView>(R.id.lottie_play_recording_picbook_content_activity).setOnClickListener {
            cancelIdle()
            Log.i(
                TAG,
                "耳机 frame=${findViewById<LottieAnimationView>(R.id.lottie_play_recording_picbook_content_activity).frame}"
            )
            // Frame 0 is the disabled state set for pages without a result.
            if (findViewById<LottieAnimationView>(R.id.lottie_play_recording_picbook_content_activity).frame == 0) {
                ToastUtils.show("要跟读过才可以听自己的录音哦")
            } else {
                SingEngineManager.get().cancel()
                // When the player already holds the recording, it plays again in place. Otherwise,
                // the page's last recording is loaded.
                if (isPlayRecording) {
                    SimplePlayer.getInstance(this@PicbookContentActivity).play(true)
                } else {
                    playLastRecording()
                }
            }
        }

        findViewById<AppCompatImageButton>(R.id.ib_follow_play_picbook_content_activity).visibility =
            View.VISIBLE
        findViewById<AppCompatImageButton>(R.id.ib_follow_play_picbook_content_activity).setOnClickListener {
            cancelIdle()
            SingEngineManager.get().cancel()
            // This is the reverse case: if the recording is loaded, the page audio is reloaded
            // from the start; otherwise the paused page audio resumes.
            if (isPlayRecording) {
                playCurrentPageAudio()
            } else {
                SimplePlayer.getInstance(this@PicbookContentActivity).play(true)
            }
        }

        with(SingEngineManager.get()) {
            init(this@PicbookContentActivity)
            addOnResultListener(object : SingEngineLifecycles {

                // View work in these callbacks is posted with runOnUiThread.
                override fun onRecordBegin() {
                    Log.i(TAG, "SingEngineManager回调  onRecordBegin: ")
                    runOnUiThread {
                        // Plays the opening frames 0 to 22 once. The listener then switches to
                        // frames 23 to 37 on infinite repeat and removes itself, so it acts only
                        // for this start.
                        with(findViewById<LottieAnimationView>(R.id.lottie_mic_picbook_content_activity)) {
                            repeatCount = 0
                            setMinAndMaxFrame(0, 22)
                            // 开始动效结束后循环播放录音中的动效
                            addAnimatorListener(object : Animator.AnimatorListener {
                                override fun onAnimationStart(animation: Animator) {}

                                override fun onAnimationEnd(animation: Animator) {
                                    removeAnimatorListener(this)
                                    setMinAndMaxFrame(23, 37)
                                    repeatCount = ValueAnimator.INFINITE
                                    playAnimation()
                                }

                                override fun onAnimationCancel(animation: Animator) {
                                    removeAnimatorListener(this)
                                }

                                override fun onAnimationRepeat(animation: Animator) {}
                            })
                            playAnimation()
                        }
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

                // Parses the engine JSON, builds a result for the current page, and stores it as
                // the page's lastEvaluationResult right away. It then updates the stars and the
                // pager item on the UI thread, records the result, uploads or reuses the audio,
                // and plays it back.
                override fun onResult(jsonObject: JSONObject, evalType: Int?) {
                    Log.i(
                        TAG,
                        "SingEngineManager回调  onResult: evalType = [${evalType}], jsonObject = [${jsonObject}]"
                    )
                    val fullEvaluationResultBean = GsonUtils.fromJson(
                        jsonObject.toString(), FullEvaluationResultBean::class.java
                    )
                    val currentResult = createPicbookFollowResult(
                        fullEvaluationResultBean.audioUrl,
                        fullEvaluationResultBean.result.overall,
                        fullEvaluationResultBean.result.details,
                        getWavePath()
                    )
                    // Stored before the UI work, so the headphone handler and a later revisit of
                    // the page can find the recording.
                    mCurrentPicbookContent?.lastEvaluationResult = currentResult
                    // Example: an overall score of 75 gives 2 stars.
                    val evaluationScoreToStar =
                        evaluationScoreToStar(currentResult.score)
                    runOnUiThread {
                        evaluationAndSetStarView(evaluationScoreToStar)
                        /**刷新item，展示耳机可点击展示*/
                        val contentId = mCurrentPicbookContent?.bookContentId
                        // Finds the index of the first item whose bookContentId matches. With a
                        // null id the loop never breaks, index reaches size, and the result is -1,
                        // so nothing is refreshed. Example: ids 4, 7, 9 with current id 7 give 1.
                        val position = mPicbookContent.run {
                            var index = 0
                            for (item in this) {
                                if (contentId != null && item.bookContentId==contentId) {
                                    break
                                }
                                index += 1
                            }
                            if (index < size) index else -1
                        }
                        // The payload asks the adapter for a partial rebind of that one item.
                        if (position >= 0) {
                            findViewById<ViewPager2>(R.id.vp2_cover_picbook_content_activity)
                                .adapter
                                ?.notifyItemChanged(position, "payload_text_only")
                        }
                    }
                    // When stored, this is the same object that uploadVoiceFile updates, so the
                    // audio key set after upload is present when the list is submitted.
                    runOnUiThread { saveNewFollowScore(currentResult) }
                    // If the engine gave no local path, the audio key is used as the path for
                    // playback; only a local recording is uploaded.
                    if (currentResult.readAudioLocalFilePath.isNullOrBlank()) {
                        currentResult.readAudioLocalFilePath = currentResult.speakingAudioKey
                    } else {
                        uploadVoiceFile(currentResult)
                    }
                    // With a path, the recording plays and its completion moves the flow on
                    // through audioCompletedOnFollowMode. With neither a path nor a key, the page
                    // just waits on the idle timer.
                    if (!currentResult.readAudioLocalFilePath.isNullOrBlank()) {
                        playRecording(currentResult.readAudioLocalFilePath!!)
                    } else {
                        startCalculateIdle()
                    }
                }

                // A cancelled evaluation plays the same stop animation as a finished one.
                override fun onCancel() {
                    Log.i(TAG, "SingEngineManager回调  onCancel: ")
                    runOnUiThread {
                        recordingStopAnimation()
                    }
                }

                // Errors only show a toast. Code 70012 gets its own message, and any other code,
                // including null, is shown in the generic one.
                override fun onError(resultBody: ResultBody?) {
                    ToastUtils.show(
                        when (val code = resultBody?.code) {
                            70012 -> "麦克风被占用无法评测，请重试或重启App"
                            else -> "评测失败，请重试！code:[$code]"
                        }
                    )
                }
            })
        }

        // Occupies the player's completion slot that read mode would otherwise use; onDestroy
        // clears it.
        SimplePlayer.getInstance(this@PicbookContentActivity)
            .setOnCompletionListener(object : OnCompletionListener {
                override fun onComplete() {
                    audioCompletedOnFollowMode()
                }
            })
    }

    /**
     * Adds a result unless one with the same content id and audio key is already stored. The first
     * stored entry wins, so a later duplicate does not replace it.
     */
    private fun saveNewFollowScore(currentResult: PicbookFollowResultBean) {
        if (mPicbookFollowResult.firstOrNull {
                it.bookContentId == currentResult.bookContentId
                        && it.speakingAudioKey == currentResult.speakingAudioKey
            } == null) {
            mPicbookFollowResult.add(currentResult)
        }
    }

    /**
     * Enables the headphone, then loads the Lottie asset set for the star count. Example: 2 stars
     * loads lottie/picbook_star2/images and lottie/picbook_star2/data.json.
     */
    private fun evaluationAndSetStarView(evaluationScoreToStar: Int) {
        setPlayRecordingButtonEnable()
        val s = "lottie/picbook_star${evaluationScoreToStar}"
        findViewById<LottieAnimationView>(R.id.lottie_star_play_recording_picbook_content_activity).setImageAssetsFolder(
            "$s/images"
        )
        findViewById<LottieAnimationView>(R.id.lottie_star_play_recording_picbook_content_activity).setAnimation(
            "$s/data.json"
        )
        findViewById<LottieAnimationView>(R.id.lottie_star_play_recording_picbook_content_activity)
            .playAnimation()
    }

    private fun recordingStopAnimation() {
        findViewById<LottieAnimationView>(R.id.lottie_mic_picbook_content_activity).run {
            // The stop animation (frames 38–50, played once) runs only while animating or when the
            // frame is neither 0 nor 49. The view stays disabled until the animation ends or is
            // cancelled, so taps during it are ignored.
            if (isAnimating || (frame != 0 && frame != 49)) {
                isEnabled = false
                // cancelAnimation runs before the listener below is added, so that cancel cannot
                // re-enable the view early.
                cancelAnimation()
                setMinAndMaxFrame(38, 50)
                repeatCount = 0
                addAnimatorListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}

                    override fun onAnimationEnd(animation: Animator) {
                        removeAnimatorListener(this)
                        isEnabled = true
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        removeAnimatorListener(this)
                        isEnabled = true
                    }

                    override fun onAnimationRepeat(animation: Animator) {}
                })
                playAnimation()
            }
        }
    }

    /**
     * Records against the current page's sentence, or an empty text when no page is selected. The
     * engine's begin, stop and result callbacks continue from here.
     */
    private fun startEvaluation() {
        SingEngineManager.get().startRecord(
            mCurrentPicbookContent?.sentence ?: "", 1
        )
    }

    /**根据播放状态开始或停止当前模式下播放按钮的动效。 */
    fun playAnimOnPlaying(start: Boolean) {
        // Read mode, and follow mode with page audio, animate an AnimationDrawable on an image
        // button. Follow mode with the recording playing drives the headphone Lottie instead and
        // returns null, so the drawable step below is skipped.
        val ib = when (mContentMode) {
            READ -> findViewById<AppCompatImageButton>(R.id.ib_read_play_picbook_content_activity)
            FOLLOW -> {
                if (!isPlayRecording) {
                    findViewById<AppCompatImageButton>(R.id.ib_follow_play_picbook_content_activity)
                } else {
                    // Playing loops frames 2 to 20; stopping parks on frame 1, the enabled idle
                    // frame.
                    if (start) {
                        findViewById<LottieAnimationView>(R.id.lottie_play_recording_picbook_content_activity)
                            .apply {
                                setMinAndMaxFrame(2, 20)
                                playAnimation()
                            }
                    } else {
                        findViewById<LottieAnimationView>(R.id.lottie_play_recording_picbook_content_activity)
                            .apply {
                                setMinAndMaxFrame(1, 1)
                                frame = 1
                                pauseAnimation()
                            }
                    }
                    null
                }
            }
            else -> null
        }
        ib?.let {
            (it.drawable as? AnimationDrawable)?.run {
                if (start) {
                    start()
                } else {
                    // Stopping also resets the drawable to its first frame, so the button shows
                    // its rest image.
                    stop()
                    selectDrawable(0)
                }
            }
        }
    }

    /**
     * Only manual mode shows the idle hint: any earlier timer is disposed and a new 8-second timer
     * shows the hint. In auto mode the hint is hidden instead.
     */
    private fun startCalculateIdle() {
        if (isManualPlayMode) {
            if (mIdleDisposable?.isDisposed == false) {
                mIdleDisposable?.dispose()
            }
            mIdleDisposable = Observable.timer(
                8_000L, TimeUnit.MILLISECONDS
            ).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    showIdleView()
                }, {
                    it.printStackTrace()
                })
        } else {
            dismissIdleView()
        }
    }

    /**
     * Called on user taps and page changes. It drops the pending timer, whether auto-advance or
     * idle, and hides the hint.
     */
    private fun cancelIdle() {
        if (mIdleDisposable?.isDisposed == false) {
            mIdleDisposable?.dispose()
        }
        dismissIdleView()
    }

    /**
     * Shows the swipe hint with a hand sliding left across the slide background.
     */
    private fun showIdleView() {
        findViewById<FrameLayout>(R.id.fl_tips_picbook_content_activity).changeVisible(true)
        Log.i(
            TAG, "iv_slide_bg_picbook_content_activity.width=${findViewById<AppCompatImageView>(R.id.iv_slide_bg_picbook_content_activity).width}"
        )
        if (mHandObjectAnimator == null) {
            // Example: a slide background 500 px wide gives a translationX of -410 px.
            val translationX = 0.82f * -findViewById<AppCompatImageView>(R.id.iv_slide_bg_picbook_content_activity).width
            mHandObjectAnimator = ObjectAnimator.ofFloat(
                findViewById<AppCompatImageView>(R.id.iv_hand_picbook_content_activity),
                "translationX",
                0f,
                translationX
            ).setDuration(1_200L).apply {
                // Repeats the 1.2-second slide from the start, after a 0.5-second delay, until
                // dismissIdleView stops it.
                repeatCount = ObjectAnimator.INFINITE
                repeatMode = ObjectAnimator.RESTART
                startDelay = 500L
            }
        }
        mHandObjectAnimator?.start()
    }

    private fun dismissIdleView() {
        findViewById<FrameLayout>(R.id.fl_tips_picbook_content_activity).changeVisible(false)
        // Only a started animator is ended and cancelled, which stops its infinite repeat.
        mHandObjectAnimator?.run {
            if (isStarted) {
                end()
                cancel()
            }
        }
    }

    /**
     * Pause and reset clear whatever the player held. isPlayRecording is cleared so the next
     * completion is treated as page audio ending.
     */
    private fun playCurrentPageAudio() {
        Log.i(TAG, "播放绘本音频: url=${mCurrentPicbookContent?.audioUrl}")
        runOnUiThread {
            SimplePlayer.getInstance(this@PicbookContentActivity).pause()
            SimplePlayer.getInstance(this@PicbookContentActivity).reset()
            isPlayRecording = false
            SimplePlayer.getInstance(this@PicbookContentActivity)
                .autoPlay(mCurrentPicbookContent?.audioUrl)
        }
    }

    /**
     * Nothing plays when the page has no stored result or no path.
     */
    private fun playLastRecording() {
        Log.i(
            TAG,
            "播放最后一次的录音: path=${mCurrentPicbookContent?.lastEvaluationResult?.readAudioLocalFilePath}"
        )
        mCurrentPicbookContent?.lastEvaluationResult?.readAudioLocalFilePath?.let {
            playRecording(it)
        }
    }

    /**
     * Stores the star count and plays one of three bundled sounds: for more than 2 stars, for 1 or
     * 2 stars, or for none. Setting isPlayRecording means its completion is handled like the end
     * of a recording.
     */
    private fun playStarSoundEffect(stars: Int) {
        mCurrentPageStars = stars
        runOnUiThread {
            SimplePlayer.getInstance(this@PicbookContentActivity).pause()
            SimplePlayer.getInstance(this@PicbookContentActivity).reset()
            isPlayRecording = true
            SimplePlayer.getInstance(this@PicbookContentActivity).autoPlayAsset(
                when {
                    stars > 2 -> "sound/record_excellent.m4a"
                    stars > 0 -> "sound/record_good.m4a"
                    else -> "sound/try_again.mp3"
                }
            )
        }
    }

    /**
     * Works like playCurrentPageAudio but for a given path. The flag set here makes the next
     * completion advance the book instead of starting a new recording.
     */
    private fun playRecording(path: String) {
        Log.i(TAG, "播放指定录音: readAudioLocalFilePath = [${path}]")
        runOnUiThread {
            SimplePlayer.getInstance(this@PicbookContentActivity).pause()
            SimplePlayer.getInstance(this@PicbookContentActivity).reset()
            isPlayRecording = true
            SimplePlayer.getInstance(this@PicbookContentActivity).autoPlayFile(path)
        }
    }

    /**
     * The counter goes up before the upload and down on both success and final failure, so
     * checkUploadingBeforeSubmit does not wait on a finished upload. On success, the bean's
     * speakingAudioKey becomes the returned URL; on failure, it keeps whatever value it had.
     */
    private fun uploadVoiceFile(bean: PicbookFollowResultBean) {
        mVoiceUploadingNum.incrementAndGet()
        val file = File(bean.readAudioLocalFilePath!!)
        // Uploads under the file's own name. Failures pass through RetryWithDelay before reaching
        // the error branch.
        OssHelper.upload(this@PicbookContentActivity, file.name, bean.readAudioLocalFilePath!!)
            .retryWhen(RetryWithDelay(2, 2000))
            .compose(RxSchedulerHelper.io_main())
            .subscribe({
                bean.speakingAudioKey = it.data.url
                mVoiceUploadingNum.decrementAndGet()
            }, {
                Log.e(TAG, "uploadVoiceFile ${it.message}")
                mVoiceUploadingNum.decrementAndGet()
            })
    }

    /**等待录音上传完成（最多约4秒）后提交跟读数据*/
    private fun checkUploadingBeforeSubmit() {
        // With uploads pending, it polls every 200 ms for at most 20 ticks (t = 0 to 19, the last
        // at 3.8 s). It submits on the first tick that sees zero uploads, or on tick 19, whichever
        // comes first. accepted then ends the stream through takeWhile, so submission happens
        // once.
        if (isSubmitting) return
        isSubmitting = true
        ToastUtils.show("正在上传数据，请稍候")
        if (mVoiceUploadingNum.get() > 0) {
            Log.d(TAG, "checkUploading mVoiceUploadNum=${mVoiceUploadingNum.get()}")
            val accepted = Ref.BooleanRef()
            Observable.interval(
                0L, 200L, TimeUnit.MILLISECONDS
            ).take(20L).takeWhile {
                !accepted.element
            }.subscribe {
                Log.d(TAG, "interval checkUploadingBeforeSubmit t=$it")
                if (mVoiceUploadingNum.get() == 0 || it == 20L - 1L) {
                    accepted.element = true
                    submitPicbookFollowRecording()
                }
            }
        } else {
            submitPicbookFollowRecording()
        }
    }

    /**
     * Builds a result for the current page, using content id 0 when no page is selected. The
     * no-argument form is the score-0 placeholder stored on page selection.
     */
    private fun createPicbookFollowResult(
        audioUrl: String? = null, score: Int = 0,
        wordList: MutableList<FullEvaluationResultBean.Result.Detail>? = null,
        readAudioLocalFilePath: String? = null
    ) = PicbookFollowResultBean(
        mCurrentPicbookContent?.bookContentId ?: 0, audioUrl, score, wordList, readAudioLocalFilePath
    )

    private fun deleteLocalCacheData() {
    }

    /**
     * Example: 81 gives 3 stars; 80 and 61 give 2; 60 and 0 give 1. Any stored result therefore
     * shows at least one star.
     */
    private fun evaluationScoreToStar(score: Int) = when {
        score > 80 -> 3
        score > 60 -> 2
        else -> 1
    }

    /**
     * Content loading goes through the observables subscribed in initData, and these view
     * callbacks do nothing here.
     */
    override fun onLoadFailed() {
    }

    override fun onLoadFinished() {
    }

    override fun notifyDownloaded(picbookDetailBean: PicbookDetailBean) {
    }

    override fun successGetPicbookContents(picbookContent: List<PicbookContentBean>) {
    }
}
