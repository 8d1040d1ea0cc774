package com.ixvovo.lib_common_lesson.ai_reading.utils;

import com.ixvimex.commonsdk.base.utils.AppUtils;

import java.io.File;

/**
 * File, error-text and device helpers of the NUI helpers.
 */
public class Utils {

    public static void createDir(String path) {
        new File(path).mkdirs();
    }

    /** The text logged for an NUI result code at a stage ("init", "start", "error"). */
    public static String getMsgWithErrorCode(int code, String stage) {
        return stage + (code == 0 ? " ok" : " failed, code " + code);
    }

    public static String getDeviceId() {
        return AppUtils.getUniquePsuedoID();
    }
}
