/*
 * Sends user feedback text to the server. sendMsg wraps the text in Info, serializes it to a JSON
 * body with Gson and posts it through addSubscription. A RESULT_OK status calls the view's success
 * callback, and any other status toasts the server's msg. A request error toasts a fixed retry
 * message.
 */
package com.ixvimex.modulel_mine.presenter

import android.content.Context
import com.google.gson.Gson
import com.ixvimex.commonsdk.base.retrofit.AbsData
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter
import com.ixvimex.commonsdk.base.retrofit.HttpStatus
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber
import com.ixvimex.commonsdk.base.utils.ToastUtils
import com.ixvimex.modulel_mine.net.MineAbsService
import com.ixvimex.modulel_mine.view.MineSuggestView
import okhttp3.MediaType
import okhttp3.RequestBody

class MineSuggestPresenter(private val mContext: Context, view: MineSuggestView) : AbsPresenter<MineSuggestView>() {

    /**
     * 发送意见反馈
     */
    fun sendMsg(msg: String) {
        val reqInfoJson = Gson().toJson(Info(msg))
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), reqInfoJson)
        addSubscription(MineAbsService.getService().sendMsg(body), object : NetSubscriber<AbsData<String>>() {
            // Only status 1 counts as success. Any other status shows the server's msg as a toast.
            override fun onMyNext(data: AbsData<String>) {
                if (data.status == HttpStatus.RESULT_OK) {
                    mvpView.success()
                } else {
                    ToastUtils.show(data.msg)
                }
            }

            override fun onEnd() {

            }

            // A failed request has no server msg to show, so a fixed text is used instead.
            override fun onMyError(e: Throwable) {
                ToastUtils.show("提交失败，请重试")
            }
        })
    }

    /**
     * Gson uses the field name feedbackContent as the JSON key, so renaming the field changes the
     * request.
     */
    inner class Info(private val feedbackContent: String)

    init {
        attachView(view)
    }
}
