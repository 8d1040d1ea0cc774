/*
 * Renders a leaderboard. Rows alternate between a gray rounded background at odd positions and
 * plain white at even ones. The first three positions show a rank image instead of a number, and
 * later rows show their 1-based rank as text. Each row also shows the student's name and practice
 * score followed by a percent sign. The rank comes from the row's adapter position rather than
 * from the bean, so the order of the data is the ranking shown.
 */
package com.evrinix.module_listen.exam.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.evrinix.module_listen.R;
import com.evrinix.module_listen.exam.bean.ListenPostExamResultInfo;

public class ListenPostExamRankingAdapter extends AbsAdapter<ListenPostExamResultInfo.StdAssessPracticeBillboardBean.BillboardListBean> {
    private Context mContext;

    public ListenPostExamRankingAdapter(Context mContext) {
        super(mContext, R.layout.listen_item_post_exam_ranking, null);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder holder, ListenPostExamResultInfo.StdAssessPracticeBillboardBean.BillboardListBean billboardListBean) {
        // Example: position 1 gets the gray drawable and position 0 gets white; both branches run
        // because rows are recycled.
        if (holder.getAdapterPosition() % 2 == 1) {
            holder.getView(R.id.ll_item).setBackgroundResource(R.drawable.listen_bg_gray_round);

        } else {
            holder.getView(R.id.ll_item).setBackgroundColor(0xffffffff);

        }
        if (holder.getAdapterPosition() == 0) {
            holder.getView(R.id.tv_rank).setVisibility(View.GONE);
            ImageView iv_rank = (ImageView) holder.getView(R.id.iv_rank);
            iv_rank.setVisibility(View.VISIBLE);
            iv_rank.setImageResource(R.mipmap.listen_guanjun);
        } else if (holder.getAdapterPosition() == 1) {
            holder.getView(R.id.tv_rank).setVisibility(View.GONE);

            ImageView iv_rank = (ImageView) holder.getView(R.id.iv_rank);
            iv_rank.setVisibility(View.VISIBLE);
            iv_rank.setImageResource(R.mipmap.yajun);
        } else if (holder.getAdapterPosition() == 2) {
            holder.getView(R.id.tv_rank).setVisibility(View.GONE);

            ImageView iv_rank = (ImageView) holder.getView(R.id.iv_rank);
            iv_rank.setVisibility(View.VISIBLE);
            iv_rank.setImageResource(R.mipmap.listen_jijun);
        } else {
            // Hiding iv_rank here clears the image that a recycled top-three row may still carry.
            holder.getView(R.id.iv_rank).setVisibility(View.GONE);

            holder.getView(R.id.tv_rank).setVisibility(View.VISIBLE);
            // The int addition happens before concatenation, so position 3 shows "4" and not "31".
            holder.setText(R.id.tv_rank, holder.getAdapterPosition() + 1 + "");
        }
        holder.setText(R.id.tv_name, billboardListBean.getStdName());
        // Example: a practice score of 85 is shown as "85%".
        holder.setText(R.id.tv_score, billboardListBean.getPracticeScore() + "%");
    }
}
