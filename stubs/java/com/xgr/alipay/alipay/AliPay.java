// Stand-in for EasyPay (not served here), written from this project's callers.
// The Alipay channel (not available here).
package com.xgr.alipay.alipay;

import com.xgr.easypay.base.IPayStrategy;

public class AliPay implements IPayStrategy<AlipayInfoImpli> {
}
