/*
 * Binds progress dots, one per item, picking a circle drawable from the item's status.
 */
package com.evrinix.module_initiation.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.evrinix.module_initiation.R;
import com.evrinix.module_initiation.bean.InitiationPlayProgressBean;

public class InitiationPlayProgressAdapter extends AbsAdapter<InitiationPlayProgressBean> {
    private Context mContext;

    public InitiationPlayProgressAdapter(Context mContext) {
        super(mContext, R.layout.initiation_item_play_progress, null);
        this.mContext = mContext;
    }

    /**
     * Only iv_hint is touched, so every other view in the layout keeps its inflated state.
     */
    protected void convert(BaseViewHolder helper, InitiationPlayProgressBean item) {
        ImageView ivHint = helper.getView(R.id.iv_hint);

        // PLAYPROGRESSUNREACH maps to the white circle, PLAYPROGRESSERROR to yellow and
        // PLAYPROGRESSRIGHT to green; any other status leaves the image from the view's previous
        // binding.
        if(item.getStatus() == InitiationPlayProgressBean.PLAYPROGRESSUNREACH){
            ivHint.setImageResource(R.drawable.initiation_circle_white_black_stoke);
        }else if(item.getStatus() == InitiationPlayProgressBean.PLAYPROGRESSERROR){
            ivHint.setImageResource(R.drawable.initiation_circle_yellow_black_stoke);
        }else if(item.getStatus() == InitiationPlayProgressBean.PLAYPROGRESSRIGHT){
            ivHint.setImageResource(R.drawable.initiation_circle_green_black_stoke);
        }
    }
}
