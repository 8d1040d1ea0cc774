/*
 * Fetches one page of buy records per call by running a RequestTask with BuyRecordParams, and
 * hands the outcome to the view given at construction. Success passes the parsed page through,
 * while failure and cancel pass null. The view therefore gets one callback per finished request
 * and must treat null as the end of that request rather than as data. The control keeps no paging
 * state; the caller decides which page to ask for.
 */
package com.evrinix.spokenstar.modules.buy.record;

import com.base.util.AppLog;
import com.google.gson.Gson;
import com.evrinix.spokenstar.http.base.ErrorThrowable;
import com.evrinix.spokenstar.http.base.ILoadingFinish;
import com.evrinix.spokenstar.http.base.RequestTask;

public class BuyRecordControl implements BuyRecordContract.Control {
    private static final String TAG = "BuyRecordControl";
    private final BuyRecordContract.View mView;

    public BuyRecordControl(BuyRecordContract.View view) {
        mView = view;
    }

    /**
     * Both arguments go straight into BuyRecordParams; nothing here checks the page number or
     * size.
     */
    public void requestBuyRecordPage(int currentPage, int pageSize) {
        new RequestTask<>(new BuyRecordParams(currentPage, pageSize),
                new ILoadingFinish<BuyRecordPage>() {
                    // The page is serialized to JSON only for this log line, then forwarded
                    // unchanged.
                    public void onLoadingSuccess(BuyRecordPage buyRecordPage, String msg) {
                        AppLog.d(TAG, "requestCourseMealList onLoadingSuccess buyRecordPage:" + new Gson().toJson(buyRecordPage));
                        mView.requestBuyRecordPageSuccess(buyRecordPage);
                    }

                    // Failure and cancel forward a null page, so the view completes a pending
                    // pull-to-refresh through its own null check.
                    public void onLoadingFail(ErrorThrowable error, BuyRecordPage result) {
                        AppLog.d(TAG, "requestCourseMealList onLoadingFail error:" + error.getMessage());
                        mView.requestBuyRecordPageSuccess(null);
                    }

                    public void onCanceled() {
                        AppLog.d(TAG, "requestCourseMealList onCanceled");
                        mView.requestBuyRecordPageSuccess(null);
                    }
                }).request();
    }
}
