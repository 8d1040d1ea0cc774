// Stand-in for logutils (not served here), written from this project's callers.
// Static logger: to android.util.Log when enabled, and to the FileLogger when one is set.
package com.levelupstudio.logutils;

import android.util.Log;

public final class FLog {
    private static volatile FileLogger fileLogger;
    private static volatile boolean androidLogging = true;

    private FLog() {
    }

    public static void setFileLogger(FileLogger logger) {
        fileLogger = logger;
    }

    public static void enableAndroidLogging(boolean enable) {
        androidLogging = enable;
    }

    public static void d(String tag, String msg) {
        if (androidLogging) Log.d(tag, msg);
        FileLogger logger = fileLogger;
        if (logger != null) logger.log(FLogLevel.D, tag, msg);
    }
}
