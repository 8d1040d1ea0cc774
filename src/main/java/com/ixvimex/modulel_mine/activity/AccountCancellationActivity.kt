/*
 * Runs the account-cancellation screen, where the user enters an account, requests an SMS
 * verification code through the presenter and then submits that code to cancel the account. The
 * presenter reports back through getSmsCodeSuccess and accountCancelSuccess. A CountDownUtils
 * instance created in initial drives the resend wait. canGetCode gates the code button while that
 * wait runs, and the timer is cancelled in onDestroy. After a successful cancellation, stored
 * login and user data are cleared, the login screen opens and a CLOSE_ALL event is posted before
 * this screen finishes.
 */
package com.ixvimex.modulel_mine.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

import com.ixvimex.commonsdk.base.BaseCompatActivity
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier
import com.ixvimex.commonsdk.base.eventbus.EventCode
import com.ixvimex.commonsdk.base.login.startLoginActivity
import com.ixvimex.commonsdk.base.utils.CountDownUtils
import com.ixvimex.commonsdk.base.view.ToolBar
import com.ixvimex.module_login.util.UserPrefs
import com.ixvimex.modulel_mine.R
import com.ixvimex.modulel_mine.presenter.MineAccountCancellationPresenter
import com.ixvimex.modulel_mine.view.AccountCancellationView

import org.greenrobot.eventbus.EventBus

class AccountCancellationActivity : BaseCompatActivity(), AccountCancellationView {
    override fun setCustomerViewId(): Int? {
        return R.layout.mine_activity_account_cancellation
    }

    override fun setToolBar() = ToolBar(this, R.drawable.common_back, getString(R.string.mine_account_cancellation_title), "")

    /**
     * The presenter is built with this activity as its view, so it exists before initial runs.
     */
    internal var presenter = MineAccountCancellationPresenter(this)
    internal var mAccount: String = ""
    internal var mCode: String = ""

    private var mCountDownUtils: CountDownUtils? = null
    /**
     * Only the first successful code request starts the timer and relabels the button; later
     * successes just restart the timer.
     */
    private var firstGetCode = true
    /**
     * Stays false from the first timer start until the tick callback reports zero, so code-button
     * clicks in between do nothing.
     */
    private var canGetCode = true
    private val REGETSMSWAITINGSECONDS = 60

    override fun initial() {
        super.initial()
        mCountDownUtils = CountDownUtils()
        findViewById<TextView>(R.id.tv_sms).setOnClickListener {
            if (canGetCode) {
                // A blank account sends no request, and mAccount keeps its previous value.
                if (!TextUtils.isEmpty(findViewById<EditText>(R.id.et_account).text.toString().trim())) {
                    mAccount = findViewById<EditText>(R.id.et_account).text.toString().trim()
                    presenter.getVerifyCode(mAccount, "stdDestroy")
                }
                // Focus moves to the code field even when no request was sent.
                findViewById<EditText>(R.id.et_verify).requestFocus()
            }
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            mCode = findViewById<EditText>(R.id.et_verify).text.toString().trim()
            // Only the trimmed code goes to the presenter; the click runs whatever the button's
            // background shows, possibly with an empty code.
            presenter.accountCancellation(mCode)
        }
        // Both watchers apply the same rule: the active background only when both fields are
        // non-blank after trimming, e.g. account "  " with code "1234" keeps it inactive.
        findViewById<EditText>(R.id.et_account).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (!TextUtils.isEmpty(findViewById<EditText>(R.id.et_verify).text.toString().trim())
                        && !TextUtils.isEmpty(findViewById<EditText>(R.id.et_account).text.toString().trim())) {
                    findViewById<TextView>(R.id.tv_confirm).setBackgroundResource(com.ixvimex.module_login.R.drawable.login_bg_login_visable)
                } else {
                    findViewById<TextView>(R.id.tv_confirm).setBackgroundResource(com.ixvimex.module_login.R.drawable.login_bg_login_invisable)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        findViewById<EditText>(R.id.et_verify).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (!TextUtils.isEmpty(findViewById<EditText>(R.id.et_verify).text.toString().trim())
                        && !TextUtils.isEmpty(findViewById<EditText>(R.id.et_account).text.toString().trim())) {
                    findViewById<TextView>(R.id.tv_confirm).setBackgroundResource(com.ixvimex.module_login.R.drawable.login_bg_login_visable)
                } else {
                    findViewById<TextView>(R.id.tv_confirm).setBackgroundResource(com.ixvimex.module_login.R.drawable.login_bg_login_invisable)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
    }

    override fun getSmsCodeSuccess() {
        if (firstGetCode) {
            // This registers the tick callback once; the reStart below then reuses it on every
            // success.
            startCountDownTime()
            findViewById<TextView>(R.id.tv_sms).setText("重新获取")
            firstGetCode = false
        }
        cancelWaittingDialog()
        // Runs on every success, so each new code restarts the full REGETSMSWAITINGSECONDS wait.
        mCountDownUtils?.reStart(REGETSMSWAITINGSECONDS)
    }

    override fun accountCancelSuccess() {
        // Stored credentials are cleared before the login screen opens and before other screens
        // are told to close.
        UserPrefs.getInstance().clearLoginInfo()
        UserPrefs.getInstance().clearUserInfo()
        startLoginActivity()
        val event = EventBusCarrier()
        event.eventType = EventCode.CLOSE_ALL
        event.setObject("关闭")
        EventBus.getDefault().post(event)
        finish()
    }

    private fun startCountDownTime() {
        canGetCode = false
        if (mCountDownUtils != null) {
            // A tick of 59 shows 59 followed by the wait suffix and keeps clicks blocked; a tick
            // of 0 restores the request label and allows clicks again.
            mCountDownUtils?.startCountDownTimer(REGETSMSWAITINGSECONDS) { second ->
                if (second > 0) {
                    findViewById<TextView>(R.id.tv_sms).setText(second.toString() + "s后")
                    canGetCode = false
                } else {
                    findViewById<TextView>(R.id.tv_sms).setText("获取验证码")
                    canGetCode = true
                }
            }
        }
    }

    private fun stopCountDownTime() {
        mCountDownUtils?.setCancel(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the timer stops further ticks from writing to this destroyed screen's views.
        stopCountDownTime()
    }
}
