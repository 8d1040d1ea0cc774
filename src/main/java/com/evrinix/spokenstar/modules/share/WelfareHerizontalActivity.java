/*
 * Invite screen that shares content to WeChat. onCreate wires the views, asks WelfareControl for
 * the Share and shows a waiting dialog. requesShareSuccess closes the dialog, shows the
 * description and loads the share image on a separate thread. The two share buttons build a
 * WxCommon.ShareEntity from that Share, or from built-in text and link while it is null. They pass
 * it to WxHelper with a callback that toasts on failure and on cancellation.
 */
package com.evrinix.spokenstar.modules.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.util.AppLog;
import com.base.util.ToastUtils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrinix.spokenstar.R;
import com.evrinix.spokenstar.SpokenStarApplication;
import com.evrinix.spokenstar.modules.base.BaseHorizontalActivity;
import com.evrinix.spokenstar.modules.base.share.WxCommon;
import com.evrinix.spokenstar.modules.base.share.wx.WxHelper;

public class WelfareHerizontalActivity extends BaseHorizontalActivity implements View.OnClickListener, WelfareContract.View {

    private static final String TAG = "WelfareHerizontalActivity";

    private TextView tv_back;
    private TextView tv_weixin;
    private TextView tv_friend;
    private LinearLayout ll_share_text;
    private TextView tv_share_text;
    private WelfareControl mWelfareControl;

    private Share mShare;
    private Bitmap mShareBmp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welfare_herizontal);
        init();
        setupView();
        // The request is sent after setupView because its callback writes to tv_share_text.
        mWelfareControl.requesShare();
        showWaittingDialog();
    }

    private void init() {
        mWelfareControl = new WelfareControl(this);
    }

    private void setupView() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        tv_weixin = (TextView) findViewById(R.id.tv_weixin);
        tv_weixin.setOnClickListener(this);

        tv_friend = (TextView) findViewById(R.id.tv_friend);
        tv_friend.setOnClickListener(this);

        ll_share_text = (LinearLayout) findViewById(R.id.ll_share_text);
        tv_share_text = (TextView) findViewById(R.id.tv_share_text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;

            case R.id.tv_weixin:
                shareWeixin();
                break;

            case R.id.tv_friend:
                shareWeixinFriend();
                break;
        }
    }


    /**
     * tv_friend uses shareToZone, while tv_weixin below uses shareToFriend.
     */
    private void shareWeixinFriend() {
        WxHelper.getInstance().shareToZone(this, createWxShareEntity(), mShareCallback);
    }

    private void shareWeixin() {
        WxHelper.getInstance().shareToFriend(this, createWxShareEntity(), mShareCallback);
    }

    /**
     * Both buttons use this callback. Success is silent, and failure or cancellation shows a toast
     * through the application context.
     */
    WxCommon.IShareCallBack mShareCallback = new WxCommon.IShareCallBack() {
        @Override
        public void onShareSuccess() {
        }

        @Override
        public void onShareFailed(int errorCode, String errMsg) {
            ToastUtils.show(SpokenStarApplication.getInstance(), "分享失败");
        }

        @Override
        public void onShareCancel() {
            ToastUtils.show(SpokenStarApplication.getInstance(), "分享取消");
        }
    };

    /**
     * Built fresh on each click, so it reflects whatever mShare and mShareBmp hold at that moment.
     * The launcher icon is decoded anew each time for avatarBitmap.
     */
    private WxCommon.ShareEntity createWxShareEntity() {
        WxCommon.ShareEntity shareEntity = new WxCommon.ShareEntity();
        shareEntity.appId = "YOUR_WX_APP_ID";
        shareEntity.avatarBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        if (mShare != null) {
            shareEntity.title = mShare.name;
            shareEntity.text = mShare.des;
            shareEntity.webUrl = mShare.address;
            // This may still be null if the image thread has not finished when the user taps
            // share.
            shareEntity.shareBmp = mShareBmp;
        } else {
            shareEntity.title = "示例应用";
            shareEntity.text = "示例应用领取福利";
            shareEntity.webUrl = "https://www.sample-app.example/";
            shareEntity.shareBmp = null;
        }
        return shareEntity;
    }

    @Override
    public void requesShareSuccess(Share share) {
        AppLog.d(TAG, "requesShareSuccess share:" + new Gson().toJson(share));
        // Closes the dialog on both success and failure, since WelfareControl routes both here.
        cancelWaittingDialog();
        this.mShare = share;
        if (mShare != null) {
            tv_share_text.setText(mShare.des);
            // loadImageSync blocks, so it runs off the UI thread, and the result lands in
            // mShareBmp for the next share.
            new Thread(() -> mShareBmp = ImageLoader.getInstance().loadImageSync(mShare.imageUrl)).start();
        }
    }
}
