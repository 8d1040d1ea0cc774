/*
 * This screen binds a phone number by SMS login. A code request validates the phone and stores it
 * in mPhoneNumber. getSmsCodeSuccess then starts the 60-second resend countdown. login sends the
 * stored number, the typed code and the WeChat user info id from the Intent. On loginSuccess it
 * saves the login info and asks for the user info. A non-null reply opens /main/main and closes
 * this screen.
 */
package com.ixvimex.module_login.activity

import android.text.InputFilter
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvimex.commonsdk.base.utils.AccountFilter
import com.ixvimex.commonsdk.base.utils.CountDownUtils
import com.ixvimex.commonsdk.base.utils.REUtils
import com.ixvimex.commonsdk.base.utils.StringUtils
import com.ixvimex.commonsdk.base.utils.ToastUtils
import com.ixvimex.commonsdk.base.view.ToolBar
import com.ixvimex.module_login.LoginInfo
import com.ixvimex.module_login.R
import com.ixvimex.module_login.bean.UserInfo
import com.ixvimex.module_login.presenter.LoginPresenter
import com.ixvimex.module_login.util.UserPrefs

/**
 * 绑定手机号登录页面
 */
class LoginBindActivity : LoginBaseActivity(), View.OnClickListener {

    private var tv_back: TextView? = null
    private var tv_countdown: TextView? = null
    private var tv_get_code: TextView? = null
    private var btn_login: Button? = null
    private var et_smscode_ce: EditText? = null
    private var et_phone: EditText? = null
    /**
     * Only the first successful code request starts the timer and relabels tv_get_code; every
     * success also calls reStart.
     */
    private var firstGetCode: Boolean = true
    private var mCountDownUtils: CountDownUtils? = null
    /**
     * onClick checks this gate, and the countdown callback keeps it false while seconds remain.
     */
    private var canGetCode: Boolean = true
    private val REGETSMSWAITINGSECONDS: Int = 60
    private var mWechatUserInfoId: String? = null
    private val presenter = LoginPresenter(this, this)
    /**
     * This is set only after getMsmCode validates the phone, so login is refused until a code has
     * been requested. Later edits to et_phone are not sent.
     */
    private var mPhoneNumber: String? = null

    override fun initial() {
        super.initial()
        init()
        getData()
        setupView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This cancels the countdown through setCancel when the screen is destroyed.
        stopCountDownTime()
    }

    override fun setCustomerViewId(): Int {
        return R.layout.login_activity_login_bind
    }

    override fun setToolBar(): ToolBar? {
        return null
    }

    private fun init() {
        mCountDownUtils = CountDownUtils()
    }

    private fun getData() {
        intent?.let {
            mWechatUserInfoId = it.getStringExtra(WE_CHAT_USER_INFO_ID)
        }
    }

    protected fun setupView() {
        tv_back = findViewById(R.id.tv_back)
        tv_back!!.setOnClickListener(this)

        tv_countdown = findViewById(R.id.tv_countdown)
        tv_get_code = findViewById(R.id.tv_get_code)
        tv_get_code!!.setOnClickListener(this)

        et_smscode_ce = findViewById(R.id.et_smscode_ce)
        et_phone = findViewById(R.id.et_phone)
        // Input is capped at 13 characters and also passed through AccountFilter with the given
        // hint message.
        et_phone!!.filters = arrayOf(
            InputFilter.LengthFilter(13),
            AccountFilter(this, "只能输入手机号")
        )

        btn_login = findViewById(R.id.btn_login)
        btn_login!!.setOnClickListener(this)

    }

    override fun onClick(v: View) {
        if (v.id == R.id.tv_back) {
            finish()
        } else if (v.id == R.id.btn_login) {
            login()
        } else if (v.id == R.id.tv_get_code) {
            // Taps during a running countdown are ignored with no feedback.
            if (canGetCode) getMsmCode()

        }
    }

    private fun login() {
        if (StringUtils.isEmpty(mPhoneNumber)) {
            Log.d(TAG, "mPhoneNumber is Empty")
            return
        }
        // The trim predicate removes leading and trailing spaces and control characters (code
        // points up to ' ').
        val smsCode = et_smscode_ce!!.text.toString().trim { it <= ' ' }
        if (StringUtils.isEmpty(smsCode)) {
            Log.d(TAG, "smsCode is Empty")
            return
        }
        Log.d(
            TAG,
            "login account:" + mPhoneNumber + " mWechatUserInfoId:" + mWechatUserInfoId
        )
        presenter.loginSms(mPhoneNumber, smsCode, mWechatUserInfoId)
        // The dialog is closed by the base successUserInfo or by getSmsCodeSuccess.
        showWaittingDialog()
    }

    override fun loginSuccess(loginInfo: LoginInfo) {
        super.loginSuccess(loginInfo)
        // The login info is saved with the number captured at code request time, not the current
        // field text.
        UserPrefs.getInstance().saveLoginInfo(loginInfo, mPhoneNumber)
        presenter.getUserInfo()
    }

    override fun successUserInfo(info: UserInfo?) {
        super.successUserInfo(info)
        // The base method has already saved the info and broadcast the refresh, so a null only
        // skips navigation.
        if (info == null) return
        ARouter.getInstance().build("/main/main").navigation()
        finish()
    }

    override fun getSmsCodeSuccess() {
        if (firstGetCode) {
            startCountDownTime()
            tv_get_code!!.text = "重新获取验证码"
            firstGetCode = false
        }
        cancelWaittingDialog()
        mCountDownUtils!!.reStart(REGETSMSWAITINGSECONDS)
    }

    private fun startCountDownTime() {
        canGetCode = false
        // For example, with 60 seconds the callback shows "60s后", and so on down to 1. At 0 it
        // clears the text and re-enables code requests.
        mCountDownUtils!!.startCountDownTimer(REGETSMSWAITINGSECONDS) { waittingSeconds ->
            if (waittingSeconds > 0) {
                tv_countdown!!.text = waittingSeconds.toString() + "s后"
                canGetCode = false
            } else {
                tv_countdown!!.text = ""
                canGetCode = true
            }
        }
    }

    private fun stopCountDownTime() {
        mCountDownUtils!!.setCancel(true)
    }

    /** 获取短信验证码 */
    private fun getMsmCode() {
        val phoneNumber = et_phone!!.text.toString().trim { it <= ' ' }
        // An invalid number shows a toast and leaves any earlier mPhoneNumber unchanged.
        if (!REUtils.isPhoneNumberValid(phoneNumber)) {
            ToastUtils.show("请输入正确的手机号")
            return
        }
        mPhoneNumber = phoneNumber
        // "login" is passed to getVerifyCode as the second argument.
        presenter.getVerifyCode(mPhoneNumber, "login")
        showWaittingDialog()
    }

    companion object {
        private const val TAG = "LoginBindActivity"
    }
}
