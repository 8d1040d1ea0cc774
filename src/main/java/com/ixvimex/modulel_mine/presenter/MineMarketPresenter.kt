/*
 * Loads mall items from the mallList endpoint in two ways: a preview of at most two items, and a
 * full list filtered by an option. Each call serializes a ReqInfo to a JSON body with Gson. It
 * then parses the response's data array with fastjson into PointRewardInfo objects and hands the
 * list to the view. The view is attached in init.
 */
package com.ixvimex.modulel_mine.presenter

import android.content.Context
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.ixvimex.commonsdk.base.retrofit.AbsData
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber
import com.ixvimex.modulel_mine.bean.PointRewardInfo
import com.ixvimex.modulel_mine.net.MineAbsService
import com.ixvimex.modulel_mine.view.MineMarketView
import okhttp3.MediaType
import okhttp3.RequestBody

class MineMarketPresenter(private val mContext: Context, view: MineMarketView) : AbsPresenter<MineMarketView>() {
    /**
     * All three values are strings, so Gson sends them as JSON strings under these field names.
     */
    inner class ReqInfo(internal var pageSize: String, internal var currentPage: String, internal var selectOption: String)

    /**
     * 获取商城列表的前两条
     */
    fun getCommand() {
        /**
         * Requests page 1 with a page size of 2 across the all option.
         */
        val reqInfo = ReqInfo("2", "1","all")
        val reqInfoJson = Gson().toJson(reqInfo)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), reqInfoJson)
        addSubscription(MineAbsService.getService().mallList(body), object : NetSubscriber<AbsData<JSONObject>>() {
            override fun onMyNext(data: AbsData<JSONObject>) {
                // The list is cut to min(2, size): five items give the first two, one item gives
                // one, and none gives an empty list.
                val list = data!!.data.getJSONArray("data").toJavaList(PointRewardInfo::class.java).let { it.subList(0, minOf(2, it.size)) }
                mvpView.successGetCommand(list)
            }

            override fun onEnd() {

            }

            override fun onMyError(e: Throwable) {

            }
        })
    }

    /**
     * 获取商城列表
     */
    fun getGoods(op: String) {
        // A page size of 2000 on page 1 loads the filtered list in one request, and no trimming
        // follows.
        val reqInfo = ReqInfo("2000", "1", op)
        val reqInfoJson = Gson().toJson(reqInfo)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), reqInfoJson)
        addSubscription(MineAbsService.getService().mallList(body), object : NetSubscriber<AbsData<JSONObject>>() {
            override fun onMyNext(data: AbsData<JSONObject>) {

                val list = data.data.getJSONArray("data").toJavaList(PointRewardInfo::class.java)
                mvpView.successGetGoods(list)
            }

            override fun onEnd() {

            }

            override fun onMyError(e: Throwable) {

            }
        })
    }

    init {
        attachView(view)
    }
}
