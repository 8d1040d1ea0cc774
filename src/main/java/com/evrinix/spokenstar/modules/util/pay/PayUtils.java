/*
 * Static helpers that start a payment through the EasyPay library. Each method builds the
 * channel's pay object and a matching info object from order data supplied by the caller. It then
 * hands both, with the Activity and callback, to EasyPay.pay, which reports the outcome through
 * the IPayCallback. Nothing is kept between calls.
 */
package com.evrinix.spokenstar.modules.util.pay;

import android.app.Activity;
import androidx.annotation.NonNull;

import com.xgr.easypay.EasyPay;
import com.xgr.easypay.alipay.AliPay;
import com.xgr.easypay.alipay.AlipayInfoImpli;
import com.xgr.easypay.callback.IPayCallback;
import com.xgr.easypay.unionpay.Mode;
import com.xgr.easypay.unionpay.UnionPay;
import com.xgr.easypay.unionpay.UnionPayInfoImpli;
import com.xgr.easypay.wxpay.WXPay;
import com.xgr.easypay.wxpay.WXPayInfoImpli;
import com.evrinix.module_course.bean.WeiXinPay;

public class PayUtils {

    /**
     * Plain int codes for three payment choices; none of the methods below takes them.
     */
    public static final int PAY_TYPE_WECHAT = 0;
    public static final int PAY_TYPE_ZHIFUBAO = 1;
    public static final int PAY_TYPE_BALANCE = 2;


    //银联支付
    public static void unionPay(@NonNull Activity activity, @NonNull String tn, IPayCallback callback) {

        UnionPay pay = new UnionPay();
        UnionPayInfoImpli unionPayInfo = new UnionPayInfoImpli();
        // The tn string is set as passed, and RELEASE mode selects the production UnionPay
        // environment.
        unionPayInfo.setTn(tn);
        unionPayInfo.setMode(Mode.RELEASE);
        EasyPay.pay(pay, activity, unionPayInfo, callback);


    }

    //微信支付
    public static void wxPay(@NonNull Activity activity, @NonNull WeiXinPay weiXinPay, IPayCallback callback) {

        WXPay pay = WXPay.getInstance(activity, "");

        WXPayInfoImpli wxInfo = new WXPayInfoImpli();
        // Each field is copied from the WeiXinPay order; only the package value is a fixed
        // constant rather than order data.
        wxInfo.setTimestamp(weiXinPay.timeStamp);
        wxInfo.setSign(weiXinPay.sign);
        wxInfo.setPrepayId(weiXinPay.prepayId);
        wxInfo.setPartnerid(weiXinPay.getPartnerId());
        wxInfo.setAppid(weiXinPay.getAppId());
        wxInfo.setNonceStr(weiXinPay.nonceStr);
        wxInfo.setPackageValue("Sign=WXPay");
        EasyPay.pay(pay, activity, wxInfo, callback);
    }

    //支付宝支付
    public static void aliPay(@NonNull Activity activity, @NonNull String alipayInfo, IPayCallback callback) {
        AliPay pay = new AliPay();
        AlipayInfoImpli alipayInfo2 = new AlipayInfoImpli();
        // The whole Alipay order string is passed through unchanged as the order info.
        alipayInfo2.setOrderInfo(alipayInfo);
        EasyPay.pay(pay, activity, alipayInfo2, callback);
    }

}
