/*
 * Connects the app to the WeChat OpenSDK for login and sharing through one shared instance. Each
 * public entry point first calls initWxHelper, which creates and registers the IWXAPI once. It
 * then checks that WeChat is installed, stores the caller's callback and sends a request. WeChat
 * replies through WXEntryActivity, which calls handleIntent and, through the SDK, onResp. onResp
 * picks the stored share or login callback by response type, calls it once, clears it and finishes
 * the activity. Only one pending share callback and one pending login callback are held, so a
 * newer request replaces an older one.
 */
package com.ixvimex.commonsdk.base.share.wx;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ixvimex.commonsdk.base.share.WxCommon.ILoginCallBack;
import com.ixvimex.commonsdk.base.share.WxCommon.IShareCallBack;
import com.ixvimex.commonsdk.base.share.WxCommon.LoginEntity;
import com.ixvimex.commonsdk.base.share.WxCommon.ShareEntity;
import com.ixvimex.commonsdk.base.share.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxHelper {
    private static final String TAG = "WxHelper";
    /**
     * Created once, with the first app id that reaches initWxHelper. Because of the null check,
     * later calls with a different id leave it unchanged.
     */
    private IWXAPI mIWXAPI;
    /**
     * Created on the first getInstance call and reused for the life of the process.
     */
    private static WxHelper mWXHelper;
    private IShareCallBack mShareCallBack;
    private ILoginCallBack mLoginCallBack;


    private WxHelper() {
        Log.d(TAG, "WxHelper");
    }

    public static WxHelper getInstance() {
        if (mWXHelper == null) {
            mWXHelper = new WxHelper();
        }
        return mWXHelper;
    }

    private void initWxHelper(Activity activity, String wechatAppId) {
        Log.d(TAG, "initWxHelper");
        // Returns without creating the API when there is no activity or no app id. Any API created
        // earlier stays in use.
        if (null == activity || TextUtils.isEmpty(wechatAppId)) {
            Log.d(TAG, "initWxHelper null == activity || TextUtils.isEmpty(wechatAppId)");

            return;
        }

        if (mIWXAPI == null) {
            Log.d(TAG, "initWxHelper createWXAPI");
            // Uses the application context so the API does not keep a reference to the activity.
            mIWXAPI = WXAPIFactory.createWXAPI(activity.getApplicationContext(), wechatAppId, false);
            Log.d(TAG, "initWxHelper registerApp wechatAppId:" + wechatAppId);

            mIWXAPI.registerApp(wechatAppId);
        }
    }

    public void wxLogin(Activity activity, LoginEntity loginEntity, ILoginCallBack loginCallBack) {
        Log.d(TAG, "wxLogin");
        initWxHelper(activity, loginEntity.appId);
        // If WeChat is missing, a toast is shown and no callback is stored, so the caller never
        // gets a login result.
        if (!isWXAppInstalled()) {
            Toast.makeText(activity, "未安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        mLoginCallBack = loginCallBack;
        SendAuth.Req req = new SendAuth.Req();
        // Asks for user-info authorization. The state is the current time in milliseconds as a
        // string, and onResp does not compare it with anything.
        req.scope = "snsapi_userinfo";
        req.state = String.valueOf(System.currentTimeMillis());
        mIWXAPI.sendReq(req);
    }

    /**
     * isTimeLine true sends to the timeline scene and false to a chat session. shareToFriend and
     * shareToZone are the same flow with the flag fixed.
     */
    public void share(Activity activity, ShareEntity shareEntity, IShareCallBack shareCallBack, boolean isTimeLine) {
        Log.d(TAG, "wechat share, isZone=" + isTimeLine);
        initWxHelper(activity, shareEntity.appId);
        if (!isWXAppInstalled()) {
            Toast.makeText(activity, "未安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        // The callback is stored after the install check and before the request is sent, so onResp
        // can find it when WeChat replies.
        mShareCallBack = shareCallBack;
        weChatShare(shareEntity, isTimeLine);
    }

    /**
     * 分享给朋友
     */
    public void shareToFriend(Activity activity, ShareEntity shareEntity, IShareCallBack shareCallBack) {
        Log.d(TAG, "shareToFriend");
        initWxHelper(activity, shareEntity.appId);
        if (!isWXAppInstalled()) {
            Toast.makeText(activity, "未安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        mShareCallBack = shareCallBack;
        weChatShare(shareEntity, false);
    }

    /**
     * 分享到朋友圈
     */
    public void shareToZone(Activity activity, ShareEntity shareEntity, IShareCallBack shareCallBack) {
        Log.d(TAG, "shareToZone");
        initWxHelper(activity, shareEntity.appId);
        if (!isWXAppInstalled()) {
            Toast.makeText(activity, "未安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        mShareCallBack = shareCallBack;
        weChatShare(shareEntity, true);
    }

    private void weChatShare(ShareEntity shareEntity, boolean isTimeline) {
        Log.d(TAG, "weChatShare");
        // A null shareBmp means a webpage share with avatarBitmap as the thumbnail. Otherwise the
        // bitmap itself is shared as an image.
        if (shareEntity.shareBmp == null) {
            WXMediaMessage msg = new WXMediaMessage();
            msg.thumbData = ShareUtils.bmpToByteArray(shareEntity.avatarBitmap);
            // Timeline shares use the text as the title. Session shares use the title, with the
            // text as the description.
            msg.title = isTimeline ? shareEntity.text : shareEntity.title;
            msg.description = shareEntity.text;
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareEntity.webUrl;
            msg.mediaObject = webpage;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            mIWXAPI.sendReq(req);
        } else {
            Bitmap shareBmp = shareEntity.shareBmp;
            WXImageObject imageObject = new WXImageObject(shareBmp);

            WXMediaMessage mediaMessage = new WXMediaMessage();
            mediaMessage.mediaObject = imageObject;
            // The thumbnail is a filtered copy scaled to exactly 150 by 150 without keeping the
            // aspect ratio, so a 600 by 300 image becomes square.
            mediaMessage.thumbData = ShareUtils.bmpToByteArray(Bitmap.createScaledBitmap(shareBmp, 150, 150, true));
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = mediaMessage;
            req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            // The send result is only logged. A false result does not reach the callback, which
            // stays stored.
            boolean result = mIWXAPI.sendReq(req);
            Log.d("pbx", "weChatShare,ret:" + result);
        }
    }

    private boolean isWXAppInstalled() {
        return mIWXAPI.isWXAppInstalled();
    }

    private String buildTransaction(final String type) {
        // Joins the type with the current milliseconds, for example "img" followed by the millis.
        // A null type gives just the millis.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 处理微信回调的Intent
     */
    public void handleIntent(Intent intent, WXEntryActivity activity, String wechatAppId) {
        // Initialising here lets a process started by WeChat's reply create the API before the
        // intent is parsed.
        initWxHelper(activity, wechatAppId);
        // The entry activity acts as the SDK event handler that receives the parsed request or
        // response.
        mIWXAPI.handleIntent(intent, activity);

    }

    /**
     * 处理微信返回结果，分发给分享或登录回调后关闭页面
     */
    public void onResp(Activity activity, BaseResp resp) {
        Log.d(TAG, "onResp resp type:" + resp.getType() + " errCode:" + resp.errCode);
        // Share responses go to mShareCallBack, and authorization responses go to mLoginCallBack.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {//分享回调
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    if (mShareCallBack != null) {
                        Log.d(TAG, "onResp mShareCallBack.onShareSuccess");
                        mShareCallBack.onShareSuccess();
                        // Each callback is cleared after one delivery, so a repeated or late
                        // response cannot trigger it again.
                        mShareCallBack = null;
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    if (mShareCallBack != null) {
                        Log.d(TAG, "onResp mShareCallBack.onShareCancel");
                        mShareCallBack.onShareCancel();
                        mShareCallBack = null;
                    }
                    break;
                default:
                    if (mShareCallBack != null) {
                        Log.d(TAG, "onResp mShareCallBack.onShareFailed resp.errCode:" + resp.errCode);
                        mShareCallBack.onShareFailed(resp.errCode, resp.errStr);
                        mShareCallBack = null;
                    }
                    break;
            }
        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {//登陆回调
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    if (mLoginCallBack != null) {
                        // A COMMAND_SENDAUTH response is a SendAuth.Resp, which carries the
                        // authorization code passed on here.
                        SendAuth.Resp authResp = ((SendAuth.Resp) resp);
                        Log.d(TAG, "onResp mLoginCallBack.onLoginSuccess");
                        mLoginCallBack.onLoginSuccess(authResp.code);
                        mLoginCallBack = null;
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    if (mLoginCallBack != null) {
                        Log.d(TAG, "onResp mLoginCallBack.onLoginCancel");
                        mLoginCallBack.onLoginCancel();
                        mLoginCallBack = null;
                    }
                    break;
                default:
                    if (mLoginCallBack != null) {
                        Log.d(TAG, "onResp mLoginCallBack.onLoginFailed resp.errCode:" + resp.errCode);
                        mLoginCallBack.onLoginFailed(resp.errCode, resp.errStr);
                        mLoginCallBack = null;
                    }
                    break;
            }
        }
        // The entry activity is finished for every response, including response types that match
        // neither branch.
        activity.finish();
    }

    //清理微信回调数据
    public void clearCallback() {
        // Only the share callback is cleared. A pending login callback stays in place.
        mShareCallBack = null;
    }
}
