/*
 * Binds the user's owned reward items into rows and lets fitting-type items be equipped or taken
 * off. The adapter acts as its own MallBagView: the row button calls the presenter, and the
 * presenter reports back through successGetData. On success, successGetData posts a REFRESHBAG
 * event on the default EventBus and asks pointInfoSetUtil to fetch the point set again. The
 * point-set listener given here ignores its result.
 */
package com.ixvimex.modulel_mine.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier;
import com.ixvimex.commonsdk.base.eventbus.EventCode;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.ixvimex.commonsdk.base.retrofit.AbsDataOnlyPost;
import com.ixvimex.commonsdk.base.retrofit.HttpStatus;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.ixvimex.modulel_mine.R;
import com.ixvimex.modulel_mine.bean.PointInfoSet;
import com.ixvimex.modulel_mine.bean.PointInfoSetUtil;
import com.ixvimex.modulel_mine.bean.PointRewardInfo;
import com.ixvimex.modulel_mine.presenter.MallBagPresenter;
import com.ixvimex.modulel_mine.view.MallBagView;

import org.greenrobot.eventbus.EventBus;

public class BagAdapter extends AbsAdapter<PointRewardInfo> implements MallBagView {
    private Context mContext;
    MallBagPresenter presenter;
    PointInfoSetUtil pointInfoSetUtil;

    public BagAdapter(Context context) {
        super(context, R.layout.mine_item_my_gift, null);
        this.mContext = context;
        // Passing this as the view routes the presenter's results to successGetData below.
        presenter = new MallBagPresenter(mContext, this);
        pointInfoSetUtil = new PointInfoSetUtil(new PointInfoSetUtil.PointInfoSetListener() {
            @Override
            public void onResult(PointInfoSet pointInfoSet) {
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, PointRewardInfo item) {
        baseViewHolder.setText(R.id.tv_name, item.getName());
        baseViewHolder.setText(R.id.tv_value, "兑换值： " + item.getIntegralAmount());
        ImageView iv_goods = baseViewHolder.getView(R.id.iv_goods);
        ImageLoaderWrapper.loadPicWithNoDefault(mContext, item.getIconImageFile().getAssembledUrl(), iv_goods);
        TextView tv_equip = baseViewHolder.getView(R.id.tv_equip);
        // The listener is set on every bind because rows are recycled; it captures the item
        // currently shown, so a click acts on that row.
        tv_equip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("TAGDD", item.toString());
                // The action follows the current state: any value other than EQUIPED equips
                // through userProduct, and EQUIPED takes the item off through uploadProduct.
                if (item.getIsUse() != PointRewardInfo.EQUIPED) {
                    presenter.userProduct(item);
                } else {
                    presenter.uploadProduct(item);
                }

            }
        });
        // Only fitting-type items get the button; all other types hide it with GONE, so it takes
        // no space.
        if (item.getType() == PointRewardInfo.TYPEFITTING) {
            tv_equip.setVisibility(View.VISIBLE);
        } else
            tv_equip.setVisibility(View.GONE);
        // Label and background are set for both states so a recycled view does not keep the
        // previous row's look.
        if (item.getIsUse() == PointRewardInfo.EQUIPED) {
            tv_equip.setText("取消装扮");
            tv_equip.setBackgroundResource(R.drawable.mine_bg_mall_exchange_unvisable);
        } else {
            tv_equip.setText("装扮");
            tv_equip.setBackgroundResource(R.drawable.mine_bg_mall_exchange_visable);
        }

    }

    @Override
    public void successGetData(AbsDataOnlyPost absDataOnlyPost) {
        // Any other status does nothing here, so neither the bag refresh event nor the point-set
        // reload happens.
        if (absDataOnlyPost.getStatus() == HttpStatus.RESULT_OK) {
            EventBusCarrier carrier = new EventBusCarrier();
            carrier.setEventType(EventCode.REFRESHBAG);
            carrier.setObject("装扮");
            EventBus.getDefault().post(carrier);

            pointInfoSetUtil.getPointSet();
        }

    }

}
