/*
 * Drives an SMS-code login screen. The user enters an account and a code, must tick the privacy
 * checkbox, and can request a code, after which the request button is locked behind a 60-second
 * countdown. Login requests go to LoginPresenter, which answers through the LoginView callbacks in
 * a fixed chain: loginSuccess stores the login info and asks for user info, successUserInfo asks
 * for first-access info, and isFirstAccess opens the main screen and closes this one. The click
 * handlers and those callbacks share mAccount, canGetCode and firstGetCode. WeChat authorisation
 * is a second entry that hands its code to the same presenter.
 */
package com.ixvimex.module_login.activity

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.ixvimex.commonsdk.base.WebclientActivity
import com.ixvimex.commonsdk.base.share.WxCommon
import com.ixvimex.commonsdk.base.share.wx.WxHelper
import com.ixvimex.commonsdk.base.utils.CountDownUtils
import com.ixvimex.commonsdk.base.utils.Prefs
import com.ixvimex.commonsdk.base.utils.ToastUtils
import com.ixvimex.commonsdk.base.view.ToolBar
import com.ixvimex.module_login.LoginInfo
import com.ixvimex.module_login.R
import com.ixvimex.module_login.bean.FirstAccessInfo
import com.ixvimex.module_login.bean.UserInfo
import com.ixvimex.module_login.presenter.LoginPresenter
import com.ixvimex.module_login.util.UserPrefs
import com.ixvimex.module_login.view.LoginView

@Deprecated("我猜是废弃的类")
class LoginSmsActivity : LoginBaseActivity(), LoginView {
    /**
     * Created in initial(), so every use goes through ?. and does nothing before then.
     */
    private var mCountDownUtils: CountDownUtils? = null
    /**
     * Assigned in the init block with this activity as both arguments, so it exists before any
     * listener or callback can run.
     */
    internal var presenter: LoginPresenter
    /**
     * Set from the account box on each login or code tap; loginSuccess saves the login info under
     * this value, so it must be set before the login request is sent.
     */
    internal var mAccount: String
    internal var mPassword: String
    /**
     * Only the first successful code request starts the countdown and renames the button; later
     * successes only restart the timer.
     */
    private var firstGetCode = true //第一次获取验证码

    /**
     * Gate for the code button: false while the countdown is above zero, and true again once a
     * tick reports zero.
     */
    private var canGetCode = true //是否可以获取验证码

    private val REGETSMSWAITINGSECONDS = 60 //重新获取验证码的等待时间

    override fun setToolBar(): ToolBar {
        val toolBar = ToolBar(this, R.drawable.common_back,
            getString(R.string.login_sms_title), "")
        // The back arrow routes to "/login/sms" and then closes this activity.
        toolBar.setLeftClickListener { view ->
            ARouter.getInstance().build("/login/sms").navigation()
            finish()
        }
        return toolBar
    }

    override fun setCustomerViewId(): Int? {
        return R.layout.login_activity_login_sms
    }

    override fun initial() {
        super.initial()
        clearUser()
        addEditTextListener()
        initListener()
        mCountDownUtils = CountDownUtils()
    }

    /**
     * 一进来就清除账号的登录信息
     */
    private fun clearUser() {
        UserPrefs.getInstance().clearLoginInfo()
        UserPrefs.getInstance().clearUserInfo()
    }

    /**
     * Starts false and only the checkbox listener changes it, so login taps are refused until the
     * box is ticked.
     */
    private var isAgree = false

