// Stand-in for EasyPay (not served here), written from this project's callers.
// WeChat Pay order data, as signed by the server.
package com.xgr.easypay.wxpay;

import com.xgr.easypay.base.IPayInfo;

public class WXPayInfoImpli implements IPayInfo {
    private String timestamp;
    private String sign;
    private String prepayId;
    private String partnerid;
    private String appid;
    private String nonceStr;
    private String packageValue;

    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
    public void setSign(String sign) { this.sign = sign; }
    public void setPrepayId(String prepayId) { this.prepayId = prepayId; }
    public void setPartnerid(String partnerid) { this.partnerid = partnerid; }
    public void setAppid(String appid) { this.appid = appid; }
    public void setNonceStr(String nonceStr) { this.nonceStr = nonceStr; }
    public void setPackageValue(String packageValue) { this.packageValue = packageValue; }
}
