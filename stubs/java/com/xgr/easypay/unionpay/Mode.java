// Stand-in for EasyPay (not served here), written from this project's callers.
// UnionPay environment.
package com.xgr.easypay.unionpay;

public enum Mode {
    RELEASE
}
