/*
 * Binds each MessageDetailBean to one row of message_item_message. Title, creation time and
 * content go into text views. The v_unread view is shown only while isRead() returns false, so
 * marking a bean read and rebinding the row clears its dot.
 */
package com.telrilio.module_message.adapter;

import android.app.Activity;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.telrilio.module_message.R;
import com.telrilio.module_message.bean.MessageDetailBean;

/**
 * One row a message: title, time, text, and a dot while it is unread.
 */
public class MessageAdapter extends AbsAdapter<MessageDetailBean> {

    public MessageAdapter(Activity activity) {
        super(activity, R.layout.message_item_message, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageDetailBean item) {
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_time, item.getCreateTime());
        helper.setText(R.id.tv_content, item.getContent());
        helper.setVisible(R.id.v_unread, !item.isRead());
    }
}
