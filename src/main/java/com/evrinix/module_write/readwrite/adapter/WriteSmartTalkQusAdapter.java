/*
 * Adapter that shows each content item of a question as a rounded image loaded from the item's
 * URL.
 */
package com.evrinix.module_write.readwrite.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.evrinix.module_write.R;
import com.evrinix.module_write.readwrite.bean.ExamBean;

public class WriteSmartTalkQusAdapter extends AbsAdapter<ExamBean.ContentBean> {


    private Context mContext;
    private boolean isHalfBackground = false;

    public WriteSmartTalkQusAdapter(Context context) {
        super(context, R.layout.write_item_smarttalk_qt_write, null);
        mContext = context;
    }

    public void setHalfBackground(boolean isHalfBackground) {
        this.isHalfBackground = isHalfBackground;
    }

    @Override
    protected void convert(BaseViewHolder helper, ExamBean.ContentBean item) {
        // Each bind reloads the image into the reused view, so a recycled row shows the current
        // item.
        ImageView imageView = helper.getView(R.id.iv_choose);
        // Unlike WriteChooseQTAdapter, this uses the loader overload that takes no corner value.
        ImageLoaderWrapper.loadRoundCornerPicWithNoDefault(mContext, item.getUrl(), imageView);
    }
}
