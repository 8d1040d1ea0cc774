/*
 * Shows device, OS, app version and logged-in user details in text views, and checks whether the
 * WeChat package is installed. Every value is computed once in initial(). The copy button joins
 * the same strings into one labelled multi-line text and puts it on the clipboard.
 */
package com.ixvimex.modulel_mine.activity

import android.os.Build
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.DeviceUtils
import com.ixvimex.commonbridge.base.CommonConstant
import com.ixvimex.commonsdk.base.BaseCompatActivity
import com.ixvimex.commonsdk.base.utils.AppUtils
import com.ixvimex.commonsdk.base.utils.HarmonyUtil
import com.ixvimex.commonsdk.base.utils.ToastUtils
import com.ixvimex.commonsdk.base.view.ToolBar
import com.ixvimex.module_login.util.UserPrefs
import com.ixvimex.modulel_mine.R

class MineDeviceInfoActivity : BaseCompatActivity() {

    override fun setCustomerViewId(): Int {
        return R.layout.mine_activity_device_info
    }

    override fun setToolBar(): ToolBar {
        return ToolBar(this, R.drawable.common_back, "设备信息", "")
    }

    override fun initial() {
        super.initial()
        // Manufacturer and model are joined with " - ".
        val model = DeviceUtils.getManufacturer() + " - " + DeviceUtils.getModel()
        val platform =
            if (CommonConstant.isHarmonyOS) "HarmonyOS ${HarmonyUtil.getHarmonyVersion()}" else "Android ${DeviceUtils.getSDKVersionName()}"
        val versionName = "${AppUtils.getVersionName(this)}(${AppUtils.getVersionCode(this)})"
        // When UserPrefs holds no userInfo, the phone and user fields both fall back to the same
        // placeholder text.
        val phoneNum = UserPrefs.getInstance().userInfo?.phoneNum ?: "未读取到"
        val user = UserPrefs.getInstance().userInfo?.let {
            "${it.name}(${it.englishName})"
        } ?: "未读取到"
        // The platform string from HarmonyUtil is followed by Build.HARDWARE in parentheses.
        val deviceInfo = "${HarmonyUtil.getPlatform()}(${Build.HARDWARE})"
        findViewById<AppCompatTextView>(R.id.tv_name).text = user
        findViewById<AppCompatTextView>(R.id.tv_phone).text = phoneNum
        findViewById<AppCompatTextView>(R.id.tv_product).text = model
        findViewById<AppCompatTextView>(R.id.tv_platform).text = deviceInfo
        findViewById<AppCompatTextView>(R.id.tv_os_version).text = platform
        findViewById<AppCompatTextView>(R.id.tv_app_version).text = versionName
        // Installation is checked by the WeChat package name, and the result only changes the
        // status text shown.
        val isInstalled = AppUtils.isAppInstalled(this, "com.tencent.mm")
        findViewById<AppCompatTextView>(R.id.tv_wechat_share).text = if (isInstalled) "可用" else "未检测到微信"
        findViewById<AppCompatButton>(R.id.btn_copy).setOnClickListener {
            // Built from the values computed above, so the copied text matches what the screen
            // shows.
            val copyString =
                "宝宝名字：$user\n家长手机号：$phoneNum\n手机型号：$model\nplatform：$deviceInfo\n系统版本：$platform\n软件版本：$versionName"
            ClipboardUtils.copyText("info", copyString)
            ToastUtils.show("复制成功")
        }
    }
}
