/*
 * Kotlin extension helpers for Android views. Visibility toggles write only on a change, and
 * background recoloring reuses an existing ColorDrawable. A child's touch area is widened through
 * its parent's TouchDelegate, and clicks are debounced using a time kept in the view's tag. A
 * spacer view the height of the status bar can be added at the top of a LinearLayout.
 */
package com.ixvimex.commonsdk.base.utils

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.ixvimex.commonsdk.base.statusbar.StatusBarCompat

/**
 * 设置View的显示和隐藏（隐藏时为GONE）
 */
fun View.switchVisible(isShow: Boolean) {
    // Visibility is assigned only when it differs, which avoids redundant visibility changes.
    if (isShow) {
        if (this.visibility != View.VISIBLE) {
            this.visibility = View.VISIBLE
        }
    } else {
        if (this.visibility != View.GONE) {
            this.visibility = View.GONE
        }
    }
}

/**
 * 设置View的显示和隐藏（隐藏时为INVISIBLE）
 */
fun View.changeVisible(isShow: Boolean) {
    if (isShow) {
        if (this.visibility != View.VISIBLE) {
            this.visibility = View.VISIBLE
        }
    } else {
        if (this.visibility != View.INVISIBLE) {
            this.visibility = View.INVISIBLE
        }
    }
}

/**
 * 获取控件的文本，并去掉首尾空字符
 */
fun TextView.trimText(): String {
    return this.text.toString().trim()
}

/**
 * 修改背景色
 */
fun View.changeBackgroundColor(color: Int) {
    var background: Drawable? = this.background
    // An existing ColorDrawable is recolored in place. Any other background, or none, is replaced
    // with a new ColorDrawable.
    background = if (null != background && background is ColorDrawable) {
        background.setColor(color)
        background
    } else {
        ColorDrawable(color)
    }
    ViewCompat.setBackground(this, background)
}

fun View.changeBackgroundColorRes(@ColorRes colorRes: Int) {
    this.changeBackgroundColor(ContextCompat.getColor(this.context, colorRes))
}

/**
 * 放大view的点击区域
 * @param left
 * @param top
 * @param right
 * @param bottom
 */
fun View.expandTouchArea(left: Int, top: Int, right: Int, bottom: Int) {
    // The cast throws when the view has no parent or the parent is not a ViewGroup.
    val parent = this.parent as ViewGroup
    // Posted so the hit rect is read after layout. Each argument is added to its edge, so negative
    // left and top values grow the area. For example, (10,10,50,50) with (-20,-20,20,20) becomes
    // (-10,-10,70,70). A parent holds only one delegate, so calling this on another child replaces
    // the earlier one.
    parent.post {
        val rect = Rect()
        this.getHitRect(rect)
        rect.top += top
        rect.bottom += bottom
        rect.left += left
        rect.right += right
        parent.touchDelegate = TouchDelegate(rect, this)
    }
}

/**
 * close double click
 * 防抖点击事件，默认200ms内重复点击无效
 * @param interval 防抖时间间隔
 */
fun View.antiShakeClick(interval: Int = 200, block: (view: View) -> Unit): View {
    this.setOnClickListener {
        // The last accepted click time is kept in a tag keyed by the view's id, so the view needs
        // an id from the app's resources. With interval 200, a click at 1000 runs, one at 1150 is
        // dropped, and one at 1250 runs. Dropped clicks do not reset the timer.
        val lastClickTime = this.getTag(this.id) as? Long ?: 0L
        if (System.currentTimeMillis() - lastClickTime > interval) {
            this.setTag(this.id, System.currentTimeMillis())
            block(it)
        } else {
            Log.d(
                "AntiShakeClick", "[" + this::class.java.simpleName + "]防抖，此次点击已过滤，此按钮防抖时间为" + interval + "ms"
            )
        }
    }
    return this
}

fun LinearLayout.addStatusBarView(color: Int = 0x0, isStatusBar: Boolean = true) {
    val statusBar = View(context)
    if (isStatusBar) {
        // The caller's color is used only when dark status bar mode is supported.
        if (StatusBarCompat.isSupportDarkMode()) {
            statusBar.setBackgroundColor(color)
        } else {
            //系统不支持暗色状态栏模式时，背景使用黑色
            statusBar.setBackgroundColor(Color.BLACK)
        }
    } else {
        statusBar.setBackgroundColor(color)
    }
    val statusBarHeight = context.getStatusBarHeight()
    statusBar.layoutParams = LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        statusBarHeight
    )
    // Index 0 places the spacer above all existing children.
    addView(statusBar, 0)
}

fun Context.getStatusBarHeight(): Int {
    var result: Int = -1
    // Looks up the framework dimen status_bar_height by name. The result stays -1 when the
    // identifier is not found.
    val resourceId =
        applicationContext.resources.getIdentifier("status_bar_height", "dimen", "android")
    if (resourceId > 0) {
        result = applicationContext.resources.getDimensionPixelSize(resourceId)
    }
    return result
}
