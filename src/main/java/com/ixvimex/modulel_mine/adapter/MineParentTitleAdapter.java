/*
 * Renders a row of parent-section titles and marks the selected one with a visible underline view
 * and bold text.
 */
package com.ixvimex.modulel_mine.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.ixvimex.modulel_mine.R;
import com.ixvimex.modulel_mine.bean.ParentTitleBean;

public class MineParentTitleAdapter extends AbsAdapter<ParentTitleBean> {
    public MineParentTitleAdapter(Context context) {
        super(context, R.layout.mine_item_parent_title, null);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ParentTitleBean item) {
        TextView tv_title = baseViewHolder.getView(R.id.tv_title);
        tv_title.setText(item.getName());
        View vLine = baseViewHolder.getView(R.id.v_line);
        // Bold is applied both as fake-bold paint and as a bold typeface, and both are reset for
        // unselected items so recycled views do not keep them.
        if (item.isSelect()) {
            vLine.setVisibility(View.VISIBLE);
            tv_title.getPaint().setFakeBoldText(true);
            tv_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        } else {
            // INVISIBLE rather than GONE keeps the space the line takes, so the item's size does
            // not change with selection.
            vLine.setVisibility(View.INVISIBLE);
            tv_title.getPaint().setFakeBoldText(false);
            tv_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }
}
