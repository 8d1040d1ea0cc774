// Stand-in for EasyPay (not served here), written from this project's callers.
// WeChat Pay order data of the split package: the same as the monolithic package's.
package com.xgr.wechatpay.wxpay;

public class WXPayInfoImpli extends com.xgr.easypay.wxpay.WXPayInfoImpli {
}
