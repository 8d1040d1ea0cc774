// Stand-in for EasyPay (not served here), written from this project's callers.
// Alipay order data: the signed order string.
package com.xgr.easypay.alipay;

import com.xgr.easypay.base.IPayInfo;

public class AlipayInfoImpli implements IPayInfo {
    private String orderInfo;

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }
}
