/*
 * Binds each ParentDetailBean to a row of mine_item_parent_video. It sets the title text and loads
 * the icon image into iv_video with rounded corners.
 */
package com.ixvimex.modulel_mine.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.ixvimex.commonsdk.base.utils.DeviceUtils;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.ixvimex.modulel_mine.R;
import com.ixvimex.modulel_mine.bean.ParentDetailBean;

public class MineParentVideoAdapter extends AbsAdapter<ParentDetailBean> {

    public MineParentVideoAdapter(Context context) {
        super(context, R.layout.mine_item_parent_video, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, ParentDetailBean item) {
        TextView txtName = holder.getView(R.id.tv_title);
        txtName.setText(item.getName());

        ImageView imageView = holder.getView(R.id.iv_video);
        // The corner radius is 8dp, converted to pixels for the current screen. getIconImageFile
        // must not return null here, because getAssembledUrl is called on its result directly.
        ImageLoaderWrapper.loadPic(mContext,item.getIconImageFile().getAssembledUrl(), imageView, DeviceUtils.dip2px(mContext,8));
    }
}
