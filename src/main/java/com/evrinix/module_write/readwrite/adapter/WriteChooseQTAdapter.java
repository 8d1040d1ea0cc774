/*
 * Shows choice options as rounded images and reports taps to an OnSelectItemListener. A chosen
 * item gets a border, a wrong pick shakes the row, and taps are refused while question audio is
 * still playing.
 */
package com.evrinix.module_write.readwrite.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvimex.commonsdk.base.bean.AbsChooseItem;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.ixvimex.commonsdk.base.utils.AnimationUtil;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.ixvimex.commonsdk.base.utils.SingleInsMpAudioUtil;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.evrinix.module_write.R;

/**
 * Description :种瓜得瓜习题适配器
 */
public class WriteChooseQTAdapter extends AbsAdapter<AbsChooseItem> {

    private OnSelectItemListener onSelectItemListener;
    private Context mContext;

    public WriteChooseQTAdapter(Context context) {
        super(context, R.layout.write_item_choose_qt_write, null);
        mContext=context;
    }

    /**
     * 添加选择监听器
     *
     * @param onSelectItemListener
     */
    public void addOnSelectItemListener(OnSelectItemListener onSelectItemListener) {
        this.onSelectItemListener = onSelectItemListener;
    }


    @Override
    protected void convert(BaseViewHolder helper, AbsChooseItem item) {
        ImageView imageView = helper.getView(R.id.iv_choose);
        ImageLoaderWrapper.loadRoundCornerPicWithNoDefault(mContext, item.getUrl(), imageView, 38);

        ImageView ivChooseStatus = helper.getView(R.id.iv_choose_status);
        if (item.isChoosed()) {
            ivChooseStatus.setBackgroundResource(R.drawable.write_bg_border_ori_empty);
        }else {
            // Resource 0 clears the border, so a reused row does not keep the previous item's
            // chosen state.
            ivChooseStatus.setBackgroundResource(0);
        }
        // The click listener is replaced on every bind, so it always refers to the item currently
        // shown in this row.
        imageView.setOnClickListener(view->{
            if (SingleInsMpAudioUtil.isPlaying()) {
                ToastUtils.show("请先听完题目");
                return;
            }
            // A wrong pick still reaches the listener after the shake; only the feedback differs
            // from a right pick.
            if (!item.isRight()){
                AnimationUtil.shakeAndVibrate(helper.itemView);
            }
            if (onSelectItemListener != null) {
                // The position is read at tap time rather than bind time, so it follows any later
                // inserts or removals.
                onSelectItemListener.onSelectItem(helper.getAdapterPosition(),item);
            }
        });
    }
}
