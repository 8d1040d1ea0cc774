/*
 * A ConstraintLayout that inflates two images, spins itself without end and fills both images.
 * startRotate, pauseRotate and cancelRotate share one animator on this view's rotation, which is
 * created only on the first start, so calling them in any order is handled. The loaders fill the
 * cover from a URL and the background from a resource id or a URL.
 */
package com.telrilio.parent.study.listening.widget

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.ixvimex.commonsdk.base.utils.loadImage
import com.evrinix.module_video.R
import com.evrinix.module_video.util.AlbumAndSticker
import com.evrinix.module_video.widget.RoundImageView

class RotateAlbumLayout : ConstraintLayout {

    lateinit var study_listening_playing_cover_siv: RoundImageView
    lateinit var study_listening_playing_bg: ImageView

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)
    {
        // With this as the root, the children are attached and the lookups below search this
        // layout.
        val view = LayoutInflater.from(context).inflate(R.layout.study_listening_layout_cover_rotate, this)
        study_listening_playing_cover_siv =view.findViewById(R.id.study_listening_playing_cover_siv)
        study_listening_playing_bg = view.findViewById(R.id.study_listening_playing_bg)
    }

    var rotateAnimation: ObjectAnimator? = null

    //开始旋转动画
    fun startRotate() {
        if (rotateAnimation == null) {
            // Linear, endless turn from 0 to 360 degrees every 20000 ms, which is 18 degrees per
            // second.
            rotateAnimation = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f).apply {
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.RESTART
                interpolator = LinearInterpolator()
                duration = 20000
                start()
            }
        } else {
            // A cancelled animator is no longer started, so it restarts from 0. A paused one
            // resumes at its angle.
            if (!rotateAnimation!!.isStarted) {
                rotateAnimation!!.start()
            } else {
                rotateAnimation!!.resume()
            }
        }
    }

    fun pauseRotate() {
        // Pausing keeps the current angle.
        if (rotateAnimation != null && rotateAnimation!!.isStarted)
            rotateAnimation!!.pause()

    }

    fun cancelRotate() {
        if (rotateAnimation != null && rotateAnimation!!.isStarted) {
            rotateAnimation!!.cancel()
        }
        // Cancelling leaves the current angle, so the view is set back upright. This runs even
        // with no animator.
        rotation = 0f
    }

    fun loadAlbum(albumUrl: String?) {
        study_listening_playing_cover_siv.loadImage(albumUrl)
    }

    fun loadStickerRes(resId: Int?) {
        // A null id clears the old image.
        if (resId==null){
            study_listening_playing_bg.setImageDrawable(null)
        }else{
            study_listening_playing_bg.setImageResource(resId)
        }
    }

    fun loadAlbumLayout(albumUrl: String?, albumAndSticker: AlbumAndSticker) {
        // The placeholder shows only if the load fails. The sticker is set at once.
        Glide.with(this).load(albumUrl)
            .apply(
                RequestOptions()
                .error(albumAndSticker.placeholder)
            )
            .into(study_listening_playing_cover_siv)

        loadStickerRes(albumAndSticker.sticker)
    }

    fun loadStickerUrl(url:String){
        study_listening_playing_bg.loadImage(url)
    }
}
