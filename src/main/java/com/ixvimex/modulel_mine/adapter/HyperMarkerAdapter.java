/*
 * Binds the points-mall goods list: each row shows a name, a price in points, an icon and an
 * exchange button. The button's state comes from the item's display flag and the point balance
 * held in star. Tapping an available item opens a confirm dialog, and confirming calls
 * ExchangePresenter.exchange with the item id. The presenter's callback, built in the constructor,
 * shows a toast with the result and, on success, posts a REFRESHSTAR event on the default
 * EventBus.
 */
package com.ixvimex.modulel_mine.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvimex.commonsdk.base.dialog.CommonDialog;
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier;
import com.ixvimex.commonsdk.base.eventbus.EventCode;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.ixvimex.commonsdk.base.retrofit.AbsDataOnlyPost;
import com.ixvimex.commonsdk.base.retrofit.HttpStatus;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.ixvimex.modulel_mine.R;
import com.ixvimex.modulel_mine.bean.PointRewardInfo;
import com.ixvimex.modulel_mine.presenter.ExchangePresenter;
import com.ixvimex.modulel_mine.view.ExchangeGoodView;

import org.greenrobot.eventbus.EventBus;

public class HyperMarkerAdapter extends AbsAdapter<PointRewardInfo> {
    private final Context mContext;
    /**
     * The user's point balance as set by setStar, 900 until the first call; it is read both when a
     * row is bound and when its button is clicked.
     */
    int star = 900;
    ExchangePresenter presenter;

    public HyperMarkerAdapter(Context context) {
        super(context, R.layout.mine_item_hypermarket, null);
        mContext = context;
        presenter = new ExchangePresenter(mContext, new ExchangeGoodView() {
            @Override
            public void successExchange(AbsDataOnlyPost absDataOnlyPost) {
                // Only RESULT_OK shows the toast and posts the refresh event; any other status is
                // silent here, while onErrorExchange covers failures.
                if (absDataOnlyPost.getStatus() == HttpStatus.RESULT_OK) {
                    ToastUtils.show("兑换成功");
                    EventBusCarrier carrier = new EventBusCarrier();
                    carrier.setEventType(EventCode.REFRESHSTAR);
                    carrier.setObject("兑换成功");
                    EventBus.getDefault().post(carrier);
                }
            }

            @Override
            public void onErrorExchange(String msg) {
                ToastUtils.show("兑换失败");
            }
        });
    }

    /**
     * This only stores the value; rows already on screen keep their label until they are bound
     * again.
     */
    public void setStar(int s) {
        this.star = s;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, PointRewardInfo item) {
        baseViewHolder.setText(R.id.tv_name, item.getName());
        baseViewHolder.setText(R.id.tv_value, "兑换值：" + item.getIntegralAmount());
        ImageView iv_goods = baseViewHolder.getView(R.id.iv_goods);
        ImageLoaderWrapper.loadRoundPicWithNoDefault(mContext, item.getIconImageFile().getAssembledUrl(), iv_goods, 16);
        TextView tv_exchange = baseViewHolder.getView(R.id.tv_exchange);
        // A display value of 1 means the item can still be exchanged, and then the price decides:
        // with star 900, a 900-point item gets the active button and a 950-point item the
        // insufficient one. Any other display value shows the item as already exchanged.
        if (item.getDisplay() == 1) {
            if (item.getIntegralAmount() <= star) {
                tv_exchange.setText("立即兑换");
                tv_exchange.setBackgroundResource(R.drawable.mine_bg_mall_exchange_visable);
            } else {
                tv_exchange.setText("积分不足");
                tv_exchange.setBackgroundResource(R.drawable.mine_bg_mall_exchange_unvisable);
            }

        } else {
            tv_exchange.setText("已兑换");
            tv_exchange.setBackgroundResource(R.drawable.mine_bg_mall_exchange_unvisable);

        }
        tv_exchange.setOnClickListener(v -> {
            Log.d("tagdd", "id:" + item.getId());
            // The check is repeated at click time against the current star, so only an
            // exchangeable, affordable item opens the dialog; other taps do nothing.
            if (item.getDisplay() == 1 && item.getIntegralAmount() <= star) {
                CommonDialog dialog = new CommonDialog(mContext, CommonDialog.DialogType.TWO);
                dialog.setCanceledOnTouchOutside(false);
                dialog.isTitleShow(true)
                        .isCloseShow(true)
                        .title("确认兑换")
                        .content("是否兑换")
                        .btnText("取消", "是")
                        .setOnBtnClickL(null, () -> {
                            presenter.exchange(String.valueOf(item.getId()));
                        }).show();
            }
        });
    }
}
