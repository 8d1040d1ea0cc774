/*
 * Shows one row per assessment type with its number of correct answers, its total count, and the
 * type's display name. The name comes from ListenExamType.getExamTypeChineseName applied to the
 * bean's assessType.
 */
package com.evrinix.module_listen.exam.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.evrinix.module_listen.R;
import com.evrinix.module_listen.exam.bean.ListenExamType;
import com.evrinix.module_listen.exam.bean.ListenPostExamResultInfo;

public class ListenPostExamScoreTypeAdapter extends AbsAdapter< ListenPostExamResultInfo.StdAssessAnswerDetailsBean> {
    private Context mContext;

    public ListenPostExamScoreTypeAdapter(Context mContext) {
        super(mContext, R.layout.listen_item_post_exam_score_type, null);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder holder, ListenPostExamResultInfo.StdAssessAnswerDetailsBean detailsBean) {
        // Appending "" turns the number into a String, so the CharSequence setText is called and
        // the number is never read as a string resource id.
        holder.setText(R.id.tv_score,detailsBean.getTrueTotal()+"");
        holder.setText(R.id.tv_total,detailsBean.getTotal()+"");
        holder.setText(R.id.tv_type,ListenExamType.getExamTypeChineseName(detailsBean.getAssessType()));

    }
}
