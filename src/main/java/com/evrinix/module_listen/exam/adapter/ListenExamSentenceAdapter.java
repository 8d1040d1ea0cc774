/*
 * Shows strings one per row by writing each into tv_sentence of the sentence item layout; the
 * adapter starts with no data because null is passed to the superclass.
 */
package com.evrinix.module_listen.exam.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.evrinix.module_listen.R;

public class ListenExamSentenceAdapter extends AbsAdapter<String> {
    private Context mContext;

    public ListenExamSentenceAdapter(Context mContext) {
        super(mContext, R.layout.listen_item_exam_sentence, null);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder holder, String s) {
        holder.setText(R.id.tv_sentence, s);
    }
}
