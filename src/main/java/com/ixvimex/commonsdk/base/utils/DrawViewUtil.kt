/*
 * Renders an Android View off-screen into an ARGB bitmap and saves bitmaps as PNG files. An
 * instance wraps one root view, either passed in or inflated without a parent. drawBitmap measures
 * and lays out that view at a fixed size, then draws it onto a scaled, transparent canvas.
 * drawToFile passes that render to the companion's drawBitmapToFile, which opens and closes the
 * stream and returns the written file, or null on failure.
 */
package com.ixvimex.commonsdk.base.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ScreenUtils
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date

class DrawViewUtil {

    private val rootView: View

    /**
     * 此Root View 必须规划好大小，不支持match_parent、wrap_content
     */
    constructor(view: View) {
        this.rootView = view
        rootView.visibility = View.VISIBLE
    }

    constructor(resId: Int, inflater: LayoutInflater) {
        // Inflating with a null parent drops the root's layout_width/height, so the view's size
        // comes only from the exact specs that drawBitmap passes to measure.
        rootView = inflater.inflate(resId, null, false)
    }

    fun drawToFile(
        name: String? = null,
        path: String? = null,
        quality: Int = 100,
    ): File? {
        // Renders at screen size with scale 1, because this call cannot pass a size or scale.
        return drawBitmapToFile(drawBitmap(), name, path, quality)
    }

    fun drawBitmap(w: Int = 0, h: Int = 0, scale: Float = 1f): Bitmap {
        // If either w or h is 0, both fall back to the screen size. For example, w=720 and h=0
        // renders the full screen width and height, not 720 wide.
        val screenWidth = if (w == 0 || h == 0) {
            ScreenUtils.getScreenWidth()
        } else {
            w
        }
        val screenHeight = if (w == 0 || h == 0) {
            ScreenUtils.getScreenHeight()
        } else {
            h
        }
        val measuredWidth = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY)
        val measuredHeight = View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.EXACTLY)
        // Measure and layout must both run before draw, or the view and its children have no size
        // and nothing is painted.
        rootView.measure(measuredWidth, measuredHeight)
        rootView.layout(0, 0, rootView.measuredWidth, rootView.measuredHeight)

        // The bitmap is sized by scale and the canvas is scaled to match, so the layout keeps its
        // full size and is drawn shrunk or enlarged. For example, 1080x1920 at scale 0.5 gives a
        // 540x960 bitmap.
        val bitmap = Bitmap.createBitmap((screenWidth * scale).toInt(), (screenHeight * scale).toInt(), Bitmap.Config.ARGB_8888)
        bitmap.setHasAlpha(true)
        val canvas = Canvas(bitmap)
        canvas.scale(scale, scale)
        // Clearing to transparent keeps any area the view leaves unpainted see-through in the
        // saved PNG.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        rootView.draw(canvas)
        return bitmap
    }

    companion object {

        fun drawBitmap(view: View, w: Int = 0, h: Int = 0): Bitmap {
            // Builds a throwaway instance with scale 1. This also sets the passed view to VISIBLE.
            return DrawViewUtil(view).drawBitmap(w, h)
        }

        fun drawBitmapToFile(
            bitmap: Bitmap,
            name: String? = null,
            path: String? = null,
            quality: Int = 100
        ): File? {
            FileUtils.createOrExistsDir(path)
            // Without a name, the file is named by a millisecond timestamp; a given name gets
            // ".png" appended.
            val file = File(
                path,
                "${name ?: SimpleDateFormat("yyyyMMddHHmmssSSS").format(Date())}.png"
            )
            // An existing file with the same name is replaced, not appended to.
            if (file.exists()) {
                file.delete()
            }

            // If the file cannot be opened, the error is logged and null is returned before
            // anything is written.
            val bufferedOutputStream = try {
                BufferedOutputStream(FileOutputStream(file))
            } catch (e: Exception) {
                Log.e("ViewUtil", "保存失败", e)
                return null
            }

            try {
                val res = bitmap.compress(Bitmap.CompressFormat.PNG, quality, bufferedOutputStream)
                // When compress reports false, the flush is skipped and no file is returned.
                if (res) {
                    bufferedOutputStream.flush()
                } else {
                    Log.e("ViewUtil", "保存失败")
                    return null
                }
            } catch (e: Exception) {
                Log.e("ViewUtil", "保存失败", e)
                return null
            } finally {
                // a failed close is only logged, the file is still returned
                try {
                    bufferedOutputStream.close()
                } catch (e: Exception) {
                    Log.e("ViewUtil", "BufferedOutputStream 关闭失败", e)
                }
            }

            return file
        }

    }
}
