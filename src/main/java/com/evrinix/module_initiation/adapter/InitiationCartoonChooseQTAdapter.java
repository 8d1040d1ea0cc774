/*
 * Shows picture options for a choice question and reacts to taps on them. A tap is refused with a
 * toast while the shared audio player plays; otherwise a wrong option shakes the row and the
 * registered listener gets the position and item. Right options are kept in a set that drives a
 * status marker on each bind.
 */
package com.evrinix.module_initiation.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.HashSet;
import java.util.Set;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvimex.commonbridge.base.CommonConstant;
import com.ixvimex.commonsdk.base.bean.AbsChooseItem;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.ixvimex.commonsdk.base.utils.AnimationUtil;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.ixvimex.commonsdk.base.utils.SingleInsMpAudioUtil;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.evrinix.module_initiation.R;
import com.evrinix.module_initiation.iinterface.InitiationOnSelectItemListerner;

public class InitiationCartoonChooseQTAdapter  extends AbsAdapter<AbsChooseItem> {
    private Context mContext;
    private InitiationOnSelectItemListerner onSelectItemListerner;
    /**
     * Items whose marker is shown; membership follows AbsChooseItem's equality, and items are
     * added only on a right tap with a listener set, and never removed.
     */
    private final Set<AbsChooseItem> revealedItems = new HashSet<>();
    public InitiationCartoonChooseQTAdapter(Context mContext) {
        super(mContext,
                CommonConstant.isPad ? R.layout.initiation_item_cartoon_choose_qt_pad : R.layout.initiation_item_cartoon_choose_qt,
                null);
        this.mContext = mContext;
    }

    public void addOnSelectItemListerner(InitiationOnSelectItemListerner onSelectItemListerner){
        this.onSelectItemListerner = onSelectItemListerner;
    }
    @Override
    protected void convert(BaseViewHolder helper, AbsChooseItem item) {
        ImageView ivChoose =  helper.getView(R.id.iv_choose);
        ImageLoaderWrapper.loadRoundCornerPicWithNoDefault(mContext,item.getUrl(),ivChoose,38);
        helper.getView(R.id.iv_choose_status_new).setVisibility(revealedItems.contains(item) ? View.VISIBLE : View.GONE);
        ivChoose.setOnClickListener(v -> {
            // Returning early skips the shake and the listener, so nothing is scored while audio
            // plays.
            if(SingleInsMpAudioUtil.isPlaying()){
                ToastUtils.show("请先听完题目");
                return;
            }
            if(!item.isRight()){
                AnimationUtil.shakeAndVibrate(helper.itemView);
            }
            if(onSelectItemListerner != null){
                // Position is read at tap time, so it reflects any move since binding; a wrong
                // option still reaches the listener after shaking.
                onSelectItemListerner.onSelectItem(helper.getAdapterPosition(),item);
                if(item.isRight()){
                    revealedItems.add(item);
                    helper.getView(R.id.iv_choose_status_new).setVisibility(View.VISIBLE);
                    notifyItemChanged(helper.getAdapterPosition());
                }
            }
        });
    }
}
