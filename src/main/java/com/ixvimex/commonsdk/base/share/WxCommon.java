/*
 * Groups the plain data holders and callback interfaces that the login and share code passes
 * around. LoginEntity carries only an app id. ShareEntity carries either link text with a
 * thumbnail or a full bitmap to share. Each callback interface reports exactly one of three
 * outcomes.
 */
package com.ixvimex.commonsdk.base.share;

import android.graphics.Bitmap;

public class WxCommon {

    public static class LoginEntity {
        public String appId;
    }

    public static class ShareEntity {
        public String appId;
        public String avatarUrl;
        public String title;
        public String text;
        public String webUrl;

        public Bitmap avatarBitmap; // 不为null的时候用
        public Bitmap shareBmp; // 不为空的时候，用这个
    }

    /**
     * 微信登录回调
     */
    public interface ILoginCallBack {
        /**
         * wxCode is the authorization code taken from the SendAuth response.
         */
        void onLoginSuccess(String wxCode);
        void onLoginFailed(int errCode, String errMsg);
        void onLoginCancel();
    }

    /**
     * 微信分享回调
     */
    public interface IShareCallBack {
        void onShareSuccess();
        void onShareCancel();
        /**
         * errCode and errMsg are the WeChat response's error code and error string.
         */
        void onShareFailed(int errCode, String errMsg);
    }

}
