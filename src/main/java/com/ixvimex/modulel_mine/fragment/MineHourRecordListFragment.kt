/*
 * Shows a paged, refreshable list of hour records filtered by a month range. afterCreate sets up
 * HourRecordAdapter and the empty-state image, then calls initData. getObservable turns the base
 * class's pageSize and pageIndex, plus the range fields, into a JSON body for
 * MineAbsService.hourRecord. setTime narrows the range to a single month and calls initData again.
 */
package com.ixvimex.modulel_mine.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.ixvimex.commonsdk.base.list.BaseRefreshListFragment
import com.ixvimex.commonsdk.base.retrofit.AbsData
import com.ixvimex.commonsdk.base.utils.TimeUtils
import com.ixvimex.modulel_mine.R
import com.ixvimex.modulel_mine.adapter.HourRecordAdapter
import com.ixvimex.modulel_mine.bean.BuyRecord
import com.ixvimex.modulel_mine.net.MineAbsService
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody

class MineHourRecordListFragment : BaseRefreshListFragment<BuyRecord>() {
    /**
     * Gson writes these fields as the JSON keys of the request body, and every value is a string.
     */
    inner class ReqInfo(// 每页多少条数据
            internal var pageSize: String, // 第几页
            internal var currentPage: String, // 开始时间
            internal var startCreateTime: String, // 结束时间
            internal var endCreateTime: String)

    /**
     * Until setTime is called, the range runs from January 2019 to December 2036.
     */
    internal var startYear: Int = 2019
    internal var startMonth: Int = 1
    internal var endYear: Int = 2036
    internal var endMonth: Int = 12

    /**
     * Sets start and end to the same month. For example, setTime(2021, 5) leaves 2021 and 5 in all
     * four fields, so both bounds of the request come from that one month.
     */
    fun setTime(year: Int, month: Int) {
        startYear = year
        startMonth = month
        endMonth = startMonth
        endYear = startYear
        initData()
    }

    override fun afterCreate() {
        adapter = HourRecordAdapter(activity)
        adapter.setItemClickListener { _, _, _ -> }
        initAdapter(0, 10, LinearLayoutManager(context))
        // 设置无数据样式
        emptyString = ""
        emptyImageId = R.drawable.common_no_data
        initData()
    }

    override fun getObservable(): Observable<AbsData<JSONObject>> {
        val info = ReqInfo("" + pageSize, "" + pageIndex,
                "" + TimeUtils.getYearMonthOfStart(startYear, startMonth),
                "" + TimeUtils.getYearMonthOfEnd(endYear, endMonth))
        val json = Gson().toJson(info)
        val requestType = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json)
        return MineAbsService.getService().hourRecord(requestType)
    }
}
