/*
 * Runs the SMS login screen: the user types an account, asks for a code, and sends the account
 * plus the et_password text to LoginPresenter.loginSms, with a Wx login button as another route.
 * Opening the screen wipes the stored login and user info, then prefills the last account if it is
 * in mobile format. A successful login runs as a chain of callbacks: loginSuccess saves the
 * credentials and requests user info, successUserInfo asks about first access, and isFirstAccess
 * opens the main screen and finishes. Login needs the agreement box ticked, and a 60-second
 * countdown gates code requests through canGetCode.
 */
package com.ixvimex.module_login.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.graphics.BitmapFactory
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.RegexUtils
import com.ixvimex.commonsdk.base.WebclientActivity
import com.ixvimex.commonsdk.base.login.getLastLoginInfo
import com.ixvimex.commonsdk.base.login.saveLastLoginInfo
import com.ixvimex.commonsdk.base.login.saveLastLoginType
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
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth
import com.tencent.mm.opensdk.diffdev.OAuthErrCode
import com.tencent.mm.opensdk.diffdev.OAuthListener

/**
 * Registered with ARouter under "/login/sms", so other modules open this screen by that path.
 */
@Route(path = "/login/sms")
class LoginWxCodeActivity : LoginBaseActivity(), LoginView, OAuthListener {

    override fun setToolBar(): ToolBar {
        return ToolBar(
                this, R.drawable.common_back, getString(R.string.login_sms_title), ""
        ).apply {
            // Back arrow closes the screen without touching any login state.
            setLeftClickListener {
                finish()
            }
        }
    }

    override fun setCustomerViewId(): Int? {
        return R.layout.login_activity_login_sms
    }

    /**
     * 微信登录
     */
    private var oauth: IDiffDevOAuth? = null

    /**
     * The presenter is built with this activity, which implements LoginView, so the overrides
     * below take its results.
     */
    internal var presenter = LoginPresenter(this, this)
    /**
     * Set only by the login and code buttons; loginSuccess later saves whatever value it holds.
     */
    internal var mAccount = ""
    internal var mPassword = ""
    private var mCountDownUtils: CountDownUtils? = null

    /**
     * 是否同意协议
     */
    private var isAgree = false

    /**
     * Order matters: clearUser runs before fillEditText, so the stored session is gone, but the
     * last account read by getLastLoginInfo can still prefill the field.
     */
    override fun initial() {
        super.initial()
        // Any previous login and user info is dropped as soon as this screen opens.
        clearUser()
        addEditTextListener()
        initListener()

        mCountDownUtils = CountDownUtils()
        oauth = DiffDevOAuthFactory.getDiffDevOAuth()
        fillEditText()
    }

    private fun clearUser() {
        UserPrefs.getInstance().clearLoginInfo()
        UserPrefs.getInstance().clearUserInfo()
    }

    /**
     * 初始化用户名
     */
    private fun fillEditText() {
        val lastInfo = getLastLoginInfo()
        // The account is prefilled only when it passes RegexUtils.isMobileSimple; a null record or
        // any other last account leaves the field empty.
        if (lastInfo != null && RegexUtils.isMobileSimple(lastInfo.accountName)) {
            findViewById<EditText>(R.id.et_account).setText(lastInfo.accountName)
        }
    }

    /**
     * 监听事件
     */
    private fun initListener() {
        findViewById<TextView>(R.id.tv_login).setOnClickListener {
            // isAgree starts false and only the checkbox listener sets it, so a fresh screen
            // always stops here with a toast.
            if (!isAgree) { //未同意协议，不能登录
                ToastUtils.show("请阅读同意隐私协议，我们绝对保护用户隐私！")
                return@setOnClickListener
            }
            // The predicate trims spaces and control characters, so input made only of these
            // counts as empty and nothing is sent.
            val password = findViewById<EditText>(R.id.et_password).text.toString().trim { it <= ' ' }
            if (!TextUtils.isEmpty(password)) {
                val account = findViewById<EditText>(R.id.et_account).text.toString().trim { it <= ' ' }
                if (!TextUtils.isEmpty(account)) {
                    mAccount = findViewById<EditText>(R.id.et_account).text.toString().trim()
                    mPassword = findViewById<EditText>(R.id.et_password).text.toString().trim()
                    presenter.loginSms(mAccount, mPassword, null)
                }
            }
        }

        findViewById<TextView>(R.id.tv_login_wx).setOnClickListener {
            wxLogin()
        }

        findViewById<TextView>(R.id.tv_sms).setOnClickListener {
            // canGetCode stays false while the countdown runs, so taps during the wait are
            // ignored.
            if (canGetCode) {
                val account = findViewById<EditText>(R.id.et_account).text.toString().trim { it <= ' ' }
                if (!TextUtils.isEmpty(account)) {
                    mAccount = findViewById<EditText>(R.id.et_account).text.toString().trim()
                    // "login" is passed as the purpose of the code; the reply comes back through
                    // getSmsCodeSuccess.
                    presenter.getVerifyCode(mAccount, "login")
                }
            }
        }

        findViewById<TextView>(R.id.tv_password).setOnClickListener {
            ARouter.getInstance().build("/login/password").navigation()
            // Finishing here means Back from the password screen does not return to this one.
            finish()
        }

        findViewById<TextView>(R.id.login_tv_agg).setOnClickListener {
            // The agreement page opens in WebclientActivity, which reads its address from the
            // "/common/web/url" extra.
            startActivity(
                    Intent(mContext, WebclientActivity::class.java)
                            .putExtra(
                                    "/common/web/url",
                                    "http://pages.example/%E7%94%A8%E6%88%B7%E6%B3%A8%E5%86%8C%E5%8F%8A%E4%BD%BF%E7%94%A8APP%E9%9A%90%E7%A7%81%E5%8D%8F%E8%AE%AE.html"
                            )
            )
        }

        findViewById<TextView>(R.id.login_tv_agg_children).setOnClickListener {
            startActivity(Intent(mContext, WebclientActivity::class.java).putExtra("/common/web/url", "https://pages.example/children-protect-declare.html"))
        }

        findViewById<CheckBox>(R.id.login_iv_select_agg).setOnCheckedChangeListener { _, isChecked ->
            isAgree = isChecked
        }
    }

