/*
 * Runs the Weixin bind and unbind requests for the mine screen and reports back to the View given
 * at construction. Each call builds a fresh RequestTask from a params object and an anonymous
 * ILoadingFinish, then starts it with request(). Only onLoadingSuccess reaches the view; failure
 * and cancel are only logged. The view therefore changes the stored flag and the switch image only
 * after the server has accepted the change.
 */
package com.evrinix.spokenstar.modules.mine;

import com.base.util.AppLog;
import com.google.gson.Gson;
import com.evrinix.spokenstar.http.base.ErrorThrowable;
import com.evrinix.spokenstar.http.base.ILoadingFinish;
import com.evrinix.spokenstar.http.base.RequestTask;

public class MineControl implements MineContract.Control {

    private static final String TAG = "MineControl";

    private final MineContract.View mView;

    public MineControl(MineContract.View view) {
        mView = view;
    }

    @Override
    public void bindWeixin(String code) {
        AppLog.d(TAG, "bindWeixin");

        // The code comes from the Weixin login callback and is passed to the server through
        // bindWeixinParams; the String type argument must match the ILoadingFinish type below.
        new RequestTask<String>(new bindWeixinParams(code), new ILoadingFinish<String>() {
            @Override
            public void onLoadingSuccess(String resp, String seq) {
                AppLog.d(TAG, "bindWeixin onLoadingSuccess resp:" + new Gson().toJson(resp));

                mView.bindWeixinSuccess();

            }

            // Failure does not call the view, so the stored bind flag and the switch image keep
            // their old state.
            @Override
            public void onLoadingFail(ErrorThrowable e, String seq) {
                AppLog.d(TAG, "bindWeixin onLoadingFail");
            }

            @Override
            public void onCanceled() {
                AppLog.d(TAG, "bindWeixin onCanceled");
            }
        }).request();

    }

    @Override
    public void unbindWeixin() {
        AppLog.d(TAG, "unbindWeixin");

        // Unbinding sends no arguments; the endpoint and method come entirely from
        // UnbindWeixinParams.
        new RequestTask<String>(new UnbindWeixinParams(), new ILoadingFinish<String>() {
            @Override
            public void onLoadingSuccess(String resp, String seq) {
                AppLog.d(TAG, "unbindWeixin onLoadingSuccess resp:" + new Gson().toJson(resp));

                mView.unbindWeixinSuccess();

            }

            @Override
            public void onLoadingFail(ErrorThrowable e, String seq) {
                AppLog.d(TAG, "unbindWeixin onLoadingFail");
            }

            @Override
            public void onCanceled() {
                AppLog.d(TAG, "unbindWeixin onCanceled");
            }
        }).request();
    }
}
