package com.ixvimex.commonsdk.base.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour, text colour and the root view's fitsSystemWindows.
 */
public class StatusBarUtil {

    /**
     * dark true gives dark status bar text and icons (for a light background), false light ones.
     * Only the LIGHT_STATUS_BAR flag changes; the other system UI flags are kept. Returns false
     * before Android 6.0, where the text colour cannot be changed.
     */
    public static boolean setStatusBarDarkTheme(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        setLightStatusBar(activity.getWindow(), dark);
        return true;
    }

    /**
     * Sets the status bar background, e.g. Color.TRANSPARENT (0). The window is made to draw the
     * system bar backgrounds, without which the colour is ignored.
     */
    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * fitsSystemWindows of the first view under android.R.id.content. false lets the content draw
     * under the status bar. Does nothing before a content view is set.
     */
    public static void setRootViewFitsSystemWindows(Activity activity, boolean fitSystemWindows) {
        ViewGroup winContent = activity.findViewById(android.R.id.content);
        if (winContent != null && winContent.getChildCount() > 0) {
            View rootView = winContent.getChildAt(0);
            if (rootView != null) {
                rootView.setFitsSystemWindows(fitSystemWindows);
            }
        }
    }

    /**
     * Android draws status bar text in one of two colours, so the requested colour picks the
     * nearer one: a dark colour (such as Color.BLACK) gives dark text, a light one light text.
     * dark false always gives light text. Does nothing before Android 6.0.
     */
    public static void setStatusTextColor(boolean dark, Window window, int color) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        setLightStatusBar(window, dark && isDarkColor(color));
    }

    private static boolean isDarkColor(int color) {
        // Perceived brightness, 0 to 255.
        double brightness = Color.red(color) * 0.299 + Color.green(color) * 0.587
                + Color.blue(color) * 0.114;
        return brightness < 128;
    }

    private static void setLightStatusBar(Window window, boolean darkText) {
        View decorView = window.getDecorView();
        int vis = decorView.getSystemUiVisibility();
        if (darkText) {
            vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(vis);
    }
}
