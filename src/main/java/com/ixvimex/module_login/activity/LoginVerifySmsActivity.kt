/*
 * Runs the SMS verification step of login. The user enters an account, taps tv_sms to request a
 * code through LoginPresenter, then taps tv_comfirm to submit it. The presenter reports back
 * through getSmsCodeSuccess and passVerifyCode. A 60-second countdown blocks new requests by
 * clearing canGetCode until it reaches zero. Once the code passes, the screen opens
 * LoginResertPassActivity with the account and code, then closes.
 */
package com.ixvimex.module_login.activity

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher

import com.ixvimex.commonsdk.base.utils.CountDownUtils
import com.ixvimex.commonsdk.base.view.ToolBar
import com.ixvimex.module_login.R
import com.ixvimex.module_login.presenter.LoginPresenter
import com.ixvimex.module_login.view.LoginView

import kotlinx.android.synthetic.main.login_activity_verify_sms.*

/*
* 短信验证
* */
class LoginVerifySmsActivity : LoginBaseActivity(), LoginView {

    override fun setToolBar(): ToolBar = ToolBar(this, R.drawable.common_back, getString(R.string.login_verify_title),"")

    override fun setCustomerViewId(): Int? = R.layout.login_activity_verify_sms

    // Created in initial(), so the safe calls below do nothing before then.
    private var mCountDownUtils: CountDownUtils? = null

    override fun initial() {
        super.initial()
        addEditTextListener()
        initListener()

        mCountDownUtils = CountDownUtils()
    }

    internal var presenter = LoginPresenter(this, this)
    // Set only when a code is requested, so confirm sends that account even if the field was
    // edited later; it stays empty if no code was ever requested.
    internal var mAccount = ""
    internal var mCode = ""
    // Makes sure startCountDownTimer is called only on the first success; later successes only
    // call reStart.
    private var firstGetCode = true
    private var canGetCode = true
    private val REGETSMSWAITINGSECONDS = 60

    private fun initListener() {
        tv_sms.setOnClickListener {
            // Taps during the countdown, or with a blank trimmed account, send nothing.
            if(canGetCode){
                if (!TextUtils.isEmpty(et_account.text.toString().trim())) {
                    mAccount = et_account.text.toString().trim()
                    presenter.getVerifyCode(mAccount, "login")
                }
            }
        }
        tv_comfirm.setOnClickListener {
            mCode = et_verify.text.toString().trim()
            presenter.verifyCode(mCode, mAccount)
        }
    }

    /*
    * 添加输入框监听
    * */
    private fun addEditTextListener() {
        et_account.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Both watchers run the same check, so editing either field refreshes the button;
                // it looks enabled only while both trimmed fields are non-empty.
                if (!TextUtils.isEmpty(et_verify.text.toString().trim()) && !TextUtils.isEmpty(et_account.text.toString().trim())) {
                    tv_comfirm.setBackgroundResource(R.drawable.login_bg_login_visable)
                } else {
                    tv_comfirm.setBackgroundResource(R.drawable.login_bg_login_invisable)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

        })
        et_verify.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (!TextUtils.isEmpty(et_verify.text.toString().trim()) && !TextUtils.isEmpty(et_account.text.toString().trim())) {
                    tv_comfirm.setBackgroundResource(R.drawable.login_bg_login_visable)
                } else {
                    tv_comfirm.setBackgroundResource(R.drawable.login_bg_login_invisable)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

        })
    }

    /*
     * 获取验证码成功
     * */
    override fun getSmsCodeSuccess() {
        if (firstGetCode) {
            startCountDownTime()
            tv_sms.text = "重新获取验证码"
            firstGetCode = false
        }
        cancelWaittingDialog()
        // Runs on every success, including the first, so each new code restarts the wait at 60
        // seconds.
        mCountDownUtils?.reStart(REGETSMSWAITINGSECONDS)
    }

    /*
     * 获取验证码倒计时
     * */
    private fun startCountDownTime() {
        canGetCode = false
        // Called with the remaining seconds; at 5 the label reads "5s后" and requests stay blocked,
        // and at 0 the label resets and canGetCode is true again.
        mCountDownUtils?.startCountDownTimer(REGETSMSWAITINGSECONDS) { second ->
            if (second > 0) {
                tv_sms.text = "${second}s后"
                canGetCode = false
            } else {
                tv_sms.text = "获取验证码"
                canGetCode = true
            }
        }
    }

    /*
    * 停止倒计时
    * */
    private fun stopCountDownTime() {
        mCountDownUtils?.setCancel(true)
    }

    /*
    * 销毁时停止倒计时
    * */
    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown when the screen is destroyed, so its ticks stop updating tv_sms.
        stopCountDownTime()
    }

    override fun passVerifyCode() {
        super.passVerifyCode()
        // The next screen reads the account and code from the "phone_number" and "verify_code"
        // extras.
        startActivity(
            Intent(mContext, LoginResertPassActivity::class.java)
                .putExtra("phone_number", mAccount)
                .putExtra("verify_code", mCode))
        // Closes this screen so Back does not return to verification.
        finish()
    }
}
