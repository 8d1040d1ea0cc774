/*
 * Binds each MessageTypeBean to one tab row. Its name goes into tv_type, and its select flag
 * becomes the view's selected state. After select flags change, the rows must be rebound for the
 * mark to follow.
 */
package com.telrilio.module_message.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telrilio.module_message.R;
import com.telrilio.module_message.bean.MessageTypeBean;

/**
 * The message centre's type tabs; the chosen one is marked.
 */
public class MessageTypeAdapter extends BaseQuickAdapter<MessageTypeBean, BaseViewHolder> {

    public MessageTypeAdapter(Context context) {
        super(R.layout.message_item_type);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageTypeBean item) {
        helper.setText(R.id.tv_type, item.getName());
        helper.getView(R.id.tv_type).setSelected(item.isSelect());
    }
}
