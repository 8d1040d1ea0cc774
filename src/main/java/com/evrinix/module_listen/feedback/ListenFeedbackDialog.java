/*
 * Shows the customer-service feedback dialog with the WeChat number from
 * CommonConstant.sysSetting, a remotely loaded QR code image, and copy and cancel buttons.
 * onCreate inflates the layout before initView looks up views, so the two must run in that order.
 * The copy button calls setClipboard, which copies the number and opens WeChat when it is
 * installed.
 */
package com.evrinix.module_listen.feedback;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvimex.commonbridge.base.CommonConstant;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.evrinix.module_listen.R;

/**
 * 点击我要反馈直接弹出当前dialog
 */
public class ListenFeedbackDialog extends Dialog {

    private Context mContext;

    public ListenFeedbackDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listen_dialog_feedback);
        // Outside taps are ignored, so the dialog closes only through the cancel button or the
        // back key.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        TextView tv_wechat_number = (TextView) findViewById(R.id.tv_wechat_number);
        // sysSetting itself is dereferenced here, so it must be non-null before the dialog is
        // created; an empty number keeps the layout's default text.
        if (!TextUtils.isEmpty(CommonConstant.sysSetting.customerWeChatNumber))
            tv_wechat_number.setText("微信号：" + CommonConstant.sysSetting.customerWeChatNumber);

        TextView tv_copy = (TextView) findViewById(R.id.tv_copy);
        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setClipboard();
            }
        });
        ImageView iv_qr_code = findViewById(R.id.iv_qr_code);
        ImageLoaderWrapper.loadPicWithNoDefault(mContext, "https://assets.example/img/customerServicePicture.jpg", iv_qr_code);

        TextView tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setClipboard() {
        // The same non-null requirement on sysSetting holds here; with an empty number, the click
        // does nothing.
        if (!TextUtils.isEmpty(CommonConstant.sysSetting.customerWeChatNumber)) {
            ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", CommonConstant.sysSetting.customerWeChatNumber);
            ToastUtils.show("已经复制微信号");
            cmb.setPrimaryClip(clip);

            PackageManager packageManager = mContext.getPackageManager();
            // getLaunchIntentForPackage also returns null for a package without a launcher
            // activity, and the check below covers that case too.
            Intent intent = packageManager.getLaunchIntentForPackage("com.tencent.mm");
            // WeChat may not be installed
            if (intent != null) {
                mContext.startActivity(intent);
            }

        }

    }
}
