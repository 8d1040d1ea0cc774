/*
 * Shows a picture-book completion screen and lets the user share it as an image. onCreate reads a
 * PicbookDetailBean from the intent and fills the page with a cover, a blurred background, an
 * avatar and text. It then refreshes the text from getPicbookReadShareInfo. The single field
 * mPicbookDetailBean is shared by onCreate, the network callback, initTextView and
 * createShareImageFile. For sharing, onShareClick inflates a second copy of the layout, draws it
 * to a file, decodes that file into a bitmap and passes it to WxHelper.
 */
package com.ixvimex.module_picture_book.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.imageview.ShapeableImageView
import com.ixvimex.commonbridge.components.ComponentServiceFactory
import com.ixvimex.commonsdk.base.BaseCompatActivity
import com.ixvimex.commonsdk.base.share.AppShareDialog
import com.ixvimex.commonsdk.base.share.WxCommon
import com.ixvimex.commonsdk.base.share.wx.WxHelper
import com.ixvimex.commonsdk.base.transformer.RxSchedulerHelper
import com.ixvimex.commonsdk.base.utils.DrawViewUtil
import com.ixvimex.commonsdk.base.utils.SystemUIUtils
import com.ixvimex.commonsdk.base.utils.ToastUtils
import com.ixvimex.commonsdk.base.utils.ZxingUtils
import com.ixvimex.commonsdk.base.view.ToolBar
import com.ixvimex.module_picture_book.R
import com.ixvimex.module_picture_book.bean.PicbookDetailBean
import com.ixvimex.module_picture_book.net.PictureBookService
import com.melmemex.fileprovide.FileProviderPathHelper

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import jp.wasabeef.glide.transformations.internal.FastBlur

class PicbookReadFinishActivity : BaseCompatActivity() {
    private val TAG = "PicbookReadFinishActivity"

    /**
     * Assigned only when the intent extra is present, then replaced by the response's data. Every
     * reader assumes it has already been assigned.
     */
    private lateinit var mPicbookDetailBean: PicbookDetailBean

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the value is already in place while the base class's
        // onCreate runs.
        barStatus = "BAR_PIC"
        super.onCreate(savedInstanceState)
        SystemUIUtils.hideSystemUI(this)

        val activity = this

        activity.findViewById<AppCompatImageButton>(R.id.b_back_picbook_read_finish_activity).setOnClickListener {
            activity.finish()
        }

        val bookDetailBean = intent.getParcelableExtra<PicbookDetailBean>("extra_picbook_detail")

