/*
 * Groups the plain data types and callback interfaces used for login and sharing. ShareEntity is
 * filled in by ShareControl and handed to WxHelper and QQShareHelper.
 */
package com.evrinix.spokenstar.modules.base.share;

import android.graphics.Bitmap;

public class WxCommon {
    public static class LoginEntity {
        public String appId;
    }

    public interface ILoginCallBack {
        void onLoginSuccess(String jsonResult);

        void onLoginFailed(int errCode, String errMsg);

        void onLoginCancel();

    }

    /**
     * Public mutable fields. A helper uses whichever of avatarBitmap and avatarUrl the builder
     * filled, and shareBmp may be null.
     */
    public static class ShareEntity {
        public String appId;
        public String title;
        public String text;
        public Bitmap avatarBitmap;
        public String avatarUrl;
        public String webUrl;
        public Bitmap shareBmp;
    }

    public interface IShareCallBack {
        void onShareFailed(int errCode, String errMsg);

        void onShareSuccess();

        void onShareCancel();
    }
}
