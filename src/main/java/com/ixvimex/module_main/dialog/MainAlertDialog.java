/*
 * Shows a full-screen transparent popup whose picture comes from a MainAlertBean; tapping the
 * picture reports a click statistic and routes by the bean's action type, while the close button
 * only dismisses. The constructor stores the bean, onCreate inflates the layout and wires the two
 * image views, and gotoSee runs only from the picture's click handler, after which the dialog
 * dismisses.
 */
package com.ixvimex.module_main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ixvimex.commonsdk.base.statis.StatisticCode;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.ixvimex.module_main.R;
import com.ixvimex.module_main.bean.MainAlertBean;
import com.ixvimex.module_main.net.MainStatisticUtil;

public class MainAlertDialog extends Dialog {
    private Context mContext;
    private MainAlertBean alertBean;

    public MainAlertDialog(Context context, MainAlertBean mainAlertBean) {
        super(context, R.style.MAIN_FULL_DIALOG_Transparent);
        mContext = context;
        alertBean = mainAlertBean;
        // The window background is cleared here, before onCreate inflates the layout, so only the
        // layout's own drawing shows around the popup.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_alert_dialog);
        // Touches outside the popup do not close it, so it closes through its two image views or a
        // cancel such as the back key.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        ImageView activity = findViewById(R.id.iv_act);
        if (alertBean != null) {
            // The image URL comes from the bean's image file; with a null bean nothing is loaded
            // and the view keeps whatever the layout gives it.
            ImageLoaderWrapper.loadPic(mContext, alertBean.getImageFile().getAssembledUrl(), activity);
        }
        ImageView close = findViewById(R.id.iv_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
        activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // gotoSee runs before dismiss, and dismiss runs even with a null bean, so the tap
                // closes the popup in every case.
                if (alertBean != null) gotoSee();
                dismiss();
            }
        });
    }

    private void gotoSee() {
        // The click statistic is sent first for every action type, including types the switch
        // below does not handle; Gson drops null fields, so a null id yields a body with only the
        // code.
        new MainStatisticUtil().statis(StatisticCode.HOME_ALERT_CLICK, alertBean.getId());
        // Action types other than these six strings navigate nowhere. For example, type
        // "course_buy" with value "42" opens the course detail route with the int 42.
        switch (alertBean.getActionType()) {
            case "h5":
                ARouter.getInstance().build("/common/web")
                        .withString("/common/web/url", alertBean.getActionValue())
                        .navigation();
                break;
            case "course_buy":
                // An empty action value skips navigation; otherwise the value must be a decimal
                // integer string for parseInt to succeed.
                if (!TextUtils.isEmpty(alertBean.getActionValue())) {
                    ARouter.getInstance().build("/course/buy/detail").withInt(
                            "/course/buy/detail/dataid", Integer.parseInt(alertBean.getActionValue())).navigation();
                }
                break;
            case "invite":
                ARouter.getInstance().build("/mine/invite").navigation();
                break;
            case "parent_area":
                ARouter.getInstance().build("/mine/parent").navigation();
                break;
            case "integral_mall":
                ARouter.getInstance().build("/mine/market").navigation();
                break;
            case "extension_detail":
                // Shares the course_buy target route and id key; only the action type that leads
                // here differs.
                if (!TextUtils.isEmpty(alertBean.getActionValue())) {
                    ARouter.getInstance().build("/course/buy/detail")
                            .withInt("/course/buy/detail/dataid", Integer.parseInt(alertBean.getActionValue()))
                            .navigation();
                }
                break;

        }

    }
}
