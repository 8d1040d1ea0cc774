/*
 * Runs WeChat login and sharing through the WeChat open SDK, as a lazily created singleton. The
 * singleton holds one IWXAPI, one pending share callback and one pending login callback. Each
 * public entry point first calls initWxHelper with the caller's app id and checks that WeChat is
 * installed. It then stores the callback and sends a request. The answer comes back through
 * WXEntryActivity, which calls handleIntent so the SDK dispatches to onResp. onResp matches the
 * response type to the stored callback, calls it once, clears it, and finishes the given activity.
 */
package com.evrinix.spokenstar.modules.base.share.wx;

import com.ixvimex.commonsdk.base.share.wx.ShareUtils;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.base.util.AppLog;
import com.ixvimex.commonsdk.base.share.wx.ShareUtils;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evrinix.spokenstar.modules.base.share.WxCommon;
import com.evrinix.spokenstar.wxapi.WXEntryActivity;

public class WxHelper {

    private static final String TAG = "WxHelper";

    /**
     * Created and registered once by initWxHelper. Every send and the installed check go through
     * it.
     */
    private IWXAPI mIWXAPI;
    private static WxHelper mWXHelper;

    /**
     * Only one share and one login can be pending. A new request replaces the older callback.
     */
    private WxCommon.IShareCallBack mShareCallBack;
    private WxCommon.ILoginCallBack mLoginCallBack;

    public static WxHelper getInstance(){
        if(mWXHelper == null){
            mWXHelper = new WxHelper();
        }
        return mWXHelper;
    }

    /**
     * Private so instances come only from getInstance.
     */
    private WxHelper(){
        AppLog.d(TAG, "WxHelper");
    }

    /**
     * Returns early on a null activity or an empty app id. Otherwise it creates the API with the
     * application context and registers the app id once. Ids passed in later calls are ignored.
     */
    private void initWxHelper(Activity activity, String wechatAppId){
        AppLog.d(TAG, "initWxHelper");
        if(null == activity || TextUtils.isEmpty(wechatAppId)){
            AppLog.d(TAG, "initWxHelper null == activity || TextUtils.isEmpty(wechatAppId)");
            return;
        }

        if(this.mIWXAPI == null) {

            AppLog.d(TAG, "initWxHelper createWXAPI");

            this.mIWXAPI = WXAPIFactory.createWXAPI(activity.getApplicationContext(), wechatAppId, false);

            AppLog.d(TAG, "initWxHelper registerApp wechatAppId:" + wechatAppId);

            this.mIWXAPI.registerApp(wechatAppId);
        }
    }

    /**
     * When WeChat is missing, a short toast is shown and the login callback is neither stored nor
     * called.
     */
    public void wxLogin(Activity activity, WxCommon.LoginEntity loginEntity, WxCommon.ILoginCallBack loginCallBack){

        AppLog.d(TAG, "wxLogin");

        initWxHelper(activity, loginEntity.appId);

        if (!isWXAppInstalled()) {
            Toast.makeText(activity, "未安装微信", Toast.LENGTH_SHORT).show();
            return;
        }

        mLoginCallBack = loginCallBack;

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state carries the request time in milliseconds as a string.
        req.state = String.valueOf(System.currentTimeMillis());

        mIWXAPI.sendReq(req);
    }


    public void shareToFriend(Activity activity, WxCommon.ShareEntity shareEntity, WxCommon.IShareCallBack callBack) {
        AppLog.d(TAG, "shareToFriend");

        initWxHelper(activity, shareEntity.appId);

        if (!isWXAppInstalled()) {
            Toast.makeText(activity, "未安装微信", Toast.LENGTH_SHORT).show();
            return;
        }

        mShareCallBack = callBack;

        // false selects the chat session scene. shareToZone passes true for the timeline.
        weChatShare(shareEntity, false);
    }

    public void shareToZone(Activity activity, WxCommon.ShareEntity shareEntity, WxCommon.IShareCallBack callBack) {

        AppLog.d(TAG, "shareToZone");

        initWxHelper(activity, shareEntity.appId);

        if (!isWXAppInstalled()) {
            Toast.makeText(activity, "未安装微信", Toast.LENGTH_SHORT).show();
            return;
        }

        mShareCallBack = callBack;

        weChatShare(shareEntity, true);
    }

