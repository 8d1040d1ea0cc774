/*
 * Holds the data for one share, either an image (bitmap constructor) or a web link (avatar URL,
 * title, content and URL constructor). It turns that data into ShareEntity objects for WeChat or
 * QQ. The two constructors fill separate fields, and the fields not passed stay null. A default
 * callback shows a toast for success, failure or cancel until setShareCallback replaces it.
 */
package com.ixvimex.commonsdk.base.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixvimex.commonsdk.R;
import com.ixvimex.commonsdk.base.utils.ToastUtils;

public class ShareControl {
    private Activity mActivity;
    private Bitmap mShareBitmap;
    private String mShareAvatarUrl;
    private String mShareTitle;
    private String mShareContent;
    private String mShareWebUrl;
    private CustomDialogHelper mPopDialog;

    private int mCurrentShareType = 0; // 分享场景

    /**
     * This is the default handler, and each outcome only shows a short toast. Callers that need
     * the error code must install their own callback.
     */
    WxCommon.IShareCallBack mShareCallback = new WxCommon.IShareCallBack() {
        @Override
        public void onShareFailed(int errCode, String errMsg) {
            ToastUtils.show("分享失败");
        }

        @Override
        public void onShareSuccess() {
            ToastUtils.show("分享成功");
        }

        @Override
        public void onShareCancel() {
            ToastUtils.show("分享取消");
        }
    };

    public ShareControl(Activity activity, Bitmap bitmap) {
        mActivity = activity;
        mShareBitmap = bitmap;
    }

    /**
     * The parameter name matches the field, so the assignment needs this.mActivity.
     */
    public ShareControl(Activity mActivity, String shareAvatarUrl, String shareTitle, String shareContent, String shareWebUrl) {
        mShareAvatarUrl = shareAvatarUrl;
        mShareTitle = shareTitle;
        mShareContent = shareContent;
        mShareWebUrl = shareWebUrl;
        this.mActivity = mActivity;
    }

    /**
     * The thumbnail is always the launcher icon. shareBmp is non-null only after the bitmap
     * constructor, and in WxHelper a non-null shareBmp selects an image share instead of a webpage
     * share.
     */
    private WxCommon.ShareEntity createWxShareEntity() {
        WxCommon.ShareEntity entity = new WxCommon.ShareEntity();
        entity.appId = "YOUR_WECHAT_APP_ID";
        entity.avatarBitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.ic_launcher);
        entity.title = mShareTitle;
        entity.text = mShareContent;
        entity.webUrl = mShareWebUrl;
        entity.shareBmp = mShareBitmap;

        return entity;
    }

    /**
     * Gives the avatar as a URL and sets neither avatarBitmap nor shareBmp, so only the link
     * fields are filled from this object.
     */
    private WxCommon.ShareEntity createQQShareEntity() {
        WxCommon.ShareEntity shareEntity = new WxCommon.ShareEntity();
        shareEntity.appId = "YOUR_QQ_APP_ID";
        shareEntity.avatarUrl = "http://cdn.example/client/img/logo.png";
        shareEntity.title = mShareTitle;
        shareEntity.text = mShareContent;
        shareEntity.webUrl = mShareWebUrl;

        return shareEntity;
    }

    public void setShareCallback(WxCommon.IShareCallBack callback) {
        mShareCallback = callback;
    }

    /**
     * Returns false while no dialog object exists.
     */
    public boolean isShowing() {
        return mPopDialog != null && mPopDialog.isShowing();
    }

    public void dismiss() {
        if (mPopDialog != null) {
            mPopDialog.dismiss();
        }
    }
}
