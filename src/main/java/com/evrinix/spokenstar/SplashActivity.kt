/*
 * Picks the first screen after a short pause. A background thread waits 200 ms, then opens the SMS
 * login route when the stored UUID is 0, or the main route otherwise.
 */
package com.evrinix.spokenstar

import com.alibaba.android.arouter.launcher.ARouter
import com.ixvimex.commonbridge.components.ComponentServiceFactory
import com.ixvimex.commonsdk.base.BaseCompatActivity
import com.ixvimex.commonsdk.base.view.ToolBar

class SplashActivity : BaseCompatActivity() {

    override fun setCustomerViewId(): Int? {
        return R.layout.activity_main
    }

    override fun setToolBar(): ToolBar? {
        return null
    }

    override fun initial() {
        super.initial()
        Thread(Runnable {
            try {
                Thread.sleep(200)
                // Only a UUID of exactly 0L selects the login route; any other value, including a
                // negative one, opens the main screen.
                if (ComponentServiceFactory.getInstance(mContext).userInfoService.getUUID() == 0L) {
                    ARouter.getInstance().build("/login/sms").navigation()

                } else {
                    ARouter.getInstance().build("/main/main").navigation()
                }

            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }).start()
    }

}
