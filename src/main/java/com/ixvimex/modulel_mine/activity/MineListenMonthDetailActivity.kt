/*
 * Shows one month's listening detail as a spaced vertical list. The month comes from the route
 * extra "listen_month", injected in onCreate. initial sets up the list and adapter, asks the view
 * model for that month's year and month, and refreshes the adapter each time the view model's
 * LiveData emits.
 */
package com.ixvimex.modulel_mine.activity

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.ixvimex.commonsdk.base.BaseCompatActivity
import com.ixvimex.commonsdk.base.view.ToolBar
import com.ixvimex.commonsdk.base.weight.recycler.BaseItemDecoration
import com.ixvimex.modulel_mine.R
import com.ixvimex.modulel_mine.adapter.ListenMonthDetailAdapter
import com.ixvimex.modulel_mine.bean.AccumulateListenVO
import com.ixvimex.modulel_mine.presenter.StudySummaryViewModel

@Route(path = "/mine/listen/month_detail")
class MineListenMonthDetailActivity : BaseCompatActivity() {

    @JvmField
    @Autowired(name = "listen_month")
    var listenMonth: AccumulateListenVO.MonthListenInfoVO? = null

    private val viewModel by lazy { ViewModelProvider(this).get(StudySummaryViewModel::class.java) }

    override fun setCustomerViewId(): Int = R.layout.mine_activity_listen_month_detail

    override fun setToolBar(): ToolBar =
        ToolBar(
            this, R.drawable.common_back,
            getString(R.string.mine_title_listen_monthly_detail, listenMonth?.currentMonth?.month.toString()),
            ""
        )

    /**
     * Injection runs before super.onCreate, so listenMonth is already set when any base-class
     * setup code in super.onCreate runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun initial() {
        findViewById<RecyclerView>(R.id.rv_listen_month_detail).run {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(BaseItemDecoration.Builder().apply {
                setSpace(ConvertUtils.dp2px(16f))
                setEdgeSpace(ConvertUtils.dp2px(12f))
            }.build())
        }
        val adapter = ListenMonthDetailAdapter()
        findViewById<RecyclerView>(R.id.rv_listen_month_detail).adapter = adapter

        // With no month passed in, no request is made and the list stays empty.
        listenMonth?.let {
            viewModel.getListenMonthDetail(it.currentMonth.year, it.currentMonth.month)
        }

        viewModel.listenMonthDetail.observe(this) {
            // A null emission is replaced by an empty list, so the adapter is cleared instead of
            // keeping old rows.
            adapter.setNewData(it ?: emptyList())
        }
    }
}
