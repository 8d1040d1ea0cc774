/*
 * Builds app folder paths under external storage from the static mRootDirName, which callers must
 * set first.
 */
package com.base.util;

import com.ixvimex.commonsdk.base.utils.AppUtils;
import android.os.Environment;

public class FilePathHelper {

    public static String mRootDirName;

    /**
     * 获取当前可使用的根目录路径
     *
     * @return
     */
    public static String getRootPath() {
        // Returns "" when the SD card check fails or mRootDirName is null or empty; with
        // mRootDirName = "demo" the result is the external storage directory plus "/demo".
        if (AppUtils.isSDCardAvailable()) {
            if (mRootDirName != null && mRootDirName.length() > 0) {
                return Environment.getExternalStorageDirectory() + "/" + mRootDirName;
            }
        }
        return "";
    }

    public static String getCrashPath() {
        // Each sub-path getter returns null instead of a relative path when the root is "", and
        // otherwise appends its own folder name, such as "/crash".
        if (getRootPath().length() == 0) {
            return null;
        }
        return getRootPath() + "/crash";
    }

    public static String getLogPath() {
        if (getRootPath().length() == 0) {
            return null;
        }
        return getRootPath() + "/log";
    }

    public static String getImagePath() {
        if (getRootPath().length() == 0) {
            return null;
        }
        return getRootPath() + "/image";
    }

    public static String getPhotoPath() {
        if (getRootPath().length() == 0) {
            return null;
        }
        return getRootPath() + "/photo";
    }

    public static String getVideoPath() {
        if (getRootPath().length() == 0) {
            return null;
        }
        return getRootPath() + "/video";
    }
}
