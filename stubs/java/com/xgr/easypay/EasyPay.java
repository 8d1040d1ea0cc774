// Stand-in for EasyPay (not served here), written from this project's callers.
// No payment service can be reached here: every payment fails.
package com.xgr.easypay;

import android.app.Activity;

import com.xgr.easypay.base.IPayInfo;
import com.xgr.easypay.base.IPayStrategy;
import com.xgr.easypay.callback.IPayCallback;

public class EasyPay {
    /** Code passed to failed(): no payment channel is available. */
    private static final int ERROR_NOT_AVAILABLE = -1;

    private EasyPay() {
    }

    /** Never succeeds: calls callback.failed(-1, "payment is not available here") at once. */
    public static <T extends IPayInfo> void pay(IPayStrategy<T> strategy, Activity activity, T info, IPayCallback callback) {
        if (callback != null) callback.failed(ERROR_NOT_AVAILABLE, "payment is not available here");
    }
}
