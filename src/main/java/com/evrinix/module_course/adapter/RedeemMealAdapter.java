/*
 * Shows redeem-code packages in a list, marking the selected one with a background and a selection
 * overlay and loading each package image from its URL.
 */
package com.evrinix.module_course.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.evrinix.module_course.R;
import com.evrinix.module_course.bean.RedeemCodeMeal;

/**
 * 兑换码
 */
public class RedeemMealAdapter extends AbsAdapter<RedeemCodeMeal> {
    public RedeemMealAdapter(Context context) {
        super(context, R.layout.item_redeem_meal, null);
        // Stores the context in the inherited mContext, which convert passes to the image loader.
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, RedeemCodeMeal item) {
        // 是否选择
        if (item.isSelect()) {
            helper.getView(R.id.iv_choose_bg).setVisibility(View.VISIBLE);
            helper.getView(R.id.iv_select).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.iv_choose_bg).setVisibility(View.GONE);
            helper.getView(R.id.iv_select).setVisibility(View.GONE);
        }

        ImageView mIvMeal = helper.getView(R.id.iv_meal);
        ImageLoaderWrapper.loadPic(mContext, item.getImageUrl(), mIvMeal);
    }

}
