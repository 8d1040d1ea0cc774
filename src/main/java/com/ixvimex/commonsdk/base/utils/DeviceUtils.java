package com.ixvimex.commonsdk.base.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and dp to px conversion.
 */
public class DeviceUtils {

    /**
     * Rounded to the nearest pixel. For example 20dp at density 3 gives 60px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Same as dip2px.
     */
    public static int dp2px(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    /**
     * Width in pixels of the display area the resources are configured for, which follows the
     * current orientation.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * Height in pixels; like getScreenWidth it follows the current orientation.
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * Logs the screen's size in pixels and its density.
     */
    public static void printDeviceResolution(android.app.Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        android.util.Log.d("DeviceUtils", "resolution: " + dm.widthPixels + "x" + dm.heightPixels + ", density: " + dm.density);
    }
}
