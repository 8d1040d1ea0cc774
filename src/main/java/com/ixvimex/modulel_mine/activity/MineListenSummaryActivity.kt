/*
 * Shows the listening summary as one mixed list. initial registers a LoadSir wrapper, sets up the
 * list, attaches an observer, and then requests the data. Each emission is flattened into the
 * current class, if any, then each month entry, then a footer. Tapping a month row opens the month
 * detail route and passes that month under "listen_month", the key the detail screen's injector
 * reads.
 */
package com.ixvimex.modulel_mine.activity

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.ixvimex.commonsdk.base.BaseCompatActivity
import com.ixvimex.commonsdk.base.view.ToolBar
import com.ixvimex.commonsdk.base.weight.recycler.BaseItemDecoration
import com.ixvimex.modulel_mine.R
import com.ixvimex.modulel_mine.adapter.ListenSummaryInfoAdapter
import com.ixvimex.modulel_mine.bean.AccumulateListenVO
import com.ixvimex.modulel_mine.bean.AccumulateStudyVO
import com.ixvimex.modulel_mine.presenter.StudySummaryViewModel

@Route(path = "/mine/listen/summary")
class MineListenSummaryActivity : BaseCompatActivity() {

    private var loadService: LoadService<Any>? = null

    private val viewModel by lazy { ViewModelProvider(this).get(StudySummaryViewModel::class.java) }
    private val listenSummaryInfoAdapter by lazy { ListenSummaryInfoAdapter() }

    override fun setCustomerViewId(): Int = R.layout.mine_activity_learned_summary

    override fun setToolBar(): ToolBar =
        ToolBar(this, R.drawable.common_back, getString(R.string.mine_title_listen_summary), "")

    override fun initial() {
        // The LoadSir retry callback sends the same request again, so a retry goes through the
        // same observer.
        loadService = LoadSir.getDefault().register(this) {
            viewModel.getListenSummaryInfo()
        }

        findViewById<RecyclerView>(R.id.rv_learned_summary).run {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(BaseItemDecoration.Builder().apply {
                setSpace(ConvertUtils.dp2px(16f))
                setEdgeSpace(ConvertUtils.dp2px(12f))
            }.build())
        }

        listenSummaryInfoAdapter.run {
            // bindToRecyclerView comes before setEmptyView, so the empty layout has a RecyclerView
            // to attach to.
            bindToRecyclerView(findViewById(R.id.rv_learned_summary))
            setEmptyView(R.layout.common_recyclerview_empty)
            setOnItemChildClickListener { _, view, position ->
                when (view.id) {
                    R.id.cl_listen_month -> {
                        val data = getItem(position)
                        // The type check skips any item that is not a month entry, such as the
                        // current class or the footer.
                        if (data is AccumulateListenVO.MonthListenInfoVO) {
                            ARouter.getInstance().build("/mine/listen/month_detail")
                                .withParcelable("listen_month", data).navigation()
                        }
                    }
                }
            }
        }

        viewModel.listenSummaryInfo.observe(this) {
            // showSuccess runs on every emission, even a null one, so the load state is always
            // cleared.
            loadService?.showSuccess()
            // The list shows the empty view only when there is no data, or when there are no
            // months and no current class. The footer is never shown by itself.
            if (it == null || (it.monthListenInfoList.isNullOrEmpty() && it.currentCourseClass == null)) {
                listenSummaryInfoAdapter.setNewData(null)
            } else {
                // For example, a current class plus 3 months gives 5 items: the class, the 3
                // months, and the footer.
                val newData = mutableListOf<MultiItemEntity>()
                it.currentCourseClass?.let { curClass -> newData.add(curClass) }
                it.monthListenInfoList?.let { monthInfos -> newData.addAll(monthInfos) }
                newData.add(AccumulateStudyVO.StudySummaryFooter())
                listenSummaryInfoAdapter.setNewData(newData)
            }
        }

        // The first request is sent only after the observer is attached, so its result is handled
        // by that observer.
        viewModel.getListenSummaryInfo()
    }
}
