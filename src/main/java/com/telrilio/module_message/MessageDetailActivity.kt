/*
 * Shows one message in full by copying the passed MessageDetailBean's title, creation time and
 * content into the layout's three text views.
 */
package com.telrilio.module_message

import android.widget.TextView
import com.ixvimex.commonsdk.base.BaseCompatActivity
import com.ixvimex.commonsdk.base.view.ToolBar
import com.telrilio.module_message.bean.MessageDetailBean

/** One message, handed whole by the list. */
class MessageDetailActivity : BaseCompatActivity() {

    companion object {
        const val MESSAGEDETAIL = "message_detail"
    }

    override fun setToolBar(): ToolBar =
        ToolBar(this, R.drawable.common_back, "消息详情", "")

    override fun setCustomerViewId(): Int? = R.layout.message_activity_detail

    override fun initial() {
        super.initial()
        // Callers must put the bean under MESSAGEDETAIL. A missing extra makes this non-null cast
        // throw.
        val message = intent.getSerializableExtra(MESSAGEDETAIL) as MessageDetailBean
        findViewById<TextView>(R.id.tv_title).text = message.title
        findViewById<TextView>(R.id.tv_time).text = message.createTime
        findViewById<TextView>(R.id.tv_content).text = message.content
    }
}
