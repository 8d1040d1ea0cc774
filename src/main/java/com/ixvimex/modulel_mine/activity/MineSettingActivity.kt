/*
 * Settings menu screen that wires each row to an action. The actions are a logout confirmation,
 * two web pages, several other screens, and a toggle stored in shared preferences. It extends
 * LoginBaseActivity and implements LoginView with a LoginPresenter. initial() ends by asking the
 * presenter whether account cancellation should be shown, and the answer comes back in
 * shouldShowAccountCancellationResult. Logout clears local login and user data, opens the login
 * screen, posts a CLOSE_ALL event and finishes this screen.
 */
package com.ixvimex.modulel_mine.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Context
import android.content.Intent
import android.widget.LinearLayout

import androidx.core.app.ActivityCompat

import com.ixvimex.commonbridge.base.CommonConstant
import com.ixvimex.commonsdk.base.WebclientActivity
import com.ixvimex.commonsdk.base.dialog.CommonDialog
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier
import com.ixvimex.commonsdk.base.eventbus.EventCode
import com.ixvimex.commonsdk.base.login.startLoginActivity
import com.ixvimex.commonsdk.base.view.ToolBar
import com.ixvimex.module_login.activity.LoginBaseActivity
import com.ixvimex.module_login.activity.LoginVerifySmsActivity
import com.ixvimex.module_login.presenter.LoginPresenter
import com.ixvimex.module_login.util.UserPrefs
import com.ixvimex.module_login.view.LoginView
import com.ixvimex.modulel_mine.R

import org.greenrobot.eventbus.EventBus

/**
 * 设置
 */
@Route(path = "/mine/setting")
class MineSettingActivity : LoginBaseActivity(), LoginView {

    internal var presenter = LoginPresenter(this, this)

    override fun setCustomerViewId(): Int {
        return R.layout.mine_activity_setting
    }

    override fun setToolBar(): ToolBar {
        return ToolBar(this, R.drawable.common_back, getString(R.string.mine_setting_title), "")
    }

    override fun initial() {
        findViewById<LinearLayout>(R.id.ll_logout).setOnClickListener {
            val dialog = CommonDialog(this, CommonDialog.DialogType.TWO)
            dialog.isTitleShow(true).title("提示").content("请确认是否退出登录？")
                    .btnText("取消", "确定").show()
            // Tapping outside does not dismiss the dialog, so only its buttons can close it.
            dialog.setCanceledOnTouchOutside(false)
            // Only the second button gets an action. It calls the presenter's logout first and
            // then this class's logout(), which finishes the screen.
            dialog.setOnBtnClickL(null, {
                presenter.logout()
                logout()
            })
        }

        findViewById<LinearLayout>(R.id.ll_privacy_agreement_mine_setting_activity).setOnClickListener{
            val intent = Intent(mContext, WebclientActivity::class.java)
            // The page address goes to WebclientActivity as an Intent extra under the key
            // "/common/web/url"; the terms row below uses the same key.
            intent.putExtra("/common/web/url", "http://page.example/%E7%94%A8%E6%88%B7%E6%B3%A8%E5%86%8C%E5%8F%8A%E4%BD%BF%E7%94%A8APP%E9%9A%90%E7%A7%81%E5%8D%8F%E8%AE%AE.html")
            startActivity(intent)
        }

        findViewById<LinearLayout>(R.id.ll_term_sdk_mine_setting_activity).setOnClickListener{
            val intent = Intent(mContext, WebclientActivity::class.java)
            intent.putExtra("/common/web/url", "http://page.example/term_sdk.html")
            startActivity(intent)
        }

        findViewById<LinearLayout>(R.id.ll_change_password).setOnClickListener {
            startActivity(Intent(mContext, LoginVerifySmsActivity::class.java))
        }

        findViewById<LinearLayout>(R.id.ll_feedback).setOnClickListener {
            startActivity(Intent(this, MineSuggestActivity::class.java))
        }

        findViewById<LinearLayout>(R.id.ll_device_info_mine_setting_activity).setOnClickListener{
            startActivity(Intent(this, MineDeviceInfoActivity::class.java))
        }

        findViewById<LinearLayout>(R.id.ll_cartoon).setOnClickListener {
            setCartoonVisable()
        }

        findViewById<LinearLayout>(R.id.ll_cancellation).setOnClickListener{
            startActivity(Intent(this, AccountCancellationActivity::class.java))
        }

        findViewById<LinearLayout>(R.id.ll_change_video_decode_mine_setting_activity).setOnClickListener{
            // With null options this starts the screen like a plain startActivity call.
            ActivityCompat.startActivity(this, Intent(this, MinePlayerSettingsActivity::class.java), null)
        }
        findViewById<LinearLayout>(R.id.ll_change_class_func_mine_setting_activity).setOnClickListener {
            ActivityCompat.startActivity(this, Intent(this, ClassFuncSettingsActivity::class.java), null)
        }
        // The answer arrives in shouldShowAccountCancellationResult, which does nothing in this
        // class.
        presenter.checkShouldShowAccountCancellation()
    }

    private fun setCartoonVisable() {
        // The preference file and the key share one name. A missing value reads as false, so the
        // first tap stores true.
        val mPrefs = getSharedPreferences("isCartoonTransVisable", Context.MODE_PRIVATE)
        val visable = !mPrefs.getBoolean("isCartoonTransVisable", false)

        mPrefs.edit().putBoolean("isCartoonTransVisable", visable).apply()
        // Keeps CommonConstant.isCartoonTransVisable equal to the value just stored.
        if (visable){
            CommonConstant.isCartoonTransVisable = true
        }else{
            CommonConstant.isCartoonTransVisable = false
        }
    }

    /**
     * Local login and user info are cleared before the login screen starts. A CLOSE_ALL carrier is
     * then posted on the default EventBus, and this screen finishes.
     */
    override fun logout() {
        UserPrefs.getInstance().clearLoginInfo()
        UserPrefs.getInstance().clearUserInfo()
        startLoginActivity()
        val carrier = EventBusCarrier()
        carrier.eventType = EventCode.CLOSE_ALL
        carrier.`object` = "关闭"
        EventBus.getDefault().post(carrier)
        finish()
    }

    /**
     * Empty override, so the presenter's answer has no effect on this screen.
     */
    override fun shouldShowAccountCancellationResult(shouldShow: Boolean) {
    }
}
