/*
 * Pages a grid of student showcase items, filtered by type, through the base refresh-list
 * fragment. afterCreate installs the adapter, makes a tap open the item's video in a looping
 * player, picks 4 columns on a pad and 2 otherwise, sets the empty-state text and icon, and then
 * loads. getObservable builds the request body from pageSize, pageIndex and type at the moment it
 * is called. So setTypeAndRefresh changes type first and then reloads, and the new type reaches
 * that request.
 */
package com.evrinix.module_association.fragment

import androidx.recyclerview.widget.GridLayoutManager

import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.ixvimex.commonbridge.base.CommonConstant
import com.ixvimex.commonsdk.base.list.BaseRefreshListFragment
import com.ixvimex.commonsdk.base.player_activity.SimpleLoopPlayActivity
import com.ixvimex.commonsdk.base.retrofit.AbsData
import com.evrinix.module_association.R
import com.evrinix.module_association.adapter.AssociationShowAdapter
import com.evrinix.module_association.bean.AssociationShowBean
import com.evrinix.module_association.net.AssociationService

import io.reactivex.Observable

import okhttp3.MediaType
import okhttp3.RequestBody

class AssociationShowListFragment : BaseRefreshListFragment<AssociationShowBean>() {
    //学员展示类型 0、AI跟读；1、直播跟读
    var type: Int = 0

    fun setTypeAndRefresh(newType: Int) {
        this.type = newType
        initData()
    }

    override fun afterCreate() {
        adapter = AssociationShowAdapter(requireActivity())
        // The position comes from the click, so it indexes the adapter's current data list to find
        // that item's videoUrl.
        adapter.setItemClickListener { adapter, _, position ->
            //播放学员展示视频
            context?.let {
                SimpleLoopPlayActivity.start(it, (adapter as AssociationShowAdapter).data[position].videoUrl)
            }
        }
        initAdapter(0, 0, GridLayoutManager(context, if (CommonConstant.isPad) 4 else 2))
        emptyString = "暂无学员展示"
        emptyImageId = R.drawable.common_no_data
        initData()
    }

    override fun getObservable(): Observable<AbsData<JSONObject?>> {
        // With pageSize 10, pageIndex 1 and type 1, Gson emits
        // {"pageSize":"10","currentPage":"1","type":1}, where both page values are strings and
        // type is a number.
        val info = ReqInfo(pageSize.toString(), pageIndex.toString(), type)
        val json = Gson().toJson(info)
        val requestBody: RequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json)
        return AssociationService.getService().getShows(requestBody)
    }

    companion object {
        val STATUS_0 = 0
        val STATUS_1 = 1
        val STATUS_2 = 2

    }

    /**
     * Gson takes the JSON keys from these field names and skips the synthetic outer-instance
     * field.
     */
    inner class ReqInfo(internal var pageSize: String, internal var currentPage: String, internal var type: Int)
}
