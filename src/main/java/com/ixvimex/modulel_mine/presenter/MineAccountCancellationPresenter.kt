/*
 * Runs account cancellation for the attached view in two requests: getVerifyCode asks for an SMS
 * code for an account, and accountCancellation submits a check code. Both go through
 * addSubscription with a NetSubscriberForOnlyPost. A RESULT_OK status calls the matching view
 * callback, and any other status toasts the server's msg. The view is attached in init, so mvpView
 * is set before either request runs.
 */
package com.ixvimex.modulel_mine.presenter

import com.google.gson.Gson
import com.ixvimex.commonsdk.base.retrofit.AbsDataOnlyPost
import com.ixvimex.commonsdk.base.retrofit.HttpStatus
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter
import com.ixvimex.commonsdk.base.retrofit.NetSubscriberForOnlyPost
import com.ixvimex.commonsdk.base.utils.ToastUtils
import com.ixvimex.module_login.net.LoginAbsService
import com.ixvimex.modulel_mine.net.MineAbsService
import com.ixvimex.modulel_mine.view.AccountCancellationView
import okhttp3.MediaType
import okhttp3.RequestBody

class MineAccountCancellationPresenter(val view: AccountCancellationView) :
    AbsPresenter<AccountCancellationView>() {

    init {
        attachView(view)
    }

    /**
     * Callers that pass only the account request a code of type stdDestroy.
     */
    fun getVerifyCode(account: String,type:String="stdDestroy") {
        // Gson builds JSON keyed by property names, so phoneNum, type and appKey are sent together
        // in one body.
        val getSmsCodeRequestInfo = GETVerifyCodeRequestInfo(account,type)
        val reqInfo = Gson().toJson(getSmsCodeRequestInfo)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), reqInfo)
        // The code request goes through the login service, while the cancellation itself uses the
        // mine service.
        addSubscription(LoginAbsService.getService().getVerifyCode(body), object : NetSubscriberForOnlyPost<AbsDataOnlyPost>() {
            override fun onMyNext(data: AbsDataOnlyPost) {
                if (data.status == HttpStatus.RESULT_OK) {
                    mvpView.getSmsCodeSuccess()
                } else {
                    ToastUtils.show(data.msg)
                }
            }

            override fun onMyError() {

            }

            override fun onEnd() {

            }
        })
    }

    fun accountCancellation(checkCode:String) {
        // The check code goes to the service as a plain string, with no JSON body built here.
        addSubscription(MineAbsService.getService().accountCancellation(checkCode), object : NetSubscriberForOnlyPost<AbsDataOnlyPost>() {
            override fun onMyNext(data: AbsDataOnlyPost) {
                if (data.status == HttpStatus.RESULT_OK) {
                    mvpView.accountCancelSuccess()
                } else {
                    ToastUtils.show(data.msg)
                }
            }

            override fun onMyError() {

            }

            override fun onEnd() {

            }
        })
    }


    class GETVerifyCodeRequestInfo(var phoneNum: String,var type:String) {
        var appKey = "YOUR_APP_KEY"
    }
}
