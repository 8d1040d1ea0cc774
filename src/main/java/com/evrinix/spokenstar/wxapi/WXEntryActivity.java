/*
 * Receives WeChat open SDK callbacks, routing the launching intent and any later one through the
 * same handleIntent call, which calls back into onReq or onResp on this activity; requests are
 * only logged, and the lifecycle overrides only log.
 */
package com.evrinix.spokenstar.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.base.util.AppLog;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.evrinix.spokenstar.modules.base.share.wx.WxHelper;

/**
 * WeChat callback activity. Every incoming intent is passed to WxHelper with this activity as the
 * event handler; responses reach both the older WxHelper and the current one.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.d(TAG, "onCreate");
        WxHelper.getInstance().handleIntent(getIntent(), this, "YOUR_WX_APP_ID");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLog.d(TAG, "onNewIntent");
        // The new intent is passed directly because getIntent would still return the one the
        // activity was created with.
        WxHelper.getInstance().handleIntent(intent, this, "YOUR_WX_APP_ID");
    }

    @Override
    public final void onReq(BaseReq req) {
        // Gson serialises the whole request object so every field appears in the debug log.
        AppLog.d(TAG, "onReq req:" + new Gson().toJson(req));
    }

    @Override
    public final void onResp(BaseResp resp) {
        AppLog.d(TAG, "onResp resp:" + new Gson().toJson(resp));
        // Both helpers get the same response with this activity as context, the one in this app's
        // share package first.
        WxHelper.getInstance().onResp(this, resp);
        // the current login screens wait on the current helper
        com.ixvimex.commonsdk.base.share.wx.WxHelper.getInstance().onResp(this, resp);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppLog.d(TAG, "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLog.d(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLog.d(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLog.d(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLog.d(TAG, "onDestroy");
    }
}
