package com.ixvimex.commonsdk.base.utils;

import android.app.Activity;
import android.view.View;
import android.view.Window;

public class SystemUIUtils {
    /**
     * 全屏模式处理
     *
     * @param activity
     */
    public static void setLayoutFullScreen(Activity activity) {
        Window window = activity.getWindow();
        if (window != null) {
            int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            int uiOptions = window.getDecorView().getSystemUiVisibility();
            uiOptions |= flag;
            window.getDecorView().setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * 改变Activity的状态栏样式和可见性
     *
     * @param activity
     * @param showStatusBar 是否显示状态栏
     */
    public static void showStatusBar(Activity activity, boolean showStatusBar) {
        if (showStatusBar) {
            showStateBar(activity);
        } else {
            hideStateBar(activity);
        }
    }

    /**
     * 隐藏状态栏
     *
     * @param activity
     */
    public static void hideStateBar(Activity activity) {
        hideStateBar(activity.getWindow());
    }

    /**
     * 隐藏状态栏
     *
     * @param window
     */
    public static void hideStateBar(Window window) {
        View decorView = window.getDecorView();
        int uiOptions = decorView.getSystemUiVisibility();
        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
    }

    /**
     * 显示出状态栏
     *
     * @param activity
     */
    public static void showStateBar(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        int uiOptions = decorView.getSystemUiVisibility();
        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        uiOptions &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
    }

    /**
     * hide the nav
     *
     * @param activity
     */
    public static void hideSystemUI(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        // Set the content to appear under the system bars so that the
                        // content doesn't resize when the system bars hide and show.
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        // Hide the nav bar and status bar
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

    }

    /**
     * show the nav
     *
     * @param activity
     */
    public static void showSystemUI(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        // Set the content to appear under the system bars so that the
                        // content doesn't resize when the system bars hide and show.
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

    }
}
