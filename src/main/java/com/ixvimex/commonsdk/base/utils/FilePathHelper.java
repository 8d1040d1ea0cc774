/*
 * Builds directory paths on external storage for crash files, logs, images, photos, videos, cache
 * and city data. mRootDirName must be set before use. getRootPath joins it to the external storage
 * directory, and each getter appends a fixed subfolder to that root. The paths are returned as
 * strings only; nothing here creates folders.
 */
package com.ixvimex.commonsdk.base.utils;

import android.os.Environment;

/**
 * sdcard 文件路径管理类
 *
 */


public class FilePathHelper {
    private final static String TAG = "FilePathHelper" ;
    /**
     * Computed once when the class loads, and does not depend on mRootDirName.
     */
    public static final String PATH_CHALLENGE_VIDEO = Environment.getExternalStorageDirectory()+"/spokenstar/";
    public static String mRootDirName;

    public static String getRootPath() {
        // Returns "" rather than null when the SD card is reported unavailable or mRootDirName is
        // null or empty. With the name "app", the result is the external storage path followed by
        // "/app".
        String sRoot = "";
        if(AppUtils.isSDCardAvailable() && (mRootDirName != null && mRootDirName.length() > 0) ){
            sRoot = Environment.getExternalStorageDirectory()+"/"+mRootDirName;
        }
        return sRoot ;
    }

    public static String getCrashPath() {
        String sCrashPath = null;
        if (getRootPath() == null) {
            return sCrashPath;
        }
        // Appends the subfolder to the root, as the getters below also do. A root of ".../app"
        // gives ".../app/crash", and an empty root gives "/crash".
        sCrashPath = getRootPath() + "/crash";
        return sCrashPath;
    }

    public static String getAgoraLogPath() {
        String sLogPath = null;
        if (getRootPath() == null) {
            return sLogPath;
        }
        // Nested under the "/log" folder that getLogPath returns.
        sLogPath = getRootPath() + "/log/agora";
        return sLogPath;
    }

    public static String getFileLogPath() {
        String sLogPath = null;
        if (getRootPath() == null) {
            return sLogPath;
        }
        sLogPath = getRootPath() + "/log/file";
        return sLogPath;
    }

    public static String getLogPath() {
        String sLogPath = null;
        if (getRootPath() == null) {
            return sLogPath;
        }
        sLogPath = getRootPath() + "/log";
        return sLogPath;
    }

    public static String getImagePath() {
        String sImagePath = null;
        if (getRootPath() == null) {
            return sImagePath;
        }
        sImagePath = getRootPath() + "/image";
        return sImagePath;
    }

    public static String getPhotoPath() {
        String sImagePath = null;
        if (getRootPath() == null) {
            return sImagePath;
        }
        sImagePath = getRootPath() + "/photo";
        return sImagePath;
    }

    public static String getVideoPath() {
        String sImagePath = null;
        if (getRootPath() == null) {
            return sImagePath;
        }
        sImagePath = getRootPath() + "/video";
        return sImagePath;
    }

    public static String getCachePath() {
        return getRootPath() + "/cache";
    }

    public static String getCityInfoPath() {
        return getRootPath() + "/city_info";
    }
}
