/*
 * Binds each interaction row so that its only visible state is an answer mark: a selected row
 * shows a yes or no icon chosen by isRight, and an unselected row hides the mark.
 */
package com.evrinix.module_write.readwrite.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.evrinix.module_write.R;
import com.evrinix.module_write.readwrite.bean.InterActionRvBean;
import com.evrinix.module_write.readwrite.view.OnInteractionListener;

public class InteractionAdapter extends AbsAdapter<InterActionRvBean> {

    OnInteractionListener listener;
    private Context mContext;

    public InteractionAdapter(Context context) {
        super(context, R.layout.write_item_interaction_img, null);
        this.mContext = context;
    }

    public void setListener(OnInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, InterActionRvBean item) {
        //设置答案图标
        if (item.isSelect()) {//选中才能设置状态
            helper.getView(R.id.iv_question).setVisibility(View.VISIBLE);
            if (item.isRight()) {
                helper.getView(R.id.iv_question).setBackgroundResource(R.mipmap.write_yes);
            } else {
                helper.getView(R.id.iv_question).setBackgroundResource(R.mipmap.write_no);
            }
        } else {
            // Hiding the mark explicitly matters because row views are reused; without this line a
            // recycled row would keep the mark of the item it showed before.
            helper.getView(R.id.iv_question).setVisibility(View.GONE);
        }

    }

}
