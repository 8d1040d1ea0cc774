/*
 * Thin static wrappers over android.util.Log: v and d print only while the mutable static DEBUG
 * flag is true, while i and e always print. Each passes msg through String.valueOf, so a null
 * message is logged as the text "null".
 */
package com.base.util;

import android.util.Log;

/**
 * Logging through android.util.Log; DEBUG turns the debug and verbose lines off.
 */
public class AppLog {
    public static boolean DEBUG = true;

    public static void v(String tag, String msg) {
        if (DEBUG) Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (DEBUG) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
