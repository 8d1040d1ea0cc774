/*
 * Shares a link to QQ friends or to QZone through the QQ SDK and reports the outcome to a single
 * pending callback. The singleton creates its Tencent instance on the first share, using that
 * share's app id. Both share methods use one IUiListener. Each share stores the caller's callback
 * first. The listener then reports success, error or cancel and clears that callback, so it fires
 * at most once. The SDK delivers results to that listener only when the hosting activity passes
 * its onActivityResult to this helper.
 */
package com.evrinix.spokenstar.modules.base.share.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.evrinix.spokenstar.modules.base.share.WxCommon;

import java.util.ArrayList;

public class QQShareHelper {

    /**
     * Created by the first getInstance call and returned by every later one.
     */
    private static QQShareHelper mQQShareHelper;
    /**
     * Created once by initSDK and reused afterwards. The app id passed by any later share is
     * ignored once this is set.
     */
    private Tencent mTencent;

    /**
     * Holds only one pending callback. A new share replaces one that has not yet been answered.
     */
    private WxCommon.IShareCallBack mShareCallback;

    /**
     * Each branch clears the callback after calling it, so a repeated or late SDK event reaches no
     * one.
     */
    private IUiListener mShareUiListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            if(mShareCallback != null){
                mShareCallback.onShareSuccess();
                mShareCallback = null;
            }
        }

        @Override
        public void onError(UiError uiError) {
            if(mShareCallback != null){
                // QQ errors carry no code through this path, so 0 is passed along with the SDK's
                // message.
                mShareCallback.onShareFailed(0, uiError.errorMessage);
                mShareCallback = null;
            }
        }


        @Override
        public void onCancel() {
            if(mShareCallback != null){
                mShareCallback.onShareCancel();
                mShareCallback = null;
            }
        }
    };

    public static QQShareHelper getInstance(){
        if(mQQShareHelper == null){
            mQQShareHelper = new QQShareHelper();
        }
        return mQQShareHelper;
    }

    /**
     * Returns without change when the activity is null or the app id is null or empty. It passes
     * the application context because the instance lives in the singleton beyond any one activity.
     */
    private void initSDK(Activity activity, String qqAppId){
        if(null == activity || TextUtils.isEmpty(qqAppId)){
            return;
        }
        if(mTencent == null){
            mTencent = Tencent.createInstance(qqAppId, activity.getApplicationContext());
        }
    }

    public void shareToFriend(Activity activity, WxCommon.ShareEntity shareEntity, WxCommon.IShareCallBack callBack) {

        initSDK(activity, shareEntity.appId);

        // Set before the share call so the listener finds it when the SDK answers.
        mShareCallback = callBack;

        // For a friend share imageUrl is a single string. QZone receives it as a list instead.
        Bundle params = new Bundle();
        params.putString("imageUrl", shareEntity.avatarUrl);
        params.putString("title", shareEntity.title);
        params.putString("summary", shareEntity.text);
        params.putString("targetUrl", shareEntity.webUrl);
        params.putString("appName", activity.getApplicationInfo().name);
        params.putInt("req_type", 1);
        params.putInt("cflag", 2);

        mTencent.shareToQQ(activity, params, mShareUiListener);
    }


    public void shareToQZone(Activity activity, WxCommon.ShareEntity shareEntity, WxCommon.IShareCallBack callBack){

        initSDK(activity, shareEntity.appId);

        mShareCallback = callBack;

        final Bundle params = new Bundle();
        // QZone takes a list of image URLs. Here it holds the single avatar URL.
        ArrayList<String> images = new ArrayList<>();
        images.add(shareEntity.avatarUrl);
        params.putStringArrayList("imageUrl", images);
        params.putString("title", shareEntity.title);
        params.putString("summary", shareEntity.text);
        params.putString("targetUrl", shareEntity.webUrl);
        params.putInt("req_type", 1);

        mTencent.shareToQzone(activity, params, mShareUiListener);
    }


    /**
     * Does nothing until a share has created mTencent; otherwise it hands the result to the shared
     * listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(mTencent != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mShareUiListener);
        }
    }
}
