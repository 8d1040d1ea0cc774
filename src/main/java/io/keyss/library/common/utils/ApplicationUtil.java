package io.keyss.library.common.utils;

import android.app.Application;

/**
 * Holds the Application for code that has no Context of its own. init() must run first, in
 * Application.onCreate().
 */
public class ApplicationUtil {

    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    /**
     * The Application given to init().
     *
     * @throws IllegalStateException before init()
     */
    public static Application getApplication() {
        if (sApplication == null) {
            throw new IllegalStateException("ApplicationUtil.init(Application) has not been called");
        }
        return sApplication;
    }
}
