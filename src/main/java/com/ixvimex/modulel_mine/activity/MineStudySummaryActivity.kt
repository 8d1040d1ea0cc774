/*
 * Shows the accumulated study summary as one list: the current course, then one row per month,
 * then a footer. `initial` registers a LoadSir page whose retry re-requests the data, sets up the
 * RecyclerView and `StudySummaryAdapter`, then observes `viewModel.studySummaryInfo` and starts
 * the first fetch. Each emission is turned into a fresh item list for the adapter. A tap on a
 * month row goes through ARouter to the month detail route, with the month item attached as a
 * Parcelable.
 */
package com.ixvimex.modulel_mine.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.Color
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
import com.ixvimex.modulel_mine.adapter.StudySummaryAdapter
import com.ixvimex.modulel_mine.bean.AccumulateStudyVO
import com.ixvimex.modulel_mine.presenter.StudySummaryViewModel

/**
 * 累计学习
 */
@Route(path = "/mine/study/summary")
class MineStudySummaryActivity : BaseCompatActivity() {

    /**
     * Stays null until `initial` registers it, so the observer reaches it only through a safe
     * call.
     */
    private var loadService: LoadService<Any>? = null             // 加载

    /**
     * Created on first use through ViewModelProvider, so it is scoped to this activity and the
     * observer and the retry share the same instance.
     */
    private val viewModel by lazy {
        ViewModelProvider(this).get(StudySummaryViewModel::class.java)
    }

    private val studySummaryAdapter by lazy {
        StudySummaryAdapter()
    }

    override fun setToolBar(): ToolBar {
        return ToolBar(
            this, R.drawable.common_back,
            getString(R.string.mine_title_study_summary), ""
        )
    }

    override fun setCustomerViewId(): Int {
        return R.layout.mine_activity_learned_summary
    }

    override fun initial() {
        // 加载框
        loadService = LoadSir.getDefault().register(this) {
            // 重新加载
            viewModel.getStudySummaryInfo()
        }

        findViewById<RecyclerView>(R.id.rv_learned_summary).run {
            layoutManager = LinearLayoutManager(context)
            // Passes 16dp and 12dp, converted to pixels, to the item decoration.
            addItemDecoration(
                BaseItemDecoration.Builder().apply {
                    setSpace(ConvertUtils.dp2px(16f))
                    setEdgeSpace(ConvertUtils.dp2px(12f))
                }.build()
            )
        }

        studySummaryAdapter.run {
            // Attaches the adapter to the same RecyclerView set up above; `setEmptyView` with a
            // layout id inflates into the bound view, so binding comes first.
            bindToRecyclerView(findViewById(R.id.rv_learned_summary))
            setEmptyView(R.layout.common_recyclerview_empty)
            // This fires only for child views that the adapter registers with
            // `addOnClickListener`, here `cl_study_summary_month`.
            setOnItemChildClickListener { _, view, position ->
                when (view.id) {
                    R.id.cl_study_summary_month -> { // 查看某月累计详情
                        val item = getItem(position)
                        // The same positions also hold the current course and the footer, so only
                        // month items navigate.
                        if (item is AccumulateStudyVO.MonthStudyInfoVO) {
                            ARouter.getInstance().build("/mine/study/month_detail")
                                .withParcelable("month_detail", item)
                                .navigation()
                        }
                    }
                }
            }
        }

        viewModel.studySummaryInfo.observe(this) {
            // This is called for every emission, including empty ones, so an empty result shows
            // the adapter's empty view and not the loading page.
            loadService?.showSuccess()

            // Treats the result as empty when it is null, or when it has no months and no current
            // course. `setNewData(null)` clears the list and no footer is added.
            if (it == null || (it.monthStudyInfoList.isNullOrEmpty() && it.currentCourseClass == null)) {
                studySummaryAdapter.setNewData(null)
                return@observe
            }

            // 构建adapter数据源
            val items = mutableListOf<MultiItemEntity>().apply {
                it.currentCourseClass?.let { course -> add(course) }
                it.monthStudyInfoList?.let { data -> addAll(data) }
                add(AccumulateStudyVO.StudySummaryFooter())
            }
            studySummaryAdapter.setNewData(items)
        }

        // Runs last, after the load page, adapter and observer are all in place.
        viewModel.getStudySummaryInfo()
    }

    /**
     * Text styling for the highlighted numbers in `StudySummaryAdapter`, computed once when the
     * companion is first used.
     */
    companion object {
        val colorYellow: Int = Color.parseColor("#FFCC00")
        val textSizeNumber: Int = ConvertUtils.sp2px(25f)
    }
}
