// Stand-in for EasyPay (not served here), written from this project's callers.
// A payment channel taking order data of type T.
package com.xgr.easypay.base;

public interface IPayStrategy<T extends IPayInfo> {
}