    /**
     * Builds one of two messages. Without shareBmp it sends a web page link with avatarBitmap as
     * the thumbnail. With shareBmp it sends that image with a scaled thumbnail. In both cases
     * isTimelineCb picks the timeline scene over the chat session.
     */
    private void weChatShare(WxCommon.ShareEntity shareEntity,  boolean isTimelineCb) {
        AppLog.d(TAG, "weChatShare");

        if (null == shareEntity.shareBmp) {
            WXMediaMessage msg = new WXMediaMessage();
            msg.thumbData = ShareUtils.bmpToByteArray(shareEntity.avatarBitmap);
            msg.title = isTimelineCb ? shareEntity.text : shareEntity.title;
            msg.description = shareEntity.text;
            WXWebpageObject webPage = new WXWebpageObject();
            webPage.webpageUrl = shareEntity.webUrl;
            msg.mediaObject = webPage;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = isTimelineCb ?
                    SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            mIWXAPI.sendReq(req);
        } else {
            Bitmap bitmap = shareEntity.shareBmp;
            WXImageObject imgObj = new WXImageObject(bitmap);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            // Scaled to exactly 150 by 150 whatever the source aspect ratio, with filtering on.
            // The full bitmap still goes into the image object.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
            msg.thumbData = ShareUtils.bmpToByteArray(thumbBmp);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = msg;
            req.scene = isTimelineCb ?
                    SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

            boolean result = mIWXAPI.sendReq(req);
            // The boolean only says whether the request was handed to WeChat. The share outcome
            // arrives later in onResp.
            AppLog.d("pbx", "weChatShare,ret:"+result);
        }
    }

    private boolean isWXAppInstalled() {

        // Needs mIWXAPI, so it is only called after initWxHelper.
        return this.mIWXAPI.isWXAppInstalled();
    }

    /**
     * Prefixes the current time in milliseconds with the type, e.g. "img" followed by the digits.
     * A null type gives the digits alone.
     */
    private String buildTransaction(final String type) {

        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Initializes first so the API exists even if no login or share has run in this process.
     */
    public void handleIntent(Intent intent, WXEntryActivity wxEntryActivity, String wechatAppId){

        initWxHelper(wxEntryActivity, wechatAppId);

        mIWXAPI.handleIntent(intent, wxEntryActivity);
    }

    /**
     * Logs the whole response as JSON.
     */
    public void onResp(Activity activity, BaseResp resp) {

        AppLog.d(TAG, "onResp resp:" + new Gson().toJson(resp));

        // ERR_AUTH_DENIED and every unlisted code both reach onShareFailed with WeChat's code and
        // message. Only ERR_OK and ERR_USER_CANCEL map to their own callbacks.
        if(resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {//分享
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    if(mShareCallBack != null){
                        AppLog.d(TAG, "onResp mShareCallBack.onShareSuccess");
                        mShareCallBack.onShareSuccess();
                        mShareCallBack = null;
                    }
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    if(mShareCallBack != null){
                        AppLog.d(TAG, "onResp mShareCallBack.onShareFailed resp.errCode:" + resp.errCode);
                        mShareCallBack.onShareFailed(resp.errCode, resp.errStr);
                        mShareCallBack = null;
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    if(mShareCallBack != null){
                        AppLog.d(TAG, "onResp mShareCallBack.onShareCancel");
                        mShareCallBack.onShareCancel();
                        mShareCallBack = null;
                    }
                    break;
                default:
                    if(mShareCallBack != null){
                        AppLog.d(TAG, "onResp mShareCallBack.onShareFailed resp.errCode:" + resp.errCode);
                        mShareCallBack.onShareFailed(resp.errCode, resp.errStr);
                        mShareCallBack = null;
                    }
                    break;
            }
        }else if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {//授权登录
            // Only ERR_OK casts to SendAuth.Resp to read the auth code passed to onLoginSuccess.
            // Other non-cancel codes become onLoginFailed.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    if(mLoginCallBack != null){
                        SendAuth.Resp authResp = (SendAuth.Resp) resp;
                        AppLog.d(TAG, "onResp mLoginCallBack.onLoginSuccess authResp.code:" + authResp.code);
                        mLoginCallBack.onLoginSuccess(authResp.code);
                        mLoginCallBack = null;
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    if(mLoginCallBack != null) {
                        AppLog.d(TAG, "onResp mLoginCallBack.onLoginCancel");
                        mLoginCallBack.onLoginCancel();
                        mLoginCallBack = null;
                    }
                    break;
                default:
                    if(mLoginCallBack != null) {
                        AppLog.d(TAG, "onResp mLoginCallBack.onLoginFailed resp.errCode:" + resp.errCode);
                        mLoginCallBack.onLoginFailed(resp.errCode, resp.errStr);
                        mLoginCallBack = null;
                    }
                    break;
            }
        }

        // Runs for every response, including types neither branch handles. The passed activity
        // always closes.
        activity.finish();
    }

    /**
     * Clears only the share callback. A pending login callback stays set.
     */
    public void clearCallback() {

        mShareCallBack = null;
    }
}
