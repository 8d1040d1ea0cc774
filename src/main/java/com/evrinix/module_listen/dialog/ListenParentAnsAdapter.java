/*
 * Turns a list of answer strings into tappable text cells and reports the tapped string through
 * the selection interface. The adapter starts with no data, so callers must supply the list later.
 */
package com.evrinix.module_listen.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.evrinix.module_listen.R;

public class ListenParentAnsAdapter extends AbsAdapter<String> {

    private ListenParentAnsSelectInterface parentAnsSelectInterface;

    public ListenParentAnsAdapter(Context mContext) {
        super(mContext, R.layout.listen_item_parent_ans, null);
    }

    public void setParentAnsSelectInterface(ListenParentAnsSelectInterface parentAnsSelectInterface) {
        this.parentAnsSelectInterface = parentAnsSelectInterface;
    }

    @Override
    protected void convert(BaseViewHolder helper, final String item) {
        TextView ans = helper.getView(R.id.tv_ans);
        ans.setText(item);

        ans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (parentAnsSelectInterface != null) {
                    // The captured item is the text shown in this cell, so the callback receives
                    // exactly what the user saw. Nothing is reported when no interface has been
                    // set.
                    parentAnsSelectInterface.onSeect(item);
                }
            }
        });
    }

}
