/*
 * Lists invited users with the invite time, their phone number, and a status icon and label.
 */
package com.ixvimex.modulel_mine.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.ixvimex.commonsdk.base.utils.TimeUtils;
import com.ixvimex.modulel_mine.R;
import com.ixvimex.modulel_mine.bean.MineInviteBean;

public class MineInvitationAdapter extends AbsAdapter<MineInviteBean> {
    private Context mContext;

    public MineInvitationAdapter(Context context) {
        super(context, R.layout.mine_item_invitation, null);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MineInviteBean item) {
        baseViewHolder.setText(R.id.tv_time, TimeUtils.formatTime(item.getCreateTime()));
        baseViewHolder.setText(R.id.tv_account, item.getPhoneNum());
        // Only status 2 shows the formal-student icon and text; every other status shows the
        // accepted-invitation state. Both branches set icon and text, so a recycled row is fully
        // overwritten.
        if (item.getStatus() == 2) {
            baseViewHolder.setImageResource(R.id.iv_status, R.mipmap.mine_invite_success);
            baseViewHolder.setText(R.id.tv_status, "正式学员");
        } else {
            baseViewHolder.setImageResource(R.id.iv_status, R.mipmap.mine_invite_receive);
            baseViewHolder.setText(R.id.tv_status, "已接受邀请");
        }
    }
}
