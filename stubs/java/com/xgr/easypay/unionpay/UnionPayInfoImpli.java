// Stand-in for EasyPay (not served here), written from this project's callers.
// UnionPay order data: the transaction number and environment.
package com.xgr.easypay.unionpay;

import com.xgr.easypay.base.IPayInfo;

public class UnionPayInfoImpli implements IPayInfo {
    private String tn;
    private Mode mode;

    public void setTn(String tn) { this.tn = tn; }
    public void setMode(Mode mode) { this.mode = mode; }
}
