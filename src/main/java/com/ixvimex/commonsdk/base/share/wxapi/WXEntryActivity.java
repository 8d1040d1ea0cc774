/*
 * Receives callbacks from the WeChat Open SDK. On creation, and on each new intent, it passes the
 * intent to the WxHelper singleton with itself as the IWXAPIEventHandler, so the SDK calls back
 * into onReq or onResp. Requests are only logged, while responses close the activity and are
 * forwarded to WxHelper.onResp. The lifecycle overrides only log.
 */
package com.ixvimex.commonsdk.base.share.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.share.wx.WxHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "tagddwx";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        WxHelper.getInstance().handleIntent(getIntent(), this, "YOUR_WX_APP_ID");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // An intent delivered to an already running instance arrives here rather than through
        // getIntent, so it must be handed to the SDK again or onResp would not fire for it.
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent");
        WxHelper.getInstance().handleIntent(intent, this, "YOUR_WX_APP_ID");
    }

    @Override
    public final void onReq(BaseReq req) {
        Log.d(TAG, "onReq req:" + new Gson().toJson(req));
    }

    @Override
    public final void onResp(BaseResp resp) {
        Log.d(TAG, "onResp resp:" + new Gson().toJson(resp));
        // finish() only schedules the close, so the response is still forwarded afterwards with
        // this activity as the context.
        finish();
        WxHelper.getInstance().onResp(this, resp);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }
}
