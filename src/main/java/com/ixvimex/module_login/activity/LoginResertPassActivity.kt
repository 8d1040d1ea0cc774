/*
 * Lets the user set a new password for the account whose phone number and verification code arrive
 * as intent extras, then sends it through LoginPresenter. initial() reads the extras, then
 * attaches two text watchers and the confirm click handler. Both watchers run the same check after
 * every edit, so either field gives the same result: the first field must pass
 * StringUtils.isMatchPassword, and both fields must be non-empty and equal, before the confirm
 * view is enabled. When the success callback runs, the activity closes.
 */
package com.ixvimex.module_login.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.ixvimex.commonsdk.base.utils.StringUtils
import com.ixvimex.commonsdk.base.view.ToolBar
import com.ixvimex.module_login.R
import com.ixvimex.module_login.presenter.LoginPresenter
import com.ixvimex.module_login.view.LoginView
import kotlinx.android.synthetic.main.login_activity_reset_password.*

class LoginResertPassActivity : LoginBaseActivity(), LoginView {

    // Built in init with this as both arguments, so it exists before initial() and the listeners
    // use it.
    internal var presenter: LoginPresenter
    // Set only in the click handler, from the trimmed field text.
    internal var mPasswordNew: String = ""
    internal var mPasswordRepeat: String = ""
    // mAccount and mCode stay empty until getData; orEmpty turns a missing extra into an empty
    // string, which is passed to changePassword unchanged.
    internal var mAccount: String = ""
    internal var mCode: String = ""

    init {
        presenter = LoginPresenter(this, this)
    }

    override fun setToolBar(): ToolBar {
        return ToolBar(
                this,
                R.drawable.common_back,
                getString(R.string.login_resert_password),
                ""
        )
    }

    override fun setCustomerViewId(): Int? {
        return R.layout.login_activity_reset_password
    }

    // Reads the extras first, then wires the watchers and the click handler.
    override fun initial() {
        super.initial()
        getData()
        addEditTextListener()
        initListener()
    }

    private fun getData() {
        mAccount = intent.getStringExtra("phone_number").orEmpty()
        mCode = intent.getStringExtra("verify_code").orEmpty()
    }

    private fun initListener() {
        tv_comfirm.setOnClickListener {
            mPasswordNew = et_password1.text.toString().trim()
            mPasswordRepeat = et_password2.text.toString().trim()

            // Example: "abc1!" and "abc1! " both trim to "abc1!", so the request is sent; if they
            // differ, nothing happens and no message is shown.
            if (mPasswordNew.equals(mPasswordRepeat)) {
                presenter.changePassword(mCode, mAccount, mPasswordNew)
            }
        }
    }

    override fun succeccChangePassword() {
        super.succeccChangePassword()
        // Closes the screen only after the base class has handled the success.
        finish()
    }

    private fun addEditTextListener() {
        et_password1.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {

                // The hint says the two passwords must match when the pattern passes, or that
                // digits, letters and special symbols are required when it fails.
                if (StringUtils.isMatchPassword(et_password1.text.toString().trim())){
                    tv_hint.text = "两次密码需保持一致"
                }else{
                    tv_hint.text = "密码必须同时包含数字，字母，特殊符号"
                    tv_comfirm.isEnabled = false
                    // Returning early disables confirm but leaves its background as it was.
                    return
                }

                // Trimmed emptiness check: a field holding only spaces counts as empty and keeps
                // confirm disabled.
                if (!TextUtils.isEmpty(et_password1.text.toString().trim()) && !TextUtils.isEmpty(et_password2.text.toString().trim())) {
                    // This compares untrimmed text, unlike the click handler, so "ab1!" and "ab1!
                    // " keep confirm disabled.
                    if (et_password1.text.toString() == et_password2.text.toString()) {
                        tv_comfirm.setBackgroundResource(R.drawable.login_bg_login_visable)
                        tv_comfirm.isEnabled = true
                    } else {
                        tv_comfirm.setBackgroundResource(R.drawable.login_bg_login_invisable)
                        tv_comfirm.isEnabled = false
                    }
                } else {
                    tv_comfirm.setBackgroundResource(R.drawable.login_bg_login_invisable)
                    tv_comfirm.isEnabled = false
                }
            }
        })
        et_password2.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {

                // Checks the first field even though this watcher is on the second, so both
                // watchers give the same outcome for the same pair of texts.
                if (StringUtils.isMatchPassword(et_password1.text.toString().trim())){
                    tv_hint.text = "两次密码需保持一致"
                }else{
                    tv_hint.text = "密码必须同时包含数字，字母，特殊符号"
                    tv_comfirm.isEnabled = false
                    return
                }

                if (!TextUtils.isEmpty(et_password1.text.toString().trim()) && !TextUtils.isEmpty(et_password2.text.toString().trim())) {
                    if (et_password1.text.toString() == et_password2.text.toString()) {
                        tv_comfirm.setBackgroundResource(R.drawable.login_bg_login_visable)
                        tv_comfirm.isEnabled = true
                    } else {
                        tv_comfirm.setBackgroundResource(R.drawable.login_bg_login_invisable)
                        tv_comfirm.isEnabled = false
                    }
                } else {
                    tv_comfirm.setBackgroundResource(R.drawable.login_bg_login_invisable)
                    tv_comfirm.isEnabled = false
                }
            }
        })
    }

}
