/*
 * Glide helpers that load a URL into an ImageView. loadImage sets an optional placeholder and a
 * fixed error image, and calls back when the request ends, whether it succeeds or fails. The
 * loadRound overloads turn a dimension resource into pixels and hand off to loadRoundPx.
 * loadRoundPx always center-crops and rounds the corners only when the pixel radius is positive.
 */
package com.ixvimex.commonsdk.base.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.ixvimex.commonsdk.R

fun ImageView.loadImage(
    url: String?,
    placeholderId: Int? = R.drawable.common_bg_pic_loading,
    onLoadCompleted: (() -> Unit)? = null
) {
    // A null placeholderId loads with no placeholder; the error drawable is added in either case.
    val options = placeholderId?.let { placeholderID -> RequestOptions().placeholder(placeholderID) }
        ?: run { RequestOptions() }
    options.error(R.drawable.common_bg_load_failed)

    Glide.with(this).load(url)
        .apply(options)
        .listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                // This callback runs on failure as well as success, so it marks the end of the
                // request, not a loaded image.
                onLoadCompleted?.invoke()
                // Returning false lets Glide set the error drawable or the loaded drawable on the
                // view as usual.
                return false
            }

            override fun onResourceReady(
                resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                onLoadCompleted?.invoke()
                return false
            }
        })
        .into(this)
}

private fun getPlaceholderDrawable(context: Context, placeholderId: Int?): Drawable? {
    // A null id yields a null drawable, which loadRoundPx treats as having no error image.
    return placeholderId?.let {
        ContextCompat.getDrawable(context, it)
    }
}

fun ImageView.loadRound(
    url: String?,
    placeholderId: Int? = R.drawable.common_bg_pic_loading,
    roundRadius: Int = 0
) {
    // roundRadius is a dimension resource id, not pixels. A value of 0 skips the lookup and gives
    // square corners.
    val dimension = if (roundRadius == 0) 0 else context.resources.getDimension(roundRadius).toInt()
    loadRoundPx(url, getPlaceholderDrawable(context, placeholderId), dimension)
}

/**
 * This top-level function has the same JVM signature as the extension above, because the receiver
 * becomes the first parameter. It therefore needs a distinct JVM name, and Java callers use
 * loadRoundInto.
 */
@JvmName("loadRoundInto")
fun loadRound(imageView: ImageView, url: String?, placeholderId: Int?, roundRadius: Int) =
    imageView.loadRound(url, placeholderId, roundRadius)

fun ImageView.loadRound(
    url: String?,
    placeholderDrawable: Drawable,
    roundRadius: Int = 0
) {
    val dimension = if (roundRadius == 0) 0 else context.resources.getDimension(roundRadius).toInt()
    loadRoundPx(url, placeholderDrawable, dimension)
}

fun ImageView.loadRoundPx(
    url: String?,
    placeholderDrawable: Drawable? = AppCompatResources.getDrawable(
        context,
        R.drawable.common_bg_pic_loading
    ),
    roundRadiusPx: Int
) {
    var options = RequestOptions()
    placeholderDrawable?.let {
        // The drawable is set as the error image only; the request gets no placeholder.
        options = options.error(it)
    }
    val centerCrop = CenterCrop()
    // centerCrop is applied before rounding, so the corners are cut from the cropped image. A
    // radius of 0 or less applies only the crop.
    val roundedCorners = if (roundRadiusPx > 0) RoundedCorners(roundRadiusPx) else null

    Glide.with(context)
        .load(url)
        .apply(roundedCorners?.let { options.transform(centerCrop, it) } ?: options.transform(centerCrop))
        .into(this)
}
