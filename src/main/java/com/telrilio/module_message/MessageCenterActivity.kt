/*
 * Shows a message center screen: a three-column grid of message categories above a list fragment
 * taken from the layout. Tapping a category moves the single selection flag to it, passes its type
 * to the fragment and reloads the grid. The fragment must be looked up before the grid is built,
 * because building the first category already writes to it.
 */
package com.telrilio.module_message

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telrilio.module_message.adapter.MessageTypeAdapter
import com.telrilio.module_message.bean.MessageTypeBean
import com.telrilio.module_message.fragment.MessageListFragment
import com.ixvimex.commonsdk.base.BaseCompatActivity
import com.ixvimex.commonsdk.base.view.ToolBar
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/message/center/list")
class MessageCenterActivity : BaseCompatActivity() {
    override fun setToolBar(): ToolBar =
        ToolBar(this, R.drawable.common_back, "消息中心", "")

    override fun setCustomerViewId(): Int? = R.layout.message_activity_center

    /**
     * Set in initFragment; reading it before then throws because it is lateinit.
     */
    internal lateinit var fragment: MessageListFragment

    override fun initial() {
        super.initial()
        // Must run before initRv, whose first category writes fragment.type while the list is
        // built.
        initFragment()
        initRv()
    }

    private fun initFragment() {
        fragment = supportFragmentManager.findFragmentById(R.id.fragment) as MessageListFragment
    }

    private fun initRv() {
        val manager = GridLayoutManager(mContext, 3)
        findViewById<RecyclerView>(R.id.rv_type).layoutManager = manager
        val adapter = MessageTypeAdapter(mContext)
        findViewById<RecyclerView>(R.id.rv_type).adapter = adapter
        val list = mutableListOf<MessageTypeBean>()
        list.add(
            MessageTypeBean().apply {
                type = "person"
                name = "个人消息"
                isSelect = true
                // The preselected "person" category also sets the fragment's starting type, so the
                // list matches the highlighted tab.
                fragment.type = type
            }
        )
        list.add(
            MessageTypeBean().apply {
                type = "sys"
                name = "系统消息"
                isSelect = false
            }
        )
        list.add(
            MessageTypeBean().apply {
                type = "activity"
                name = "活动消息"
                isSelect = false
            }
        )
        adapter.setNewData(list)
        // Clears every flag, then marks the tapped item; for example, position 2 sets the fragment
        // type to "activity". The same list is passed again so the grid redraws the highlight.
        adapter.setOnItemClickListener { adapter, view, position ->
            for (b in list) {
                b.isSelect = false
            }
            fragment.type = list[position].type
            list[position].isSelect = true
            adapter.setNewData(list)
        }
    }
}
