// Stand-in for EasyPay (not served here), written from this project's callers.
// The WeChat Pay channel (not available here).
package com.xgr.easypay.wxpay;

import android.app.Activity;

import com.xgr.easypay.base.IPayStrategy;

public class WXPay implements IPayStrategy<WXPayInfoImpli> {
    private static final WXPay INSTANCE = new WXPay();

    private WXPay() {
    }

    public static WXPay getInstance(Activity activity, String wxAppId) {
        return INSTANCE;
    }
}
