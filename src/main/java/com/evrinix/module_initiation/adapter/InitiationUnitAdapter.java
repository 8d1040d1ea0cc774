/*
 * Binds unit name chips, styling each one by its isSelect flag.
 */
package com.evrinix.module_initiation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.evrinix.module_initiation.R;
import com.evrinix.module_initiation.bean.InitiationUnitBean;

public class InitiationUnitAdapter extends AbsAdapter<InitiationUnitBean> {
    private Context mContext;

    public InitiationUnitAdapter(Context mContext) {
        super(mContext, R.layout.initiation_item_initation_unit, null);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, final InitiationUnitBean item) {
        TextView textView = helper.getView(R.id.tv_unit);
        // Fields are read directly and the name is set for every item.
        textView.setText(item.unitName);
        // Selected chips get the yellow circle and opaque white text (0xffffffff), unselected ones
        // the white circle and #ff333333 grey text, so both branches reset what a recycled view
        // showed.
        if(item.isSelect){
            textView.setBackgroundResource(R.drawable.initiation_circle_yellow_black_stoke);
            textView.setTextColor(0xffffffff);
        }else{
            textView.setBackgroundResource(R.drawable.initiation_circle_white_black_stoke);
            textView.setTextColor(Color.parseColor("#ff333333"));
        }
    }
}
