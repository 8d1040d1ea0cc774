/*
 * Password login screen: it takes an account and a password, checks that the agreement box is
 * ticked and both fields are non-blank, then passes the trimmed values to LoginPresenter. Results
 * come back through the LoginView callbacks. loginSuccess stores the login and the last-used
 * credentials, then asks the presenter for the user profile. successUserInfo opens the main screen
 * once a non-null profile arrives. Two text watchers keep the login button's background in step
 * with the fields, which are prefilled from the last stored login; WeChat login and a switch to
 * SMS login are also offered.
 */
package com.ixvimex.module_login.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvimex.commonsdk.base.WebclientActivity
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier
import com.ixvimex.commonsdk.base.login.getLastLoginInfo
import com.ixvimex.commonsdk.base.login.saveLastLoginInfo
import com.ixvimex.commonsdk.base.login.saveLastLoginType
import com.ixvimex.commonsdk.base.share.WxCommon
import com.ixvimex.commonsdk.base.share.wx.WxHelper
import com.ixvimex.commonsdk.base.utils.Prefs
import com.ixvimex.commonsdk.base.utils.ToastUtils
import com.ixvimex.commonsdk.base.view.ToolBar
import com.ixvimex.module_login.LoginInfo
import com.ixvimex.module_login.R
import com.ixvimex.module_login.bean.UserInfo
import com.ixvimex.module_login.presenter.LoginPresenter
import com.ixvimex.module_login.util.UserPrefs
import com.ixvimex.module_login.view.LoginView
import kotlinx.android.synthetic.main.login_activity_login_password.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/login/password")
class LoginPasswordActivity : LoginBaseActivity(), LoginView {
    internal var presenter = LoginPresenter(this, this)
    /**
     * Trimmed credentials from the last login tap; loginSuccess reads them when saving, so they
     * are set before loginPassword is called.
     */
    internal var mAccount = ""
    internal var mPassword = ""

    /**
     * Mirror the two checkboxes: isAgree gates the login tap and savePw decides whether the
     * password is kept for later prefill.
     */
    private var isAgree = false
    private var savePw = false

    override fun setToolBar(): ToolBar? {
        return ToolBar(this, R.drawable.common_back, getString(R.string.login_password_title), "")
    }

    override fun setCustomerViewId(): Int? {
        return R.layout.login_activity_login_password
    }

    /**
     * Watchers are attached before fillEditText sets the restored text, so setText fires them and
     * the button background matches the prefilled fields.
     */
    override fun initial() {
        super.initial()
        addEditTextListener()
        initListener()
        fillEditText()
    }


    private fun initListener() {
        tv_login.setOnClickListener {
            // Agreement is checked first, so an unticked box shows a toast even when the fields
            // are blank; blank fields after that return silently.
            if (!isAgree) {
                ToastUtils.show("请阅读同意隐私协议，我们绝对保护用户隐私！")
                return@setOnClickListener
            }
            // trim { it <= ' ' } drops spaces and control characters at both ends, so input made
            // only of whitespace counts as empty.
            var password = et_password.text.toString().trim { it <= ' ' }
            if (TextUtils.isEmpty(password)) {
                return@setOnClickListener
            }
            var account = et_account.text.toString().trim { it <= ' ' }
            if (TextUtils.isEmpty(account)) {
                return@setOnClickListener
            }
            mAccount = et_account.text.toString().trim()
            mPassword = et_password.text.toString().trim()
            presenter.loginPassword(mAccount, mPassword, null)
        }
        tv_login_wx.setOnClickListener {
            wxLogin()
        }
        tv_login_sms.setOnClickListener {
            ARouter.getInstance()
                    .build("/login/sms")
                    .navigation()
            // finish() takes this screen off the back stack, so pressing back on the SMS screen
            // does not land here.
            finish()
        }
        tv_forget.setOnClickListener {
            startActivity(Intent(mContext, LoginVerifySmsActivity::class.java))
        }
        login_tv_agg.setOnClickListener {
            startActivity(Intent(mContext, WebclientActivity::class.java).putExtra("/common/web/url", "http://page.app.example/%E7%94%A8%E6%88%B7%E6%B3%A8%E5%86%8C%E5%8F%8A%E4%BD%BF%E7%94%A8APP%E9%9A%90%E7%A7%81%E5%8D%8F%E8%AE%AE.html"))
        }
        // Checkbox states are only copied into fields; nothing reacts until the login tap or
        // loginSuccess reads them.
        cb_save_password.setOnCheckedChangeListener { buttonView, isChecked ->
            savePw = isChecked
        }
        cb_agreement_login_pwd.setOnCheckedChangeListener { buttonView, isChecked ->
            isAgree = isChecked
        }
    }

    private fun addEditTextListener() {
        // Both watchers run the same check: the grey background if either trimmed field is empty,
        // the active one otherwise. The button stays clickable either way, and the click handler
        // repeats the check.
        et_account.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                var password = et_password.text.toString().trim { it <= ' ' }
                if (TextUtils.isEmpty(password)) {
                    tv_login.setBackgroundResource(R.drawable.login_bg_login_invisable)
                    return
                }
                var account = et_account.text.toString().trim { it <= ' ' }
                if (TextUtils.isEmpty(account)) {
                    tv_login.setBackgroundResource(R.drawable.login_bg_login_invisable)
                    return
                }
                tv_login.setBackgroundResource(R.drawable.login_bg_login_visable)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

        })
        et_password.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                var password = et_password.text.toString().trim { it <= ' ' }
                if (TextUtils.isEmpty(password)) {
                    tv_login.setBackgroundResource(R.drawable.login_bg_login_invisable)
                    return
                }
                var account = et_account.text.toString().trim { it <= ' ' }
                if (TextUtils.isEmpty(account)) {
                    tv_login.setBackgroundResource(R.drawable.login_bg_login_invisable)
                    return
                }
                tv_login.setBackgroundResource(R.drawable.login_bg_login_visable)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

        })
    }

    /**
     * Unless the save box was ticked at that login, the stored password is the empty string
     * written by loginSuccess, so the password field stays empty.
     */
    private fun fillEditText() {
        val lastLoginInfo = getLastLoginInfo()
        if (lastLoginInfo != null) {
            et_account.setText(lastLoginInfo.accountName)
            et_password.setText(lastLoginInfo.password)
        }
    }

    override fun loginSuccess(loginInfo: LoginInfo) {
        super.loginSuccess(loginInfo)
        // The account comes from mAccount, set by the click handler; the password is stored only
        // when savePw is true, otherwise an empty string replaces any earlier saved one.
        UserPrefs.getInstance().saveLoginInfo(loginInfo, mAccount)
        saveLastLoginInfo(mAccount, if (savePw) mPassword else "")
        saveLastLoginType(1)
        // The profile is requested only after the stores; this screen closes only in
        // successUserInfo.
        presenter.getUserInfo()
    }

    override fun successUserInfo(info: UserInfo?) {
        super.successUserInfo(info)
        // A null profile leaves the user on this screen, with no navigation.
        if (info == null) {
            return
        }
        ARouter.getInstance()
                .build("/main/main")
                .navigation()
        finish()
    }

    private fun wxLogin() {
        val entity = WxCommon.LoginEntity()
        entity.appId = "YOUR_WX_APP_ID"

        // Only the returned code goes to the presenter; failure and cancel both clear the stored
        // WeChat user id and leave the screen as it is.
        WxHelper.getInstance().wxLogin(this, entity, object : WxCommon.ILoginCallBack {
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

    /**
     * Event bus delivery on the main thread; this screen ignores every event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun handleEvent(carrier: EventBusCarrier) {
    }

}
