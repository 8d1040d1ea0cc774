/*
 * Shows a full-screen dialog with a contact ID and QR code for a course meal, where the copy
 * button puts the ID on the clipboard and opens the messaging app. The constructor stores the
 * context and CourseMeal that initView reads later. The displayed ID and the copied text both
 * prefer the meal's qrStr and fall back to the shared system-setting number, so the two stay in
 * step.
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
import com.evrinix.module_course.bean.CourseMeal;

public class CourseAddTeacherDialog extends Dialog {
    private Context mContext;
    private CourseMeal data;

    public CourseAddTeacherDialog(Context context, CourseMeal courseMeal) {
        super(context, R.style.COURSE_FULL_DIALOG);
        this.mContext = context;
        this.data = courseMeal;
        // The transparent window background leaves only the layout's drawn content visible instead
        // of the default dialog frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_dialog_add_teacher);
        // A stray tap outside the window does not close it; the cancel image dismisses it.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        TextView tv_wechat_number = findViewById(R.id.tv_wechat_number);

        // A null or empty qrStr falls back to the system-setting number, and the label is set even
        // if that number is empty too.
        if (!TextUtils.isEmpty(data.qrStr)){
            tv_wechat_number.setText("微信号：" + data.qrStr);
        } else {
            tv_wechat_number.setText("微信号：" + CommonConstant.sysSetting.customerWeChatNumber);
        }

        findViewById(R.id.tv_copy).setOnClickListener(v -> {
            setClipboard();
        });

        ImageView iv_qr_code = findViewById(R.id.iv_qr_code);
        // Without a meal-specific image URL, a fixed fallback image URL is loaded into the same
        // view.
        if (!TextUtils.isEmpty(data.qrImageUrl)){
            ImageLoaderWrapper.loadPicWithNoDefault(mContext, data.qrImageUrl, iv_qr_code);
        } else {
        ImageLoaderWrapper.loadPicWithNoDefault(mContext,"https://assets.example/img/customerServicePicture.jpg",iv_qr_code);
        }
        findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setClipboard() {
        // Nothing is copied and no app is opened when both sources are empty; otherwise qrStr is
        // copied, or the system number when qrStr is empty.
        if (TextUtils.isEmpty(data.qrStr) && TextUtils.isEmpty(CommonConstant.sysSetting.customerWeChatNumber)) {
            return;
        }
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Label",
                TextUtils.isEmpty(data.qrStr) ? CommonConstant.sysSetting.customerWeChatNumber : data.qrStr);
        ToastUtils.show("已经复制微信号");
        cm.setPrimaryClip(clipData);
        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        // Any exception thrown while starting the app is caught, and the user is told to open it
        // by hand.
        try {
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show("打开失败，请手动打开");
        }
    }


}
