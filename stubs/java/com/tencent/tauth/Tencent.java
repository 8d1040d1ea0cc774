// Stand-in for the QQ open SDK (not served here), written from this project's callers.
// QQ is not installed here, so every share ends in onError; there is never an activity result.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    private static final String NOT_INSTALLED = "QQ is not installed";

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** Reports onError (QQ is not installed). */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) listener.onError(new UiError(NOT_INSTALLED));
    }

    /** Reports onError (QQ is not installed). */
    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) listener.onError(new UiError(NOT_INSTALLED));
    }

    /** No QQ activity is ever started, so no result belongs to it: returns false. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
