/*
 * Sends one HTTP request through xUtils, parses the JSON text it returns into T with
 * JsonResponseParser, and reports the outcome to an ILoadingFinish. Before sending, if no access
 * token is stored and the request is not a login, it first runs a nested login task to get a
 * token. It then saves that token, sets the Auth-Token header and calls request() again. When the
 * server reports an expired login, a refresh-token task follows the same store-and-retry path.
 * Other server error codes end in broadcasts or failure callbacks, and transport exceptions are
 * mapped to ErrorThrowable codes. An optional wait dialog is dismissed on every terminal callback.
 */
package com.evrinix.spokenstar.http.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.base.util.AppLog;
import com.base.util.BroadCastReceiverUtil;
import com.base.util.NetworkUtils;
import com.base.util.ToastUtils;
import com.base.view.dialog.WaitDialog;
import com.google.gson.Gson;
import com.evrinix.spokenstar.Constants;
import com.evrinix.spokenstar.Prefs;
import com.evrinix.spokenstar.R;
import com.evrinix.spokenstar.SpokenStarApplication;
import com.evrinix.spokenstar.http.base.data.ServerToken;
import com.evrinix.spokenstar.modules.login.net.LoginInfo;
import com.evrinix.spokenstar.modules.login.net.LoginParams;

import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RequestTask<T> implements Callback.CommonCallback<String> {

    /**
     * Built from this class name plus the params class name, so log lines from nested token tasks
     * can be told apart from the outer request.
     */
    private final String TAG;
    protected Context mContext;
    private RequestParams mParams;
    private Type mResultType;
    private Callback.Cancelable mCancelableCallback;
    private JsonResponseParser<T> mParser;
    private ILoadingFinish<T> mLoadingFinish;
    private RequestTask<ServerToken> mRefreshTokenTask;
    private RequestTask<LoginInfo> mGetFirstTokenTask;
    private WaitDialog mWaittingDialog;

    /**
     * The result type comes from the params. If getType() gives null, onSuccess reports a
     * cancellation instead of parsing the response.
     */
    public RequestTask(final BaseRequestParams params,
                       ILoadingFinish<T> finish) {

        if (params != null) {
            TAG = this.getClass().getSimpleName() + " with:" + params.getClass().getSimpleName();
        } else {
            TAG = this.getClass().getSimpleName();
        }
        AppLog.d(TAG, "RequestTask params:" + new Gson().toJson(params));
        mParams = params;
        mParser = new JsonResponseParser<>();
        mLoadingFinish = finish;
        mResultType = params.getType();
    }

    /**
     * Uses the application context when none is set yet, and shows no wait dialog. Token retries
     * come back through here.
     */
    public void request() {
        AppLog.d(TAG, "request");
        if (mContext == null) {
            mContext = SpokenStarApplication.getInstance();
        }
        request(mContext, false);
    }

    /**
     * Stores the given context, which later decides whether dialogs can be shown and which context
     * receives broadcasts.
     */
    public void request(Context context, boolean showWaittingDialog) {
        AppLog.d(TAG, "request showWaittingDialog:" + showWaittingDialog);
        mContext = context;
        if (showWaittingDialog) {
            showWaittingDialog();
        }
        //补充token
        if (TextUtils.isEmpty(Prefs.getInstance().userPrefs.getAccessToken())
                && !LoginParams.class.getSimpleName().equals(mParams.getClass().getSimpleName())) {
            mGetFirstTokenTask = getGetFirstTokenTask();
            mGetFirstTokenTask.request();
            AppLog.d(TAG, "request mGetFirstTokenTask.request()");
        } else {
            AppLog.d(TAG, "request x.http().request");
            // The handle is kept so that cancel() and isCanceled() can act on the running call.
            // This object is passed as the callback for onSuccess, onError, onCancelled and
            // onFinished.
            mCancelableCallback = x.http().request(mParams.getMethod(), mParams, this);
        }
    }

    public void cancel() {
        AppLog.d(TAG, "cancel");
        cancelWaittingDialog();
        if (mCancelableCallback != null) {
            mCancelableCallback.cancel();
        }
    }

    /**
     * Returns false while no HTTP call has been started yet, for example while the first-token
     * task is still running.
     */
    public boolean isCanceled() {
        AppLog.d(TAG, "isCanceled");
        if (mCancelableCallback != null) {
            return mCancelableCallback.isCancelled();
        } else {
            return false;
        }
    }

    private void showWaittingDialog() {
        AppLog.d(TAG, "showWaittingDialog");
        // Only an Activity that is not finishing can host the dialog. An existing dialog instance
        // is reused when shown again.
        if (mContext != null && (mContext instanceof Activity) && !((Activity) mContext).isFinishing()) {
            if (mWaittingDialog == null) {
                mWaittingDialog = new WaitDialog(mContext, mContext.getString(R.string.waitting));
            }
            mWaittingDialog.setCanceledOnTouchOutside(false);
            mWaittingDialog.show();
        }
    }

    private void cancelWaittingDialog() {
        AppLog.d(TAG, "cancelWaittingDialog");
        if (mContext != null && (mContext instanceof Activity)) {
            if (mWaittingDialog != null && mWaittingDialog.isShowing()) {
                mWaittingDialog.dismiss();
                // Cleared after dismissal so the next showWaittingDialog() creates a fresh dialog.
                mWaittingDialog = null;
            }
        }
    }

    /**
     * Replaces mRefreshTokenTask with a new task whose callbacks act on this outer task's params,
     * dialog and listener.
     */
    private RequestTask<ServerToken> getRefreshTokenTask() {
        AppLog.d(TAG, "getRefreshTokenTask");

        mRefreshTokenTask = new RequestTask<>(new RefreshTokenParams(), new ILoadingFinish<ServerToken>() {
            @Override
            public void onLoadingSuccess(ServerToken data, String message) {
                AppLog.d(TAG, "mRefreshTokenTask token:" + data);
                if (data == null) {
                    return;
                }
                // Unless the update status equals "103", the new token is saved, copied into this
                // request's Auth-Token header and the request is resent. If the status is "103" or
                // the data is null, no further callback reaches mLoadingFinish.
                if (data.verDet == null || !"103".equals(data.verDet.updateStatus)) {
                    Prefs.getInstance().userPrefs.setAccessToken(data.token);
                    mParams.setHeader("Auth-Token", Prefs.getInstance().userPrefs.getAccessToken());
                    request();
                }
            }

            @Override
            public void onLoadingFail(ErrorThrowable error, ServerToken data) {
                AppLog.d(TAG, "mRefreshTokenTask error:" + error);
                cancelWaittingDialog();
                if (mLoadingFinish != null) {
                    mLoadingFinish.onLoadingFail(error, null);
                }
            }

            @Override
            public void onCanceled() {

            }
        });
        return mRefreshTokenTask;
    }

    private RequestTask<LoginInfo> getGetFirstTokenTask() {
        AppLog.d(TAG, "getGetFirstTokenTask");
        // The login params are all null with a false flag; any LoginParams instance skips the
        // token check in request(context, boolean).
        mGetFirstTokenTask = new RequestTask<>(new LoginParams(null, null, null, null, false),
                new ILoadingFinish<LoginInfo>() {
                    @Override
                    public void onLoadingSuccess(LoginInfo data, String message) {
                        AppLog.d(TAG, "getGetFirstTokenTask onLoadingSuccess");
                        // An empty login result is reported to the caller as a connection error.
                        if (data == null) {
                            cancelWaittingDialog();
                            if (mLoadingFinish != null) {
                                mLoadingFinish.onLoadingFail(new ErrorThrowable(ErrorThrowable.CODE_CONNECT_ERR), null);
                            }
                            return;
                        }
                        if (data.verDet == null || !("103".equals(data.verDet.updateStatus))) {
                            Prefs.getInstance().userPrefs.setAccessToken(data.token);
                            mParams.setHeader("Auth-Token", Prefs.getInstance().userPrefs.getAccessToken());
                            request();
                        }
                    }

                    @Override
                    public void onLoadingFail(ErrorThrowable error, LoginInfo data) {
                        // The real error message is shown as a toast, but the caller only receives
                        // CODE_CONNECT_ERR.
                        ToastUtils.show(SpokenStarApplication.getInstance(), error.getMessage());
                        AppLog.d(TAG, "onLoadingFail, error:" + error);
                        error.printStackTrace();
                        cancelWaittingDialog();
                        if (mLoadingFinish != null) {
                            mLoadingFinish.onLoadingFail(new ErrorThrowable(ErrorThrowable.CODE_CONNECT_ERR), null);
                        }
                    }

                    @Override
                    public void onCanceled() {

                    }


                });
        return mGetFirstTokenTask;
    }

    /**
     * A successful HTTP response can still carry a server error code; the parser signals that by
     * throwing ErrorThrowable, which the branches below sort by code.
     */
    @Override
    public void onSuccess(String result) {

        AppLog.d(TAG, "onSuccess result:" + result);
        cancelWaittingDialog();

        if (mResultType == null) {
            onCancelled(null);
            return;
        }
        try {
            T t = mParser.parse(mResultType, null, result);
            AppLog.d(TAG, "onSuccess t:" + new Gson().toJson(t));
            if (mLoadingFinish != null) {
                AppLog.d(TAG, "onSuccess result2:" + result);
                // The message is read separately from the raw response text, not from the parsed
                // object.
                mLoadingFinish.onLoadingSuccess(t, mParser.getMsg(result));
            }
        } catch (ErrorThrowable t) {
            AppLog.d(TAG, "onSuccess throwable:" + t);
            // For not-logged-in, listeners get onCanceled rather than onLoadingFail, and the app
            // is told through a broadcast.
            if (t.getError() == ErrorThrowable.CODE_USER_NOT_LOGIN) {
                onCancelled(null);
                BroadCastReceiverUtil.sendBroadcast(mContext, Constants.Action.ACTION_NOT_LOGIN);
            } else if (t.getError() == ErrorThrowable.CODE_LOGIIN_OTHER_DEVICE) {
                onCancelled(null);
                // Clearing the token to the empty string means the next request() on any task
                // fetches a first token again, because TextUtils.isEmpty treats "" as empty.
                Prefs.getInstance().setLogined(false);
                Prefs.getInstance().userPrefs.setAccessToken("");
                BroadCastReceiverUtil.sendBroadcast(mContext, Constants.Action.ACTION_OTHER_DEVICE_LOGIN);
            } else if (t.getError() == ErrorThrowable.CODE_LOGIN_EXIRED) {
                // If this task is itself the refresh task, an expired login ends in cancellation
                // instead of starting yet another refresh.
                if (mParams.getClass().getSimpleName().equals(RefreshTokenParams.class.getSimpleName())) {
                    onCancelled(null);
                } else {
                    // Any refresh still running is cancelled before a new one replaces it. The
                    // caller gets no callback here; it hears only from the retried request or from
                    // a refresh failure.
                    if (mRefreshTokenTask != null
                            && !mRefreshTokenTask.isCanceled()) {
                        mRefreshTokenTask.cancel();
                    }
                    mRefreshTokenTask = this.getRefreshTokenTask();
                    mRefreshTokenTask.request();
                }
            } else {
                cancelWaittingDialog();
                Object errorData = null;
                try {
                    // Tries to pull the error payload out of the response so the caller can
                    // receive it with the error. If that also fails, the original error is
                    // reported with null data.
                    errorData = mParser.getData(mResultType, result);
                } catch (ErrorThrowable errorThrowable) {
                    errorThrowable.printStackTrace();
                    if (mLoadingFinish != null) {
                        mLoadingFinish.onLoadingFail(t, null);
                    }
                    return;
                }
                if (mLoadingFinish != null) {
                    mLoadingFinish.onLoadingFail(t, (T) errorData);
                }
            }
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {

        AppLog.d(TAG, "onError");
        cancelWaittingDialog();
        ex.printStackTrace();
        String responseMsg = ex.getMessage();
        AppLog.d(TAG, "onErro responseMsg:r" + responseMsg);
        if (mLoadingFinish != null) {
            if (!NetworkUtils.getInstance(mContext).isNetworkAvailable()) {
                mLoadingFinish.onLoadingFail(new ErrorThrowable(ErrorThrowable.CODE_NET_UNAVAIABLE), null);
            } else if (ex instanceof HttpException) { // 网络错误
                HttpException coEx = (HttpException) ex;
                int responseCode = coEx.getCode();
                String errorResult = coEx.getResult();
                AppLog.d(TAG, "onError,"
                        + "responseCode:" + responseCode + ","
                        + "responseMsg:" + responseMsg + ","
                        + "errorResult:" + errorResult);
                // Status 500 becomes CODE_SERVER_ERROR. Any other status, such as 404 with an
                // empty message, is reported with the req_fail string.
                if (responseCode == 500) {
                    mLoadingFinish.onLoadingFail(new ErrorThrowable(ErrorThrowable.CODE_SERVER_ERROR), null);
                } else {
                    String message = ex.getMessage();
                    if (TextUtils.isEmpty(message)) {
                        message = SpokenStarApplication.getInstance().getString(R.string.req_fail);
                    }
                    mLoadingFinish.onLoadingFail(new ErrorThrowable(message), null);
                }
            } else if (ex instanceof SocketTimeoutException) {
                mLoadingFinish.onLoadingFail(new ErrorThrowable(ErrorThrowable.CODE_TIMEOUT), null);
            } else if (ex instanceof ConnectException) {
                ConnectException coEx = (ConnectException) ex;
                AppLog.d(TAG, "coEx.getMessage():" + coEx.getMessage());
                mLoadingFinish.onLoadingFail(new ErrorThrowable(ErrorThrowable.CODE_CONNECT_ERR), null);
            } else if (ex instanceof UnknownHostException) {
                mLoadingFinish.onLoadingFail(new ErrorThrowable(ErrorThrowable.CODE_NO_ASSOCIATED_HOST), null);
            } else {
                // For exceptions not matched above, the exception message is used, falling back to
                // the req_fail string when it is empty.
                String message = ex.getMessage();
                if (TextUtils.isEmpty(message)) {
                    message = SpokenStarApplication.getInstance().getString(R.string.req_fail);
                }
                mLoadingFinish.onLoadingFail(new ErrorThrowable(message), null);
            }

        }
    }


    /**
     * Besides real cancellation by xUtils, this is also called directly from onSuccess for a null
     * result type, not-login, other-device and refresh-task expiry cases.
     */
    @Override
    public void onCancelled(Callback.CancelledException cex) {
        AppLog.d(TAG, "onCancelled");
        cancelWaittingDialog();

        if (mLoadingFinish != null) {
            mLoadingFinish.onCanceled();
        }
    }

    /**
     * Runs after success, error or cancellation. Dismissing again does nothing if the dialog was
     * already closed, since cancelWaittingDialog checks isShowing.
     */
    @Override
    public void onFinished() {
        AppLog.d(TAG, "onFinished");
        cancelWaittingDialog();
    }
}
