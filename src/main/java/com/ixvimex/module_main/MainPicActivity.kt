/*
 * Shows one large image in a screen whose toolbar title comes from an intent extra. The image URL
 * is read from the PICURL extra only when the main thread's message queue goes idle after
 * initial().
 */
package com.ixvimex.module_main

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Looper
import com.ixvimex.commonsdk.base.BaseCompatActivity
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper
import com.ixvimex.commonsdk.base.view.ToolBar
import kotlinx.android.synthetic.main.main_activity_pic.*

@Route(path = "/main/pic")
class MainPicActivity : BaseCompatActivity() {

    companion object {
        const val PICURL = "/main/pic/url"
    }

    override fun setToolBar(): ToolBar {
        return ToolBar(this, R.drawable.common_back, intent.getStringExtra("/main/pic/title"), "")
    }

    override fun setCustomerViewId(): Int? {
        return R.layout.main_activity_pic
    }

    override fun initial() {
        super.initial()
        // 延迟到主线程idle时再加载
        Looper.myQueue().addIdleHandler {
            onActivityInitialized()
            // Returning false makes the handler run once; a null or blank URL leaves the image
            // view untouched.
            false // 返回false，MessageQueue会自动移除此handler
        }
    }

    private fun onActivityInitialized() {
        val url = intent.getStringExtra(PICURL)
        if (!url.isNullOrBlank()) {
            ImageLoaderWrapper.loadBigImage(
                url,
                iv_pic_main_pic_activity
            )
        }
    }

}
