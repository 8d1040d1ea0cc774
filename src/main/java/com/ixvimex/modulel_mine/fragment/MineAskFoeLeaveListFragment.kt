/*
 * Shows the user's leave records as a paged, pull-to-refresh list. afterCreate sets up the
 * adapter, the vertical layout, and the empty-state text and image, then calls initData.
 * getObservable sends the base class's current pageSize and pageIndex as a JSON body to the
 * day-off page endpoint.
 */
package com.ixvimex.modulel_mine.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.ixvimex.commonsdk.base.list.BaseRefreshListFragment
import com.ixvimex.commonsdk.base.retrofit.AbsData
import com.ixvimex.commonsdk.base.retrofit.AbsService
import com.ixvimex.modulel_mine.R
import com.ixvimex.modulel_mine.adapter.MineAskForLeaveAdapter
import com.ixvimex.modulel_mine.bean.MineAskLeaveBean
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody

/*
 *当前模块 module_mine
 *描述: 我的请假界面
 */
class MineAskFoeLeaveListFragment : BaseRefreshListFragment<MineAskLeaveBean>() {

    companion object {
        val STATUS_0 = 0
        val STATUS_1 = 1
        val STATUS_2 = 2

    }

    override fun afterCreate() {
        adapter = MineAskForLeaveAdapter(
            requireActivity(),
        )
        // item clicks are ignored
        adapter.setItemClickListener { _, _, _ -> }
        initAdapter(0, 10, LinearLayoutManager(context))
        emptyString = "暂无请假记录"
        emptyImageId = R.drawable.common_no_data
        // This runs last, so the adapter and empty-state values are already set before data
        // loading begins.
        initData()
    }

    override fun getObservable(): Observable<AbsData<JSONObject>> {
        // String concatenation makes Gson write both values as quoted text. For example, pageSize
        // 10 and pageIndex 1 become {"pageSize":"10","currentPage":"1"}.
        var reqInfo: ReqInfo = ReqInfo("" + pageSize, "" + pageIndex)

        val gson = Gson()
        val jsonStr = gson.toJson(reqInfo)
        val requestBody: RequestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8;"),
            jsonStr
        )
        return AbsService.getService().getDayOffPage(requestBody)
    }

    /**
     * Gson uses these field names as the JSON keys.
     */
    inner class ReqInfo(pageSize: String, currentPage: String) {
        internal var pageSize: String = pageSize
        internal var currentPage: String = currentPage
    }
}
