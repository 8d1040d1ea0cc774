/*
 * Builds the app's storage directory paths under external storage. getRootPath joins the external
 * storage directory with mRootDirName. Every other getter appends a fixed subfolder to that root.
 * PATH_CHALLENGE_VIDEO is fixed at class load and does not depend on mRootDirName.
 */
package com.evrinix.spokenstar.modules.util;

import android.os.Environment;

import com.base.util.AppLog;
import com.ixvimex.commonsdk.base.utils.AppUtils;

/**
 * 文件路径定义类
 */
public class FilePathHelper {

    private static final String TAG = "FilePathHelper";

    /**
     * Must be set to a non-empty name before any path getter is used, or the root is "".
     */
    public static String mRootDirName;

    public static String getRootPath() {
        if(AppUtils.isSDCardAvailable() && mRootDirName != null && mRootDirName.length() > 0) {
            AppLog.d(TAG, "root path:"+ Environment.getExternalStorageDirectory());
            return Environment.getExternalStorageDirectory() + "/" + mRootDirName;
        }
        // With no SD card or no directory name the root is empty, so the getters yield bare paths
        // such as "/crash" or "/cache".
        return "";
    }

    public static String getCrashPath(){
        if(getRootPath() == null)
            return null;

        return getRootPath() + "/crash";
    }

    public static String getAgoraLogPath(){
        if(getRootPath() == null)
            return null;

        return getRootPath() + "/log/agora";
    }

    public static String getFileLogPath(){
        if(getRootPath() == null)
            return null;

        return getRootPath() + "/log/file";
    }

    public static String getLogPath(){
        if(getRootPath() == null)
            return null;

        return getRootPath() + "/log";
    }

    public static String getImagePath(){
        if(getRootPath() == null)
            return null;

        return getRootPath() + "/image";
    }
    public static String getPhotoPath(){

        if(getRootPath() == null)
            return null;
        return getRootPath() + "/photo";

    }

    public static String getVideoPath(){
        if(getRootPath() == null)
            return null;

        return getRootPath() + "/video";
    }

    public static String getCachePath(){
        return getRootPath() + "/cache";
    }
    public static String getCityInfoPath() {
        String pathDir = getRootPath() + "/city_info";
        return pathDir;
    }

    // 挑战视频存储路径
    public static final String PATH_CHALLENGE_VIDEO = Environment.getExternalStorageDirectory() + "/spokenstar/";
}
