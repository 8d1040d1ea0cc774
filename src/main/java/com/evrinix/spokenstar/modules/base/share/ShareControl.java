/*
 * Builds and shows a share dialog whose buttons send content to friends or zone targets through
 * WxHelper or QQShareHelper. One constructor sets a bitmap to share; the other sets avatar URL,
 * title, text and link, so the unused fields stay null. The dialog is inflated on the first
 * showShareDialog and reused afterwards. Each click dismisses it, builds a fresh ShareEntity and
 * passes mShareCallback to the chosen helper.
 */
package com.evrinix.spokenstar.modules.base.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.base.util.ToastUtils;
import com.ixvimex.commonsdk.base.share.CustomDialogHelper;
import com.evrinix.spokenstar.R;
import com.evrinix.spokenstar.SpokenStarApplication;
import com.evrinix.spokenstar.modules.base.share.qq.QQShareHelper;
import com.evrinix.spokenstar.modules.base.share.wx.WxHelper;

/**
 * 分享 管理类
 */

public class ShareControl {
    private String mShareAvatarUrl;
    private String mShareTitle;
    private String mShareContent;
    private String mShareWebUrl;
    private CustomDialogHelper mPopDialog;
    private Activity mActivity;
    private int mCurrentShareType = 0;
    // 要分享的bitmap对象
    private Bitmap mShareBitmap;

    public ShareControl(Activity activity, Bitmap shareBitmap) {
        this.mActivity = activity;
        this.mShareBitmap = shareBitmap;
    }

    public ShareControl(Activity activity, String shareAvatarUrl, String shareTitle, String shareContent, String shareWebUrl) {
        this.mShareAvatarUrl = shareAvatarUrl;
        this.mShareTitle = shareTitle;
        this.mShareContent = shareContent;
        this.mShareWebUrl = shareWebUrl;
        this.mActivity = activity;

    }

    /**
     * Decodes the launcher icon on each call and copies mShareBitmap, so both constructors' data
     * end up in the entity.
     */
    private WxCommon.ShareEntity createWxShareEntity() {
        WxCommon.ShareEntity entity = new WxCommon.ShareEntity();
        entity.appId = "YOUR_WX_APP_ID";
        entity.avatarBitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.ic_launcher);
        entity.title = mShareTitle;
        entity.text = mShareContent;
        entity.webUrl = mShareWebUrl;
        entity.shareBmp = mShareBitmap;
        return entity;
    }

    /**
     * Carries only text, link and a remote avatar URL; the bitmap is not set here.
     */
    private WxCommon.ShareEntity createQQShareEntity() {
        WxCommon.ShareEntity entity = new WxCommon.ShareEntity();
        entity.appId = "YOUR_QQ_APP_ID";
        entity.avatarUrl = "http://static.example/client/img/logo.png";
        entity.title = mShareTitle;
        entity.text = mShareContent;
        entity.webUrl = mShareWebUrl;
        return entity;
    }

    /**
     * Default handler only toasts the outcome; setShareCallback replaces it.
     */
    WxCommon.IShareCallBack mShareCallback = new WxCommon.IShareCallBack() {
        @Override
        public void onShareFailed(int i, String s) {
            ToastUtils.show(SpokenStarApplication.getInstance(), "分享失败");
        }

        @Override
        public void onShareSuccess() {
            ToastUtils.show(SpokenStarApplication.getInstance(), "分享成功");
        }

        @Override
        public void onShareCancel() {
            ToastUtils.show(SpokenStarApplication.getInstance(), "分享取消");
        }
    };

    /**
     * The click listener reads this field when clicked, so a callback set after the dialog is
     * built still takes effect.
     */
    public void setShareCallback(WxCommon.IShareCallBack callback) {
        mShareCallback = callback;
    }

    /**
     * 显示分享对话框
     */
    public void showShareDialog(String... shareTypes) {
        if (null == mPopDialog) {
            View inflate = LayoutInflater.from(mActivity).inflate(R.layout.dialog_share_layout, null, true);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopDialog = new CustomDialogHelper(mActivity, R.style.MyDialogStyle);
            mPopDialog.setContentView(inflate, layoutParams);
            final TextView wechat_view = inflate.findViewById(R.id.share_wechat);
            final TextView wechat_zone_view = inflate.findViewById(R.id.share_wechat_zone);
            final TextView qq_view = inflate.findViewById(R.id.share_qq);
            final TextView qzone_view = inflate.findViewById(R.id.share_qzone);
            if (null != shareTypes && shareTypes.length > 0) {
                for (String type : shareTypes) {
                    if (mActivity.getString(R.string.share_wechat).equals(type)) {
                        wechat_view.setVisibility(View.VISIBLE);
                    } else if (mActivity.getString(R.string.share_friend).equals(type)) {
                        wechat_zone_view.setVisibility(View.VISIBLE);
                    } else if (mActivity.getString(R.string.share_qq).equals(type)) {
                        qq_view.setVisibility(View.VISIBLE);
                    } else if (mActivity.getString(R.string.share_zone).equals(type)) {
                        qzone_view.setVisibility(View.VISIBLE);
                    }
                }
            }

            View.OnClickListener onClickListener = v -> {
                // Dismissed before sharing so the dialog is gone when the share screen opens.
                mPopDialog.dismiss();
                if (wechat_view == v) {
                    WxHelper.getInstance().shareToFriend(mActivity, createWxShareEntity(), mShareCallback);
                } else if (wechat_zone_view == v) {
                    WxHelper.getInstance().shareToZone(mActivity, createWxShareEntity(), mShareCallback);
                } else if (v == qq_view) {
                    QQShareHelper.getInstance().shareToFriend(mActivity, createQQShareEntity(), mShareCallback);
                } else if (v == qzone_view) {
                    QQShareHelper.getInstance().shareToQZone(mActivity, createQQShareEntity(), mShareCallback);
                }
            };
            wechat_view.setOnClickListener(onClickListener);
            wechat_zone_view.setOnClickListener(onClickListener);
            qq_view.setOnClickListener(onClickListener);
            qzone_view.setOnClickListener(onClickListener);
        }

        if (!mPopDialog.isShowing()) {
            mPopDialog.show();
        }
    }

    /**
     * mPopDialog is null until showShareDialog has run, so this and dismiss must be called after
     * it.
     */
    public boolean isShowing() {
        return mPopDialog.isShowing();
    }

    public void dismiss() {
        mPopDialog.dismiss();
    }
}
