package com.ixvimex.commonsdk.base.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.ixvimex.commonsdk.base.BaseApplication;

/**
 * Short toasts on the application context. Only the newest toast is visible: showing one cancels
 * the previous. Calls from a background thread are posted to the main looper.
 */
public class ToastUtils {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private static Toast mToast;

    /**
     * A null or empty text shows nothing.
     */
    public static void show(CharSequence text) {
        show(null, text);
    }

    /**
     * Does nothing before the application is created, because there is no context to load the
     * string from.
     */
    public static void show(@StringRes int resId) {
        Context context = getAppContext(null);
        if (context == null) {
            return;
        }
        show(context, context.getText(resId));
    }

    public static void showToast(String text) {
        show(null, text);
    }

    /**
     * The given context only supplies its application context; a null context falls back to
     * BaseApplication.
     */
    public static void show(Context context, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        final Context appContext = getAppContext(context);
        if (appContext == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showOnMain(appContext, text);
        } else {
            // The text may be a mutable CharSequence, so a copy is posted.
            final CharSequence copy = text.toString();
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    showOnMain(appContext, copy);
                }
            });
        }
    }

    private static void showOnMain(Context context, CharSequence text) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        mToast.show();
    }

    private static Context getAppContext(Context context) {
        if (context != null) {
            Context appContext = context.getApplicationContext();
            return appContext != null ? appContext : context;
        }
        BaseApplication application = BaseApplication.getInstance();
        return application == null ? null : application.getApplicationContext();
    }
}