    /**
     * Both watchers run the same check on both fields, so editing either one updates the button.
     * They change only the background; the click handler still runs its own emptiness checks.
     */
    private fun addEditTextListener() {
        findViewById<EditText>(R.id.et_account).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                if (!TextUtils.isEmpty(findViewById<EditText>(R.id.et_password).text.toString().trim { it <= ' ' }) && !TextUtils.isEmpty(findViewById<EditText>(R.id.et_account).text.toString().trim { it <= ' ' })) {
                    findViewById<TextView>(R.id.tv_login).setBackgroundResource(R.drawable.login_bg_login_visable)
                } else {
                    findViewById<TextView>(R.id.tv_login).setBackgroundResource(R.drawable.login_bg_login_invisable)
                }
            }
        })

        findViewById<EditText>(R.id.et_password).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                if (!TextUtils.isEmpty(findViewById<EditText>(R.id.et_password).text.toString().trim { it <= ' ' }) && !TextUtils.isEmpty(findViewById<EditText>(R.id.et_account).text.toString().trim { it <= ' ' })) {
                    findViewById<TextView>(R.id.tv_login).setBackgroundResource(R.drawable.login_bg_login_visable)
                } else {
                    findViewById<TextView>(R.id.tv_login).setBackgroundResource(R.drawable.login_bg_login_invisable)
                }
            }
        })
    }

    /**
     * 登录
     * @param loginInfo 登录信息
     */
    override fun loginSuccess(loginInfo: LoginInfo) {
        super.loginSuccess(loginInfo)
        // Stores the session under mAccount. saveLastLoginInfo keeps this account for fillEditText
        // next time, and login type 0 is saved alongside it.
        UserPrefs.getInstance().saveLoginInfo(loginInfo, mAccount)
        saveLastLoginInfo(mAccount)
        saveLastLoginType(0)
        presenter.getUserInfo()
    }

    override fun successUserInfo(info: UserInfo?) {
        super.successUserInfo(info)
        // With null info the chain stops here, so the screen stays open and no navigation happens.
        info ?: return
        presenter.isFirstAccess()
    }

    /**
     * 是否首次登录
     */
    override fun isFirstAccess(info: FirstAccessInfo?) {
        when {
            info != null -> {
                // Only a non-null info with isDisplay true adds the first-access flag; a null info
                // or isDisplay false opens the main screen plainly.
                if (info.isDisplay) {
                    ARouter.getInstance().build("/main/main").withBoolean("/main/main/first_access", true).navigation()
                } else {
                    ARouter.getInstance().build("/main/main").navigation()
                }
            }

            else -> {
                ARouter.getInstance().build("/main/main").navigation()
            }
        }

        // Runs after every branch, so this screen never stays on the back stack under the main
        // screen.
        finish()
    }

    /**
     * 微信登录
     */

    private fun wxLogin() {
        val loginEntity = WxCommon.LoginEntity()
        loginEntity.appId = "YOUR_WX_APP_ID"
        // A successful Wx auth passes its code to presenter.loginWx. Failure and cancel both clear
        // the stored wechatUserInfoId.
        WxHelper.getInstance().wxLogin(this, loginEntity, object : WxCommon.ILoginCallBack {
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

    override fun onAuthGotQrcode(image: String?, imageData: ByteArray?) {
        imageData ?: return
        BitmapFactory.decodeByteArray(imageData, 0, imageData.size)
    }

    override fun onQrcodeScanned() {

    }

    override fun onAuthFinish(errCode: OAuthErrCode?, authCode: String?) {

    }

    /**
     * 验证码短信
     */
    private var firstGetCode = true
    /**
     * Starts true so the first request is allowed; only the countdown callback changes it after
     * that.
     */
    private var canGetCode = true
    private val REGETSMSWAITINGSECONDS = 60
    /**
     * The first success starts the countdown and renames the button. Every success, the first
     * included, then closes the waiting dialog and calls reStart(60) on the timer.
     */
    override fun getSmsCodeSuccess() {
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
        // Each tick with a value above 0 shows the remaining seconds, so 5 shows "5s后", and keeps
        // requests blocked. A value of 0 or less restores the label and sets canGetCode true.
        mCountDownUtils?.startCountDownTimer(REGETSMSWAITINGSECONDS) {
            if (it > 0) {
                findViewById<TextView>(R.id.tv_sms).text = "${it}s后"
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
        super.onDestroy()
        // Flags the countdown as cancelled when the screen is destroyed, because the tick callback
        // looks up views on this activity.
        stopCountDownTime()
    }
}
