/*
 * Shows each subject option of an exam question as a single image, loading its url into iv_choose
 * through the image loader wrapper.
 */
package com.evrinix.module_initiation.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.evrinix.module_initiation.R;
import com.evrinix.module_initiation.bean.InitiationExamInfo;

public class InitiationSmartTalkQusAdapter extends AbsAdapter<InitiationExamInfo.SubjectContentBean> {
    private Context mContext;

    public InitiationSmartTalkQusAdapter(Context mContext) {
        super(mContext, R.layout.initiation_item_smarttalk_qt, null);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, InitiationExamInfo.SubjectContentBean item) {
        // No click listener is set here, so any tap handling must come from outside this adapter.
        ImageLoaderWrapper.loadRoundCornerPicWithNoDefault(mContext,item.getUrl(),
                (ImageView) helper.getView(R.id.iv_choose));
    }
}
