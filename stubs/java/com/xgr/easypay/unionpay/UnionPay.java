// Stand-in for EasyPay (not served here), written from this project's callers.
// The UnionPay channel (not available here).
package com.xgr.easypay.unionpay;

import com.xgr.easypay.base.IPayStrategy;

public class UnionPay implements IPayStrategy<UnionPayInfoImpli> {
}
