package com.ixvimex.commonsdk.base.utils;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtils {

    /**
     * Deletes one file. A directory is left alone (false), so a path that lost its file name
     * cannot wipe a whole folder. Returns true when no file is there afterwards, including when
     * there was none.
     */
    public static boolean deleteFile(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        if (file.isDirectory()) {
            return false;
        }
        return !file.exists() || file.delete();
    }

    /**
     * The part after the last '/': "http://files.example/images/logo_1998.png" gives
     * "logo_1998.png". Like com.fenvilin.common.utils.file.FileUtils, which names the downloaded
     * files, a query after the last '/' is kept, so both give the same name. Null or empty gives "".
     */
    public static String getFileNameFromUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return "";
        }
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
