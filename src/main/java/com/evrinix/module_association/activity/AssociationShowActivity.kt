/*
 * Shows student showcase works in one embedded list fragment, with two tabs that switch it between
 * AI follow-reading (type 0) and live follow-reading (type 1). initial calls initFr first to grab
 * the fragment from the inflated layout, then wires the tabs. Each tab click darkens its own
 * label, shows its underline, greys the other label, hides the other underline, and then asks the
 * fragment to reload with that tab's type.
 */
package com.evrinix.module_association.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.ixvimex.commonsdk.base.BaseCompatActivity
import com.ixvimex.commonsdk.base.view.ToolBar
import com.evrinix.module_association.R
import com.evrinix.module_association.fragment.AssociationShowListFragment

@Route(path = "/association/show")
class AssociationShowActivity : BaseCompatActivity() {
    /**
     * Nullable until initFr runs; the safe calls in the tab handlers skip the reload while it is
     * still null.
     */
    private var fragment: AssociationShowListFragment? = null

    override fun setCustomerViewId(): Int? {
        return R.layout.association_fragment_show_list
    }

    override fun setToolBar(): ToolBar {
        return ToolBar(this, R.drawable.common_back, this.getString(R.string.association_show_title), "")
    }

    override fun initial() {
        super.initial()
        initFr()
        initListener()
    }

    private fun initListener() {
        //学员展示类型 0、AI跟读；1、直播跟读
        findViewById<LinearLayout>(R.id.ll_ai).setOnClickListener {
            findViewById<TextView>(R.id.tv_ai).setTextColor(Color.parseColor("#ff333333"))
            findViewById<View>(R.id.v_ai).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_live).setTextColor(Color.parseColor("#ff9a9a9a"))
            // INVISIBLE rather than GONE keeps the underline's space, so the tab row does not
            // shift when switching.
            findViewById<View>(R.id.v_live).visibility = View.INVISIBLE
            fragment?.setTypeAndRefresh(0)
        }
        findViewById<LinearLayout>(R.id.ll_live).setOnClickListener {
            findViewById<TextView>(R.id.tv_live).setTextColor(Color.parseColor("#ff333333"))
            findViewById<View>(R.id.v_live).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_ai).setTextColor(Color.parseColor("#ff9a9a9a"))
            findViewById<View>(R.id.v_ai).visibility = View.INVISIBLE
            fragment?.setTypeAndRefresh(1)
        }
    }

    private fun initFr() {
        // The layout must host an AssociationShowListFragment at R.id.fr, or this unchecked cast
        // throws.
        fragment = supportFragmentManager.findFragmentById(R.id.fr) as AssociationShowListFragment
    }
}
