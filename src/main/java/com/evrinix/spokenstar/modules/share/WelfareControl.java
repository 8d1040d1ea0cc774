/*
 * Runs the share request for a WelfareContract.View. requesShare sends ShareParams through
 * RequestTask and forwards the parsed Share to the view. Success and failure both end in
 * requesShareSuccess, so the view's waiting state is cleared either way, while cancellation only
 * logs.
 */
package com.evrinix.spokenstar.modules.share;

import com.base.util.AppLog;
import com.google.gson.Gson;
import com.evrinix.spokenstar.http.base.ErrorThrowable;
import com.evrinix.spokenstar.http.base.ILoadingFinish;
import com.evrinix.spokenstar.http.base.RequestTask;

public class WelfareControl implements WelfareContract.Control {
    private static final String TAG = "WelfareControl";
    private final WelfareContract.View mView;

    public WelfareControl(WelfareContract.View view) {
        this.mView = view;
    }

    @Override
    public void requesShare() {
        AppLog.d(TAG, "requesShare");
        new RequestTask<>(new ShareParams(), new ILoadingFinish<Share>() {
            @Override
            public void onLoadingSuccess(Share t, String rspCode) {
                AppLog.d(TAG, "requesShare onLoadingSuccess share:" + new Gson().toJson(t));
                mView.requesShareSuccess(t);
            }

            @Override
            public void onLoadingFail(ErrorThrowable throwable, Share share) {
                AppLog.d(TAG, "requesShare onLoadingFail error:" + new Gson().toJson(throwable));
                // On failure the Share given with the error is passed on. When it is null, the
                // activity keeps its built-in fallback share content.
                mView.requesShareSuccess(share);
            }

            @Override
            public void onCanceled() {
                AppLog.d(TAG, "requesShare onCanceled");
            }
        }).request();
    }
}
