/*
 * Static helpers that pass server-issued payment data to EasyPay.pay, together with the WeChat or
 * Alipay strategy, the Activity and the caller's IPayCallback, which receives the result.
 */
package com.evrinix.module_course.pay;

import android.app.Activity;

import com.xgr.alipay.alipay.AliPay;
import com.xgr.alipay.alipay.AlipayInfoImpli;
import com.xgr.easypay.EasyPay;
import com.xgr.easypay.callback.IPayCallback;
import com.xgr.wechatpay.wxpay.WXPay;
import com.xgr.wechatpay.wxpay.WXPayInfoImpli;
import com.evrinix.module_course.bean.WeiXinPay;

public class PayUtils {
    public static void wxPay(Activity activity, WeiXinPay weiXinPay, IPayCallback iPayCallback) {
        WXPay wxPay;
        WXPayInfoImpli payInfo;
        // Fields are copied one to one from the WeiXinPay reply; only the package value is fixed
        // here rather than taken from the server.
        wxPay = WXPay.getInstance();
        payInfo = new WXPayInfoImpli();
        payInfo.setTimestamp(weiXinPay.timeStamp);
        payInfo.setSign(weiXinPay.sign);
        payInfo.setPrepayId(weiXinPay.prepayId);
        payInfo.setPartnerid(weiXinPay.getPartnerId());
        payInfo.setAppid(weiXinPay.getAppId());
        payInfo.setNonceStr(weiXinPay.nonceStr);
        payInfo.setPackageValue("Sign=WXPay");
        EasyPay.pay(wxPay, activity, payInfo, iPayCallback);
    }

    public static void aliPay(Activity activity,String order, IPayCallback iPayCallback){
        AliPay aliPay = new AliPay();
        AlipayInfoImpli payInfo = new AlipayInfoImpli();
        // The order string is passed through unchanged, with no parsing or signing here.
        payInfo.setOrderInfo(order);
        EasyPay.pay(aliPay, activity, payInfo, iPayCallback);
    }
}
