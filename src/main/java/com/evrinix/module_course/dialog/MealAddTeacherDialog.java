/*
 * Shows a dialog with a contact ID and QR code for a redeem-code meal; the add button copies the
 * ID to the clipboard and opens the messaging app. The meal may be null, and both initView and
 * setClipboard branch on it. They prefer the meal's qrStr and QR image URL, then the shared
 * system-setting number and a fixed fallback image URL. The constructor only stores the context
 * and meal, so views are bound in onCreate, and the cancel image dismisses the dialog.
 */
package com.evrinix.module_course.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvimex.commonbridge.base.CommonConstant;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.evrinix.module_course.R;
import com.evrinix.module_course.bean.RedeemCodeMeal;

public class MealAddTeacherDialog extends Dialog {

    private Context mContext;
    private RedeemCodeMeal meal;

    public MealAddTeacherDialog(Context context, RedeemCodeMeal meal) {
        // Unlike the course dialogs, no style resource is passed here, so the context's default
        // dialog theme applies.
        super(context);
        this.mContext = context;
        this.meal = meal;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.course_redeem_dialog_add_teacher);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {

        TextView tv_add = findViewById(R.id.tv_add);
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setClipboard();
            }
        });

        ImageView iv_cancel = findViewById(R.id.iv_cancel);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView tv_wechat_number = findViewById(R.id.tv_wechat_number);
        ImageView iv_qr_code = findViewById(R.id.iv_qr_code);
        ImageView iv_bg = findViewById(R.id.iv_bg);
        // With a meal, the label takes qrStr first and the system number second; if both are
        // empty, setText is never called and the label keeps its layout text.
        if (meal != null) {
            if (!TextUtils.isEmpty(meal.getQrStr())) {
                tv_wechat_number.setText("微信号：" + meal.getQrStr());
            } else if (!TextUtils.isEmpty(CommonConstant.sysSetting.customerWeChatNumber)) {
                tv_wechat_number.setText("微信号：" + CommonConstant.sysSetting.customerWeChatNumber);
            }
            if (!TextUtils.isEmpty(meal.getQrImageUrl())) {
                ImageLoaderWrapper.loadPicWithNoDefault(mContext, meal.getQrImageUrl(), iv_qr_code);
            } else {
            ImageLoaderWrapper.loadPicWithNoDefault(mContext,"https://assets.example/img/customerServicePicture.jpg",iv_qr_code);
            }
        } else {
            // Without a meal, only the system number can be shown, and the QR view always gets the
            // fixed fallback image URL.
            if (!TextUtils.isEmpty(CommonConstant.sysSetting.customerWeChatNumber)) {
                tv_wechat_number.setText("微信号：" + CommonConstant.sysSetting.customerWeChatNumber);
            }
            ImageLoaderWrapper.loadPicWithNoDefault(mContext,"https://assets.example/img/customerServicePicture.jpg",iv_qr_code);
        }
    }

    private void setClipboard() {
        // With no meal, the system number is copied as it is and the method returns early,
        // skipping the meal branches below.
        if (meal == null){
            //获取剪贴板管理器：
            ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Label", CommonConstant.sysSetting.customerWeChatNumber);
            ToastUtils.show("已经复制微信号");
            cm.setPrimaryClip(clipData);
            Intent intent = mContext.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher activity, so the launch is skipped then without any message.
            if (intent != null) {
                mContext.startActivity(intent);
            }
            return;
        }
        // With a meal, qrStr wins over the system number; when both are empty, nothing is copied,
        // no toast shows and no app opens.
        if (!TextUtils.isEmpty(meal.getQrStr())) {
            //获取剪贴板管理器：
            ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Label", meal.getQrStr());
            ToastUtils.show("已经复制微信号");
            cm.setPrimaryClip(clipData);
            Intent intent = mContext.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
            if (intent != null) {
                mContext.startActivity(intent);
            }

        } else if (!TextUtils.isEmpty(CommonConstant.sysSetting.customerWeChatNumber)) {
            //获取剪贴板管理器：
            ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Label", CommonConstant.sysSetting.customerWeChatNumber);
            ToastUtils.show("已经复制微信号");
            cm.setPrimaryClip(clipData);
            Intent intent = mContext.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
            if (intent != null) {
                mContext.startActivity(intent);
            }
        }
    }
}
