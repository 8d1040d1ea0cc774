/*
 * Shows a toolbar with empty texts and, in initial(), loads one fixed web address into wv0.
 */
package com.ixvimex.module_main

import com.ixvimex.commonsdk.base.BaseCompatActivity
import com.ixvimex.commonsdk.base.view.ToolBar
import kotlinx.android.synthetic.main.main_activity_test.*

class MainTestActivity : BaseCompatActivity() {

    override fun setToolBar(): ToolBar {

        return ToolBar(this, "", "", "")
    }

    override fun setCustomerViewId(): Int? {
        return R.layout.main_activity_test
    }

    override fun initial() {
        super.initial()
        // Runs after super.initial(), so the view is loaded only once the base setup is complete.
        wv0.loadUrl("http://web.demo-site.example/#/showReadWriteReport?readWriteId=2&stdId=2003&inside=true")
    }

}
