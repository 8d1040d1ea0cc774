/*
 * Shows a customer-service feedback dialog whose background image is chosen by the theme code
 * passed to the constructor. onCreate inflates the layout before initView looks up views. initView
 * fills in the theme background, the WeChat number from the shared CommonConstant.sysSetting, a
 * remotely loaded QR code, and the copy and cancel buttons. Tapping copy runs setClipboard, which
 * copies the number and then opens WeChat when it is installed.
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
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvimex.commonbridge.base.CommonConstant;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.evrinix.module_listen.R;

/**
 * 三套皮肤
 */
public class FeedbackThereDialog extends Dialog {

    /**
     * Used for the clipboard service, the package manager, starting WeChat and loading the image.
     */
    private Context mContext;
    /**
     * Theme codes compared against the constructor argument in initView; any other value keeps the
     * layout's own background.
     */
    public static int THEME_STEVE = 1;
    public static int THEME_PEPPA = 2;
    public static int THEME_ZOO = 3;
    int theme;

    public FeedbackThereDialog(Context context, int theme) {
        super(context);
        this.mContext = context;
        this.theme = theme;
        // A transparent window background leaves only the layout's background image visible, not
        // the default dialog frame.
        final Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listen_dialog_theme_feedback);
        // Outside taps are ignored, so the dialog closes through the cancel button or the back
        // key.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        RelativeLayout rl_bg = findViewById(R.id.rl_bg);
        if(theme==THEME_PEPPA){
            rl_bg.setBackgroundResource(R.mipmap.popup_windows_peppa);
        }else if(theme==THEME_STEVE){
            rl_bg.setBackgroundResource(R.mipmap.steve_bookphoto);
        }else if(theme==THEME_ZOO){
            rl_bg.setBackgroundResource(R.mipmap.popup_windows_zoo);
        }

        TextView tv_wechat_number = (TextView) findViewById(R.id.tv_wechat_number);
        // A null sysSetting or an empty number leaves the layout's default text in place.
        if (CommonConstant.sysSetting != null && !TextUtils.isEmpty(CommonConstant.sysSetting.customerWeChatNumber))
            tv_wechat_number.setText("微信号：" + CommonConstant.sysSetting.customerWeChatNumber);

        TextView tv_copy = (TextView) findViewById(R.id.tv_copy);
        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setClipboard();
            }
        });
        ImageView iv_qr_code = findViewById(R.id.iv_qr_code);
        // The QR code comes from a fixed remote URL, not from sysSetting.
        ImageLoaderWrapper.loadPicWithNoDefault(mContext, "https://assets.example/img/customerServicePicture.jpg", iv_qr_code);

        TextView tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Does nothing when no number is available; otherwise it copies the number under the clip
     * label "Label", shows a toast, then tries to open WeChat by package name.
     */
    public void setClipboard() {
        if (CommonConstant.sysSetting != null && !TextUtils.isEmpty(CommonConstant.sysSetting.customerWeChatNumber)) {
            ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", CommonConstant.sysSetting.customerWeChatNumber);
            ToastUtils.show("已经复制微信号");
            cmb.setPrimaryClip(clip);

            PackageManager packageManager = mContext.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage("com.tencent.mm");
            // WeChat may not be installed
            if (intent != null) {
                mContext.startActivity(intent);
            }

        }

    }
}
