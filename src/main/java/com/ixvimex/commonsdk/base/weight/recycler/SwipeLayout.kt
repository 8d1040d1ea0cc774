/*
 * Pull-to-refresh container that tints its spinner from a color resource. It implements
 * ProgressIndicator by toggling isRefreshing and relays the base class's refresh gesture to a
 * nested listener that can be replaced.
 */
package com.ixvimex.commonsdk.base.weight.recycler

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ixvimex.commonsdk.R

open class SwipeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SwipeRefreshLayout(context, attrs), ProgressIndicator {

    private var mOnRefreshListener: OnRefreshListener? = null

    init {
        setColorSchemeColors(ContextCompat.getColor(context, R.color.color_333333))
        // Registered once on the base class; the lambda forwards to whichever listener was stored
        // last. With null, a pull only shows the spinner.
        setOnRefreshListener { mOnRefreshListener?.onRefresh() }
    }

    fun setOnRefreshListener(onRefreshListener: OnRefreshListener?) {
        mOnRefreshListener = onRefreshListener
    }

    override fun showIndicator() {
        isRefreshing = true
    }

    override fun dismissIndicator() {
        isRefreshing = false
    }

    interface OnRefreshListener {
        fun onRefresh()
    }
}
