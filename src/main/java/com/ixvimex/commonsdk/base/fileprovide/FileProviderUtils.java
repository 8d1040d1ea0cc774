/*
 * Turns a local file into a content URI through the app's FileProvider and marks an intent to
 * grant read access to it.
 */
package com.ixvimex.commonsdk.base.fileprovide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/** 需要在清单文件中声明 authority 为 "包名.fileProvider" 的 FileProvider */
public class FileProviderUtils {

    /**
     * The authority is derived from the package name, so the manifest entry must use the same
     * package name followed by ".fileProvider".
     */
    public static String getAuthority(Context mContext) {
        return mContext.getPackageName() + ".fileProvider";
    }

    @SuppressLint("WrongConstant")
    public static Uri getUriFromFile(Activity mContext, Intent intent, File file) {
        String auth = getAuthority(mContext);
        Uri contentUri = FileProvider.getUriForFile(mContext, auth, file);

        // Only the read grant is added; the intent still has to be given the returned URI by the
        // caller.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return contentUri;
    }

}
