/*
 * A base login screen that implements LoginView with empty callbacks, so subclasses override only
 * the results they handle. successUserInfo is the one shared step: it saves the user info, posts a
 * REFRESH_INFO event, closes the waiting dialog and reports the sign-in to Umeng.
 */
package com.ixvimex.module_login.activity

import com.ixvimex.commonsdk.base.BaseCompatActivity
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier
import com.ixvimex.commonsdk.base.eventbus.EventCode
import com.ixvimex.module_login.LoginInfo
import com.ixvimex.module_login.bean.FirstAccessInfo
import com.ixvimex.module_login.bean.UserInfo
import com.ixvimex.module_login.util.UserPrefs
import com.ixvimex.module_login.view.LoginView
import com.umeng.analytics.MobclickAgent
import org.greenrobot.eventbus.EventBus

/**
 * @Description: 登录基类
 */
abstract class LoginBaseActivity : BaseCompatActivity(), LoginView {

    /**
     * These are Intent extra keys; LoginBindActivity reads WE_CHAT_USER_INFO_ID from its launching
     * Intent.
     */
    companion object {
        const val WE_CHAT_USER_INFO_ID = "we_chat_user_info_id"
        const val PHONE_NUMBER = "phone_number"
        const val VERIFY_CODE = "verify_code"
    }

    override fun loginSuccess(loginInfo: LoginInfo) {}

    override fun successUserInfo(info: UserInfo?) {
        // The info is saved even when it is null, because no null check happens before this line.
        UserPrefs.getInstance().saveUserInfo(info)
        val carrier = EventBusCarrier()
        carrier.setEventType(EventCode.REFRESH_INFO)
        carrier.setObject("刷新用户数据")
        EventBus.getDefault().post(carrier)

        cancelWaittingDialog()
        // The sign-in is reported only when both info and its phoneNum are non-null.
        info?.phoneNum?.let { MobclickAgent.onProfileSignIn(it) }
    }

    override fun succeccChangePassword() {}

    override fun getSmsCodeSuccess() {}

    override fun logout() {}

    override fun checkVerify(pass: Boolean) {}

    override fun isFirstAccess(firstAccessInfo: FirstAccessInfo?) {}

    override fun succeccGetVerify() {}

    override fun passVerifyCode() {}

    override fun shouldShowAccountCancellationResult(shouldShow: Boolean) {}
}
