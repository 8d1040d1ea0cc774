/*
 * Binds each answer choice of a picture-choice question to a row. Each row loads the choice's
 * image with rounded corners and shows a status marker when the item is chosen. A tap on the image
 * is refused with a toast while the shared audio player is playing; otherwise a wrong choice
 * shakes and vibrates the row, then the registered listener, if any, receives the tapped position
 * and item. Nothing here sets isChoosed, so the marker only changes when the item is updated and
 * the row is bound again.
 */
package com.evrinix.module_listen.exam.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.ixvimex.commonsdk.base.utils.AnimationUtil;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.ixvimex.commonsdk.base.utils.SingleInsMpAudioUtil;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.evrinix.module_listen.R;
import com.evrinix.module_listen.exam.bean.ListenAbsChooseItem;
import com.evrinix.module_listen.exam.iinterface.ListenOnSelectItemListener;

public class ListenChooseQTAdapter extends AbsAdapter<ListenAbsChooseItem> {

    private Context mContext;
    /**
     * Holds a single listener; a later addOnSelectItemListerner call replaces the earlier one
     * instead of adding to it.
     */
    private ListenOnSelectItemListener onSelectItemListerner;

    public ListenChooseQTAdapter(Context mContext) {
        super(mContext, R.layout.listen_item_choose_qt, null);
        this.mContext = mContext;
    }

    public void addOnSelectItemListerner(ListenOnSelectItemListener onSelectItemListerner) {
        this.onSelectItemListerner = onSelectItemListerner;
    }


    @Override
    protected void convert(BaseViewHolder holder, ListenAbsChooseItem item) {

        ImageView imageView = holder.getView(R.id.iv_choose);
        ImageLoaderWrapper.loadRoundCornerPicWithNoDefault(mContext, item.getUrl(), imageView, 38);
        Log.d("getImageFile co", item.getUrl());
        ImageView iv_choose_status_view = holder.getView(R.id.iv_choose_status);

        // Both branches set visibility because a recycled row keeps whatever visibility its
        // previous item left.
        if (item.isChoosed()) {
            iv_choose_status_view.setVisibility(View.VISIBLE);
        } else {
            iv_choose_status_view.setVisibility(View.GONE);
        }
        imageView.setOnClickListener(v -> {
            // Checked at tap time, so while audio plays neither the shake nor the listener
            // callback runs.
            if (SingleInsMpAudioUtil.isPlaying()) {
                ToastUtils.show("\u8bf7\u5148\u542c\u5b8c\u9898\u76ee");
                return;
            }
            // Runs on every tap of a wrong choice, repeated taps included, and before the listener
            // is told.
            if (!item.isRight()) {
                AnimationUtil.shakeAndVibrate(holder.itemView);
            }
            if (onSelectItemListerner != null) {
                // The position is read at click time rather than captured at bind time, so it
                // follows later moves; it is RecyclerView.NO_POSITION (-1) if the row is being
                // removed.
                onSelectItemListerner.onSelectItem(holder.getAdapterPosition(), item);
            }

        });
    }
}
