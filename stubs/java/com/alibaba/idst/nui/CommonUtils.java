// Stand-in for Alibaba NUI (not served here), written from this project's callers.
// Model workspace helpers; there are no model files here, so nothing is copied.
package com.alibaba.idst.nui;

import android.content.Context;

import java.io.File;

public class CommonUtils {
    /** "<files dir>/nui". */
    public static String getModelPath(Context context) {
        return new File(context.getFilesDir(), "nui").getAbsolutePath();
    }

    /** Creates the workspace directory (there are no assets to copy); false if it cannot be made. */
    public static boolean copyAssetsData(Context context) {
        File dir = new File(getModelPath(context));
        return dir.isDirectory() || dir.mkdirs();
    }
}
