/*
 * Shows a paged, refreshable list of invitation records. afterCreate installs
 * MineInvitationAdapter with a no-op item click and the empty-state image, then calls initData.
 * getObservable sends only the base class's page size and index as JSON to
 * AbsService.getInviationPage.
 */
package com.ixvimex.modulel_mine.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.ixvimex.commonsdk.base.list.BaseRefreshListFragment
import com.ixvimex.commonsdk.base.retrofit.AbsData
import com.ixvimex.commonsdk.base.retrofit.AbsService
import com.ixvimex.modulel_mine.R
import com.ixvimex.modulel_mine.adapter.MineInvitationAdapter
import com.ixvimex.modulel_mine.bean.MineInviteBean
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody

class MineIntitationListFragment : BaseRefreshListFragment<MineInviteBean>() {
    /**
     * Gson serializes this as the request body, so its field names become the JSON keys and both
     * values are strings.
     */
    inner class ReqInfo(// 每页多少条数据
            internal var pageSize: String, // 第几页
            internal var currentPage: String)

    companion object {
        val STATUS_0 = 0
        val STATUS_1 = 1
        val STATUS_2 = 2
    }

    internal var status: Int = 0

    override fun afterCreate() {
        adapter = MineInvitationAdapter(activity)
        adapter.setItemClickListener { _, _, _ -> }
        initAdapter(0, 10, LinearLayoutManager(context))
        // 设置无数据样式
        emptyString = ""
        emptyImageId = R.drawable.common_no_data
        initData()
    }


    override fun getObservable(): Observable<AbsData<JSONObject>> {
        // Each page request builds a fresh body from the current pageSize and pageIndex. For
        // example, 10 and 2 become the strings "10" and "2".
        val info = ReqInfo("" + pageSize, "" + pageIndex)
        val json = Gson().toJson(info)
        val requestType = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json)
        return AbsService.getService().getInviationPage(requestType)
    }
}
