package com.ixvimex.commonsdk.base.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour and text mode across Android versions.
 */
public class StatusBarCompat {

    /**
     * Sets the status bar background, e.g. Color.TRANSPARENT. The window is made to draw the
     * system bar backgrounds, without which the colour is ignored.
     */
    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * darkMode true gives dark status bar text and icons (for a light background), false light
     * ones. Other system UI flags are kept. Does nothing where isSupportDarkMode() is false.
     */
    public static void setStatusBarDarkMode(Activity activity, boolean darkMode) {
        if (!isSupportDarkMode()) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        int vis = decorView.getSystemUiVisibility();
        if (darkMode) {
            vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(vis);
    }

    /**
     * Whether the status bar text can be made dark: Android 6.0 and later.
     */
    public static boolean isSupportDarkMode() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