        // With no extra, nothing is filled in and no request is made; only the back button works.
        bookDetailBean?.let {
            mPicbookDetailBean = it
            val rootView = window.decorView.rootView
            initAllView(rootView)

            // On success with non-null data, the bean is replaced but only the text is redrawn.
            // The images stay as loaded from the intent's coverUrl. Failures are only logged, so
            // the screen keeps the intent's values.
            PictureBookService.getService().getPicbookReadShareInfo(bookDetailBean.bookId)
                    .compose(RxSchedulerHelper.io_main())
                    .subscribe({ readFinishBean ->
                        Log.d(TAG, "绘本数据准备完成=$readFinishBean")
                        readFinishBean.data?.let { data ->
                            mPicbookDetailBean = data
                            initTextView(rootView)
                        }
                    }, { error ->
                        Log.e(TAG, "绘本数据请求失败", error)
                    })
        }

    }

    override fun setCustomerViewId(): Int? {
        return R.layout.activity_picbook_read_finish
    }

    override fun setToolBar(): ToolBar? {
        return null
    }

    private fun initAllView(view: View) {
        initImageView(view)
        initTextView(view)
    }

    /**
     * The cover is loaded once as a Bitmap, and that one bitmap feeds both the sharp cover and the
     * blurred background.
     */
    private fun initImageView(view: View) {
        Glide.with(view.context)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .load(mPicbookDetailBean.coverUrl)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        view.findViewById<ShapeableImageView>(R.id.siv_cover_picbook_read_finish_activity).setImageBitmap(resource)
                        // Blurs with radius 25, and the reuse flag is false, so a separate bitmap
                        // is produced and the cover shown above keeps its sharp pixels.
                        val blur = FastBlur.blur(resource, 25, false)
                        view.findViewById<AppCompatImageView>(R.id.bg_picbook_read_finish_activity)
                                .setImageBitmap(blur)
                    }

                    // Left empty, so bitmaps already set on the views stay there when Glide clears
                    // this target.
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                })

        // The avatar is loaded from the user info service's head value, using a safe call on a
        // possibly null service.
        Glide.with(view.findViewById<ShapeableImageView>(R.id.siv_avatar_picbook_read_finish_activity))
                .load(ComponentServiceFactory.getInstanceNul().userInfoService?.getUserHead())
                .into(view.findViewById<ShapeableImageView>(R.id.siv_avatar_picbook_read_finish_activity))
    }

    /**
     * Takes a root view rather than using the activity's views directly, so the same filling works
     * for the live window and for the inflated share layout.
     */
    private fun initTextView(view: View) {
        view.findViewById<AppCompatTextView>(R.id.tv_user_name_picbook_read_finish_activity).text =
                ComponentServiceFactory.getInstanceNul().userInfoService.getUserName()

        view.findViewById<AppCompatTextView>(R.id.tv_picbook_name_picbook_read_finish_activity).text =
                mPicbookDetailBean.name
        view.findViewById<TextView>(R.id.tv_intro_picbook_read_finish_activity).text =
                mPicbookDetailBean.intro

        // For lv = 3 this shows "难度：3". A null playedBookCount shows "第??本绘本" instead of a number.
        view.findViewById<TextView>(R.id.tv_lv_picbook_read_finish_activity).text = "难度：${mPicbookDetailBean.lv}"
        view.findViewById<AppCompatTextView>(R.id.tv_number_picbook_read_finish_activity).text =
                "第${mPicbookDetailBean.playedBookCount ?: "??"}本绘本"
    }

    /**
     * Opens the share dialog. Its listener runs the whole image-building chain each time a share
     * type is picked.
     */
    fun onShareClick(view: View) {
        val dialog = AppShareDialog.newInstance()
        dialog.onShareListener = (object : AppShareDialog.OnShareListener {
            override fun onShare(shareType: Int) {
                // Every path through the subscription below calls cancelWaittingDialog, so the
                // dialog is closed on both success and error.
                showWaittingDialog("正在生成分享图")
                // The share layout is attached invisibly to the window root, so it is attached to
                // the window and can be laid out while staying hidden from the user.
                Observable.create<View> { emitter ->
                    val createImageFile = createShareImageFile(view)
                    createImageFile.visibility=View.INVISIBLE
                    val rootView = window.decorView.rootView
                    (rootView as ViewGroup).addView(createImageFile)
                    if (createImageFile == null) {
                        emitter.onError(Exception("分享图布局创建失败"))
                    } else {
                        emitter.onNext(createImageFile)
                    }
                }.subscribeOn(AndroidSchedulers.mainThread())
                        .map { t ->
                            val helper = DrawViewUtil(t)
                            // The finally removes the temporary view from the window whether
                            // drawing returns or throws.
                            val shareFile = try {
                                helper.drawToFile(path = FileProviderPathHelper.getUmengShareFileDir(view.context).absolutePath)
                            } finally {
                                (window.decorView.rootView as ViewGroup).removeView(t)
                            }
                            // A null file becomes an error, which reaches the error callback below
                            // and is shown as a toast.
                            if (shareFile == null) {
                                throw Exception("分享图文件创建失败")
                            } else {
                                shareFile
                            }
                        }.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            cancelWaittingDialog()
                            val shareEntity = WxCommon.ShareEntity()
                            shareEntity.appId = "YOUR_WX_APP_ID"
                            // The saved file is decoded back into a bitmap, because the share
                            // entity takes a Bitmap rather than a path.
                            shareEntity.shareBmp = BitmapFactory.decodeFile(it.absolutePath)
                            // shareType 0 shares to the zone; any other value shares to a friend.
                            if (shareType == 0) {
                                WxHelper.getInstance().shareToZone(this@PicbookReadFinishActivity, shareEntity, null)
                            } else {
                                WxHelper.getInstance().shareToFriend(this@PicbookReadFinishActivity, shareEntity, null)
                            }
                        }, {
                            cancelWaittingDialog()
                            // Shows the exception's message, for example "分享图文件创建失败" when
                            // drawToFile returns null.
                            ToastUtils.show(it.message)
                        })
            }
        })
        dialog.show(supportFragmentManager, "shareReadReport")
    }

    /**
     * Builds a fresh copy of the screen layout for the share image. The back button is hidden, and
     * the share info block and campus text are shown. It adds the slogan and a QR code built from
     * instWebsiteUrl, then copies the images and text from the current state.
     */
    private fun createShareImageFile(view: View): View{
        val shareView = LayoutInflater.from(view.context).inflate(R.layout.activity_picbook_read_finish, null, false)
        shareView.findViewById<AppCompatImageButton>(R.id.b_back_picbook_read_finish_activity).visibility=View.GONE
        shareView.findViewById<ConstraintLayout>(R.id.layout_share_info_picbook_read_finish_activity).visibility=View.VISIBLE
        val campus = shareView.findViewById<TextView>(R.id.tv_campus_picbook_read_finish_activity)
        campus.visibility=View.VISIBLE
        shareView.findViewById<AppCompatTextView>(R.id.tv_slogan_picbook_read_finish_activity).text=mPicbookDetailBean.slogan
        shareView.findViewById<AppCompatImageView>(R.id.iv_qrcode_picbook_read_finish_activity).setImageBitmap(
                ZxingUtils.createQRCode(mPicbookDetailBean.instWebsiteUrl)
        )
        // Copies the drawables already on screen instead of reloading them. If Glide has not
        // finished loading, whatever the live view holds at that moment is copied.
        shareView.findViewById<ShapeableImageView>(R.id.siv_cover_picbook_read_finish_activity).setImageDrawable(
                findViewById<ShapeableImageView>(R.id.siv_cover_picbook_read_finish_activity).drawable
        )
        shareView.findViewById<ShapeableImageView>(R.id.siv_avatar_picbook_read_finish_activity).setImageDrawable(
                findViewById<ShapeableImageView>(R.id.siv_avatar_picbook_read_finish_activity).drawable
        )
        shareView.findViewById<AppCompatImageView>(R.id.bg_picbook_read_finish_activity).setImageDrawable(
                findViewById<AppCompatImageView>(R.id.bg_picbook_read_finish_activity).drawable
        )
        // Fills the same text fields as the live screen, using the current mPicbookDetailBean.
        initTextView(shareView)
        return shareView
    }
}
