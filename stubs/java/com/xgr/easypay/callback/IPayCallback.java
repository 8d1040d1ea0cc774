// Stand-in for EasyPay (not served here), written from this project's callers.
// Outcome of a payment. Both failed() forms are in use: failed(int, String) calls failed() by default.
package com.xgr.easypay.callback;

public interface IPayCallback {
    void success();

    void cancel();

    default void failed(int code, String message) {
        failed();
    }

    default void failed() {
    }
}
