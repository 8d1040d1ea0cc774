/*
 * Shows one month's study details from a month summary passed in through the router. The toolbar
 * title shows the summary's month, and a list header shows its minutes and lesson count as styled
 * text. The lesson rows come in later through the view model: initial registers an observer on its
 * LiveData and then asks it to load the same year and month. If the summary or its year-month info
 * is null, the header shows 0 and no lesson request is made.
 */
package com.ixvimex.modulel_mine.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SpanUtils
import com.ixvimex.commonsdk.base.BaseCompatActivity
import com.ixvimex.commonsdk.base.view.ToolBar
import com.ixvimex.commonsdk.base.weight.recycler.BaseItemDecoration
import com.ixvimex.modulel_mine.R
import com.ixvimex.modulel_mine.adapter.StudySummaryCourseLessonAdapter
import com.ixvimex.modulel_mine.bean.AccumulateStudyVO
import com.ixvimex.modulel_mine.presenter.StudySummaryViewModel
import kotlinx.android.synthetic.main.mine_activity_month_study_detail.*

/**
 * @describe: 月度学习详情
 */
@Route(path = "/mine/study/month_detail")
class MineStudyMonthDetailActivity : BaseCompatActivity() {

    @com.alibaba.android.arouter.facade.annotation.Autowired(name = "month_detail")
    @JvmField
    var monthDetail: AccumulateStudyVO.MonthStudyInfoVO? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Fields are injected before super.onCreate, so monthDetail is already set if the base
        // class calls setToolBar or initial during its own onCreate.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
    }

    // Created on first access, which is in initial, and scoped to this activity through
    // ViewModelProvider(this).
    private val viewModel: StudySummaryViewModel by lazy {
        ViewModelProvider(this).get(StudySummaryViewModel::class.java)
    }


    override fun setCustomerViewId(): Int? = R.layout.mine_activity_month_study_detail


    override fun setToolBar(): ToolBar? {
        return ToolBar(
            this,
            R.drawable.common_back,
            getString(
                R.string.mine_title_study_monthly_detail,
                monthDetail?.currentYearMonthInfo?.month?.toString()
            ),
            ""
        )
    }

    override fun initial() {
        // Items are spaced 12dp apart and 12dp from the list edges, converted to pixels for the
        // current screen density.
        rv_course_list_lessons.layoutManager = LinearLayoutManager(this)
        rv_course_list_lessons.addItemDecoration(BaseItemDecoration.Builder().apply {
            this.setSpace(ConvertUtils.dp2px(12f))
            this.setEdgeSpace(ConvertUtils.dp2px(12f))
        }.build())
        val adapter = StudySummaryCourseLessonAdapter()
        // Inflated with the list as parent but not attached, so it gets the list's layout params;
        // the adapter attaches it as a header.
        val headView = LayoutInflater.from(this)
            .inflate(R.layout.mine_layout_month_study_header, rv_course_list_lessons, false)

        // The number is coloured and enlarged and the unit suffix stays plain; for example,
        // studyTimeMin 45 renders "45分钟", and a null summary renders "0分钟".
        SpanUtils.with(headView.findViewById<TextView>(R.id.tv_month_study_time_value))
            .append((monthDetail?.studyTimeMin ?: 0).toString())
            .setForegroundColor(MineStudySummaryActivity.colorYellow)
            .setFontSize(MineStudySummaryActivity.textSizeNumber)
            .append("分钟")
            .create()


        SpanUtils.with(headView.findViewById<TextView>(R.id.tv_month_study_lessons_value))
            .append((monthDetail?.studyClass ?: 0).toString())
            .setForegroundColor(MineStudySummaryActivity.colorYellow)
            .setFontSize(MineStudySummaryActivity.textSizeNumber)
            .append("节课")
            .create()

        // The header is added before the adapter is set on the list, so it is part of the adapter
        // from the first layout.
        adapter.addHeaderView(headView)

        rv_course_list_lessons.adapter = adapter
        // A null result becomes an empty list, which clears the rows but keeps the header.
        viewModel.studyMonthDetail.observe(this) {
            adapter.setNewData(it ?: listOf())
        }
        // year and month are read from the year-month info that receives run, so the request
        // matches the month in the title.
        monthDetail?.currentYearMonthInfo?.run {
            viewModel.getStudyMonthDetail(year, month)
        }
    }
}