    private fun initListener() {
        findViewById<TextView>(R.id.tv_login).setOnClickListener {
            // Agreement is checked first and shows a toast; empty fields after it are ignored
            // silently.
            if (!isAgree) {
                ToastUtils.show("请阅读同意隐私协议，我们绝对保护用户隐私！")
                return@setOnClickListener
            }
            // Emptiness is tested after stripping leading and trailing characters up to the space
            // character, so an entry of "  " counts as empty and nothing is sent.
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_password).text.toString()
                    .trim { it <= ' ' })
            ) {
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_account).text.toString()
                    .trim { it <= ' ' })
            ) {
                return@setOnClickListener
            }
            mAccount = findViewById<EditText>(R.id.et_account).text.toString().trim()
            mPassword = findViewById<EditText>(R.id.et_password).text.toString().trim()
            // The password box's text is passed as the second argument of loginSms; a successful
            // result comes back through loginSuccess.
            presenter.loginSms(mAccount, mPassword, null)
        }
        findViewById<TextView>(R.id.tv_login_wx).setOnClickListener { view: View? -> wxLogin() }
        findViewById<TextView>(R.id.tv_sms).setOnClickListener {
            // Taps are ignored while the countdown runs or while the account box is empty.
            if (!canGetCode) {
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_account).text.toString()
                    .trim { it <= ' ' })
            ) {
                return@setOnClickListener
            }
            mAccount = findViewById<EditText>(R.id.et_account).text.toString().trim()
            // A successful request comes back through getSmsCodeSuccess.
            presenter.getVerifyCode(mAccount, "login")
        }
        findViewById<TextView>(R.id.tv_password).setOnClickListener {
            startActivity(Intent(mContext, LoginPasswordActivity::class.java))
            finish()
        }
        findViewById<TextView>(R.id.login_tv_agg).setOnClickListener {
            startActivity(
                Intent(mContext, WebclientActivity::class.java)
                    .putExtra(
                        "/common/web/url",
                        "http://page.example/%E7%94%A8%E6%88%B7%E6%B3%A8%E5%86%8C%E5%8F%8A%E4%BD%BF%E7%94%A8APP%E9%9A%90%E7%A7%81%E5%8D%8F%E8%AE%AE.html"
                    )
            )
        }
        findViewById<TextView>(R.id.login_tv_agg_children).setOnClickListener {
            startActivity(
                Intent(mContext, WebclientActivity::class.java)
                    .putExtra(
                        "/common/web/url",
                        "https://page.example/children-protect-declare.html"
                    )
            )
        }
        findViewById<CheckBox>(R.id.login_iv_select_agg)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                isAgree = isChecked
            }
    }

    /**
     * Both watchers apply the same test, so the login button shows the enabled background only
     * while both boxes are non-empty after trimming. This changes only the look; the click handler
     * repeats its own checks.
     */
    private fun addEditTextListener() {
        findViewById<EditText>(R.id.et_account).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                if (!TextUtils.isEmpty(findViewById<EditText>(R.id.et_password).text.toString()
                        .trim { it <= ' ' }) && !TextUtils.isEmpty(
                        findViewById<EditText>(R.id.et_account).text.toString()
                            .trim { it <= ' ' })
                ) findViewById<TextView>(R.id.tv_login)
                    .setBackgroundResource(R.drawable.login_bg_login_visable) else findViewById<TextView>(
                    R.id.tv_login
                ).setBackgroundResource(R.drawable.login_bg_login_invisable)
            }
        })
        findViewById<EditText>(R.id.et_password).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                if (!TextUtils.isEmpty(findViewById<EditText>(R.id.et_password).text.toString()
                        .trim { it <= ' ' }) && !TextUtils.isEmpty(
                        findViewById<EditText>(R.id.et_account).text.toString()
                            .trim { it <= ' ' })
                ) findViewById<TextView>(R.id.tv_login)
                    .setBackgroundResource(R.drawable.login_bg_login_visable) else findViewById<TextView>(
                    R.id.tv_login
                ).setBackgroundResource(R.drawable.login_bg_login_invisable)
            }
        })
    }

    override fun loginSuccess(loginInfo: LoginInfo) {
        super.loginSuccess(loginInfo)
        // Saving the login info before calling getUserInfo keeps the stored session ahead of the
        // next request in the chain.
        UserPrefs.getInstance().saveLoginInfo(loginInfo, mAccount)
        presenter.getUserInfo()
    }

    override fun successUserInfo(info: UserInfo?) {
        super.successUserInfo(info)
        // A null user info stops the chain here: there is no first-access check and no navigation,
        // so the screen stays open.
        if (info == null) {
            return
        }
        presenter.isFirstAccess()
    }

    /**
     * Null info and isDisplay false both open the main route without extras; only isDisplay true
     * adds first_access = true. In every case the activity then finishes.
     */
    override fun isFirstAccess(info: FirstAccessInfo?) {
        if (info != null){
            if (info.isDisplay) {
                ARouter.getInstance().build("/main/main")
                    .withBoolean("/main/main/first_access", true).navigation()
            }else{
                ARouter.getInstance().build("/main/main").navigation()
            }
        }else{
            ARouter.getInstance().build("/main/main").navigation()
        }


        finish()
    }

    /**
     * 微信授权登陆
     */
    private fun wxLogin() {
        // A failed or cancelled authorisation clears the stored wechatUserInfoId, and success
        // passes the returned code to presenter.loginWx.
        val loginEntity = WxCommon.LoginEntity()
        loginEntity.appId = "YOUR_WX_APP_ID"
        WxHelper.getInstance().wxLogin(
            this,
            loginEntity,
            object : WxCommon.ILoginCallBack {
                override fun onLoginFailed(errorCode: Int, errorMsg: String) {
                    Prefs.getInstance().wechatUserInfoId = null
                }

                override fun onLoginSuccess(code: String) {
                    presenter.loginWx(code)
                }

                override fun onLoginCancel() {
                    Prefs.getInstance().wechatUserInfoId = null
                }
            })
    }

    override fun getSmsCodeSuccess() {
        // On the first success, startCountDownTime locks the button and starts a 60-second timer,
        // and reStart(60) is then called as well. On later successes, only reStart(60) runs, and
        // the tick callback keeps updating the label.
        if (firstGetCode) {
            startCountDownTime()
            findViewById<TextView>(R.id.tv_sms).text = "重新获取验证码"
            firstGetCode = false
        }
        cancelWaittingDialog()
        mCountDownUtils?.reStart(REGETSMSWAITINGSECONDS)
    }

    private fun startCountDownTime() {
        canGetCode = false
        mCountDownUtils?.startCountDownTimer(
            REGETSMSWAITINGSECONDS
        ) { msg ->
            if (msg > 0) {
                findViewById<TextView>(R.id.tv_sms).text = "$msg" + "s后"
                canGetCode = false
            } else {
                findViewById<TextView>(R.id.tv_sms).text = "获取验证码"
                canGetCode = true
            }
        }
    }

    private fun stopCountDownTime() {
        mCountDownUtils?.setCancel(true)
    }

    override fun onDestroy() {
        super.onDestroy();

        // Cancels the countdown after the base teardown, so that ticks stop driving canGetCode and
        // the button label.
        stopCountDownTime()
    }

    /**
     * Runs after the property initialisers above it, giving presenter, mAccount and mPassword
     * their values when the activity is constructed.
     */
    init {
        presenter = LoginPresenter(this, this)
        mAccount = ""
        mPassword = ""
    }
}
