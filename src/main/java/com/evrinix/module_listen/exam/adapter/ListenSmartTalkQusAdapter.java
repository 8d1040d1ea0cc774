/*
 * Shows ListenExamInfo subject entries as a list of images, loading each entry's url into
 * iv_choose with rounded corners. It calls the loader overload without the numeric argument that
 * ListenChooseQTAdapter passes, and it binds no click handling or selection marker.
 */
package com.evrinix.module_listen.exam.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.evrinix.module_listen.R;
import com.evrinix.module_listen.exam.bean.ListenExamInfo;

public class ListenSmartTalkQusAdapter extends AbsAdapter<ListenExamInfo.SubjectContentBean> {
    private Context mContext;

    public ListenSmartTalkQusAdapter(Context mContext) {
        super(mContext, R.layout.listen_item_smarttalk_qt, null);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder holder, ListenExamInfo.SubjectContentBean item) {

        ImageView imageView = holder.getView(R.id.iv_choose);
        ImageLoaderWrapper.loadRoundCornerPicWithNoDefault(mContext, item.getUrl(), imageView);

    }
}
