/*
 * Bottom sheet fragment base whose open hooks let subclasses set the layout, a fixed height, a
 * peek height and status-bar hiding. onStart finds the Material sheet container in the dialog
 * window and applies those hooks to its size and BottomSheetBehavior. show removes the fragment
 * before showing it again.
 */
package com.ixvimex.commonsdk.base.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixvimex.commonsdk.base.utils.SystemUIUtils

open class BaseBottomSheetDialogFragment : BottomSheetDialogFragment() {
    val TAG = "BaseBottomSheetDialogFragment"
    /**
     * Any value of 0 or below, including the default -1, makes onCreateView defer to the
     * superclass instead of inflating.
     */
    protected open fun getLayoutId(): Int {
        return -1
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return if (getLayoutId() > 0) {
            inflater.inflate(getLayoutId(), container, false)
        } else {
            super.onCreateView(inflater, container, savedInstanceState)
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.window?.setGravity(Gravity.BOTTOM)
        // design_bottom_sheet is the Material library's sheet container, and it is used only when
        // it is a FrameLayout.
        val bottomSheet = (dialog as BottomSheetDialog?)!!.window?.findViewById<View>(R.id.design_bottom_sheet)
        val flBottomSheet = if (bottomSheet is FrameLayout) bottomSheet else null
        // A positive height replaces the container's layout height; the default 0 leaves the
        // sheet's own sizing.
        if (getDialogHeight(context) > 0) {
            val params = flBottomSheet?.layoutParams
            params?.height = getDialogHeight(context)
            flBottomSheet?.layoutParams = params
        }
        if (flBottomSheet != null) {
            // Clearing the container's background lets the inflated layout's own background show.
            flBottomSheet.setBackgroundColor(Color.TRANSPARENT)
            BottomSheetBehavior.from(flBottomSheet).addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    val behavior = BottomSheetBehavior.from((bottomSheet as FrameLayout))
                    Log.d(TAG, "onStateChanged newState=" + newState + " behavior.peek=" + behavior.peekHeight)
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })
            // A peek height of 0 or more is applied as is, e.g. 300 shows 300 px when collapsed;
            // the default -1 instead opens fully expanded and skips the collapsed state.
            if (getPeekHeight() > -1) {
                BottomSheetBehavior.from(flBottomSheet).peekHeight = getPeekHeight()
            } else {
                val behavior = BottomSheetBehavior.from(flBottomSheet)
                behavior.setState(STATE_EXPANDED)
                behavior.setSkipCollapsed(true)
                Log.d(TAG, "behavior.state=" + behavior.state + " behavior.peekHeight=" + behavior.peekHeight)
            }
        }
        if (dialog?.window?.decorView != null) {
            // The check runs on every system UI visibility change, so the status bar is hidden
            // again each time it changes while needHideStatusbar is true.
            dialog!!.window!!.decorView.setOnSystemUiVisibilityChangeListener {
                if (needHideStatusbar()) {
                    SystemUIUtils.hideStateBar(dialog?.window)
                }
            }
        }
    }

    open fun needHideStatusbar(): Boolean {
        return false
    }

    /**
     * Returns 0 when the context is null or gives no WindowManager, because the Point keeps its
     * default.
     */
    protected fun getScreenHeight(context: Context?): Int {
        val mWindowManager = context?.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        val p = Point()
        mWindowManager?.defaultDisplay?.getSize(p)
        return p.y
    }

    /**
     * Height in pixels for the sheet container; 0 or below keeps its layout height.
     */
    open fun getDialogHeight(context: Context?): Int {
        return 0
    }

    open fun getPeekHeight(): Int {
        return -1
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // The remove is committed before super.show adds the fragment; any exception from either
        // step is printed and swallowed, and the dialog is then not shown.
        try {
            val ft = manager.beginTransaction()
            ft.remove(this).commit()
            super.show(manager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
