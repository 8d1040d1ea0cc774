/*
 * Holds the WeChat Pay order parameters. Four of them are public fields, while partnerId and appId
 * are private and can only be read through getters.
 */
package com.evrinix.module_course.bean;

/**
 * 微信支付参数 (td/pay/wxPay/token.json)，PayUtils.wxPay 原样交给微信支付。
 */
public class WeiXinPay {
    public String timeStamp;
    public String sign;
    public String prepayId;
    public String nonceStr;
    private String partnerId;
    private String appId;

    public String getPartnerId() {
        return partnerId;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Renders all six fields in declaration order inside WeiXinPay{...}, with a null field shown
     * as null.
     */
    @Override
    public String toString() {
        return "WeiXinPay{" +
                "timeStamp='" + timeStamp + '\'' +
                ", sign='" + sign + '\'' +
                ", prepayId='" + prepayId + '\'' +
                ", nonceStr='" + nonceStr + '\'' +
                ", partnerId='" + partnerId + '\'' +
                ", appId='" + appId + '\'' +
                '}';
    }
}
