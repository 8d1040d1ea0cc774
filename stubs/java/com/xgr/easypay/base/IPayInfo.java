// Stand-in for EasyPay (not served here), written from this project's callers.
// The order data of one payment channel.
package com.xgr.easypay.base;

public interface IPayInfo {
}
