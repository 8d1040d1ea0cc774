/*
 * Shows a points store screen with two two-column grids: recommended items, and goods filtered by
 * a type key. initial builds the filter popup, wires the header toggle, and asks the presenter for
 * both lists. The presenter answers through successGetCommand and successGetGoods. Choosing a
 * popup entry saves its key in goodsType, requests goods again, updates the header label and
 * highlights that entry. A refresh event requests goods again with the saved key, so the chosen
 * filter is kept.
 */
package com.ixvimex.modulel_mine.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixvimex.commonsdk.base.BaseCompatActivity
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier
import com.ixvimex.commonsdk.base.eventbus.EventCode
import com.ixvimex.commonsdk.base.view.ToolBar
import com.ixvimex.module_login.util.UserPrefs
import com.ixvimex.modulel_mine.R
import com.ixvimex.modulel_mine.adapter.HyperMarkerAdapter
import com.ixvimex.modulel_mine.bean.PointRewardInfo
import com.ixvimex.modulel_mine.presenter.MineMarketPresenter
import com.ixvimex.modulel_mine.view.MineMarketView

@Route(path = "/mine/market")
class MineMarketActivity : BaseCompatActivity(), MineMarketView {
    /**
     * Built when the field is initialised, with this activity passed for both arguments.
     */
    val presenter: MineMarketPresenter = MineMarketPresenter(this, this)
    /**
     * Each call creates a new adapter and layout manager, so a filter change replaces the whole
     * grid instead of updating it. The star value comes from the stored user's integralTotal and
     * falls back to 0 when there is no user info or no total.
     */
    override fun successGetGoods(data: List<PointRewardInfo>) {
        val adapter = HyperMarkerAdapter(this@MineMarketActivity)
        findViewById<RecyclerView>(R.id.rv_market).adapter = adapter
        findViewById<RecyclerView>(R.id.rv_market).layoutManager = GridLayoutManager(this@MineMarketActivity, 2)
        adapter.setStar(UserPrefs.getInstance().userInfo?.integralTotal ?: 0)
        adapter.setNewData(data)
    }

    /**
     * Same steps as successGetGoods, but for the recommended grid. initial requests this list
     * once; neither filter choices nor refresh events request it again.
     */
    override fun successGetCommand(data: List<PointRewardInfo>) {
        val adapter = HyperMarkerAdapter(this@MineMarketActivity)
        findViewById<RecyclerView>(R.id.rv_recommand).adapter = adapter
        findViewById<RecyclerView>(R.id.rv_recommand).layoutManager = GridLayoutManager(this@MineMarketActivity, 2)
        adapter.setStar(UserPrefs.getInstance().userInfo?.integralTotal ?: 0)
        adapter.setNewData(data)
    }

    override fun setCustomerViewId(): Int? = R.layout.mine_activity_market
    override fun setToolBar(): ToolBar? =
        ToolBar(this@MineMarketActivity, R.drawable.common_back, "积分商城", "")

    /**
     * initPop runs before initListener, so popTime is set before any tap on the toggle can read
     * it. The first goods request uses "all", which matches the starting value of goodsType.
     */
    override fun initial() {
        super.initial()
        initPop()
        initListener()
        presenter.getCommand()
        presenter.getGoods("all")
    }

    private fun initListener() {
        // The type row acts as a toggle: one tap shows the popup below v_pop_l and the next tap
        // hides it.
        findViewById<LinearLayout>(R.id.ll_type).setOnClickListener {
            if (popTime.isShowing) {
                popTime.dismiss()
            } else {
                popTime.showAsDropDown(findViewById<View>(R.id.v_pop_l))
            }
        }
    }

    /**
     * Set in initPop. Reading it before initPop has run throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var popTime: PopupWindow

    /**
     * The last chosen key: "all", "coupon", "head_image_border" or "video_image_border".
     * handleEvent reads it to reload the same filter.
     */
    private var goodsType = "all"

    lateinit var tvAll: TextView
    lateinit var tvCoupon: TextView
    lateinit var tvVideo: TextView
    lateinit var tvHead: TextView
    internal fun initPop() {
        val inflate = LayoutInflater.from(this).inflate(R.layout.mine_pop_time_select, null)
        popTime = PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        //设置弹窗的View
        popTime.contentView = inflate
        //设置弹窗的背景
        popTime.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // With outside touch and focus turned on, tapping outside the popup dismisses it.
        popTime.isOutsideTouchable = true
        popTime.isClippingEnabled = true
        popTime.isFocusable = true

        popTime.setOnDismissListener {
        }
        tvAll = inflate.findViewById(R.id.tv_all)
        tvCoupon = inflate.findViewById(R.id.tv_coupon)
        tvVideo = inflate.findViewById(R.id.tv_video)
        tvHead = inflate.findViewById(R.id.tv_head)
        // The four handlers follow one pattern: save the key, request goods, set the header label,
        // colour the chosen entry #FAB32B and the others #ff333333, then dismiss. A new type needs
        // its own handler, and every handler must reset its colour.
        tvAll.setOnClickListener {
            goodsType = "all"
            presenter.getGoods("all")
            findViewById<TextView>(R.id.tv_type).text = "所有商品"
            tvAll.setTextColor(Color.parseColor("#FAB32B"))
            tvCoupon.setTextColor(Color.parseColor("#ff333333"))
            tvHead.setTextColor(Color.parseColor("#ff333333"))
            tvVideo.setTextColor(Color.parseColor("#ff333333"))
            popTime.dismiss()
        }
        tvCoupon.setOnClickListener {
            findViewById<TextView>(R.id.tv_type).text = "代金券"
            goodsType = "coupon"
            presenter.getGoods("coupon")
            tvAll.setTextColor(Color.parseColor("#ff333333"))
            tvCoupon.setTextColor(Color.parseColor("#FAB32B"))
            tvHead.setTextColor(Color.parseColor("#ff333333"))
            tvVideo.setTextColor(Color.parseColor("#ff333333"))
            popTime.dismiss()
        }
        tvHead.setOnClickListener {
            goodsType = "head_image_border"
            presenter.getGoods("head_image_border")
            findViewById<TextView>(R.id.tv_type).text = "头像框"
            tvAll.setTextColor(Color.parseColor("#ff333333"))
            tvCoupon.setTextColor(Color.parseColor("#ff333333"))
            tvHead.setTextColor(Color.parseColor("#FAB32B"))
            tvVideo.setTextColor(Color.parseColor("#ff333333"))
            popTime.dismiss()
        }
        tvVideo.setOnClickListener {
            goodsType = "video_image_border"
            presenter.getGoods("video_image_border")
            findViewById<TextView>(R.id.tv_type).text = "视频框"
            tvAll.setTextColor(Color.parseColor("#ff333333"))
            tvCoupon.setTextColor(Color.parseColor("#ff333333"))
            tvHead.setTextColor(Color.parseColor("#ff333333"))
            tvVideo.setTextColor(Color.parseColor("#FAB32B"))
            popTime.dismiss()
        }
    }

    /**
     * The base handling runs first, for every carrier including null.
     */
    override fun handleEvent(carrier: EventBusCarrier?) {
        super.handleEvent(carrier)
        carrier?.let {
            // Only event type 6 reloads the goods, with the currently selected key; null carriers and
            // other types get the base handling only.
            if (it.eventType == EventCode.REFRESHSTAR) {
                presenter.getGoods(goodsType)
            }
        }
    }
}
