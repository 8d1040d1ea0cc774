// WebChromeClient that answers a page's file input (<input type="file">) with the system's file
// picker.
package com.ixvimex.commonsdk.base.webview_;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The picker (ACTION_GET_CONTENT) is started from the activity with request code 1. The activity's
 * onActivityResult must pass the chosen file to mFilePathCallbacks (or, on the old WebView,
 * mFilePathCallback) and then set both to null; a cancel passes null.
 */
public class OpenFileWebChromeClient extends WebChromeClient {

    private static final String TAG = "OpenFileWebChromeClient";
    private static final int REQUEST_FILE_PICKER = 1;

    /** Pending answer of the old WebView (openFileChooser). */
    public ValueCallback<Uri> mFilePathCallback;
    /** Pending answer of onShowFileChooser. */
    public ValueCallback<Uri[]> mFilePathCallbacks;

    private final Activity activity;

    public OpenFileWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    /** Called by WebViews older than Android 5 (not an override: the method is hidden there). */
    public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
        }
        mFilePathCallback = filePathCallback;
        if (!startPicker(acceptType)) {
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // A chooser still waiting would never get its answer otherwise.
        if (mFilePathCallbacks != null) {
            mFilePathCallbacks.onReceiveValue(null);
        }
        mFilePathCallbacks = filePathCallback;
        String acceptType = null;
        if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null) {
            for (String type : fileChooserParams.getAcceptTypes()) {
                if (!TextUtils.isEmpty(type)) {
                    acceptType = type;
                    break;
                }
            }
        }
        if (!startPicker(acceptType)) {
            mFilePathCallbacks = null;
            return false;
        }
        return true;
    }

    private boolean startPicker(String acceptType) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // An extension such as ".jpg" is no MIME type; such a page gets every file.
        intent.setType(acceptType != null && acceptType.contains("/") ? acceptType : "*/*");
        try {
            activity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_FILE_PICKER);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no app can pick a file", e);
            return false;
        }
    }
}
