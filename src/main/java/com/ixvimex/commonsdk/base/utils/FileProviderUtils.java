/*
 * Builds content URIs for files through the AndroidX FileProvider, using the authority formed from
 * the app's package name plus ".fileProvider". It also flags the intent so the receiving app may
 * read that URI.
 */
package com.ixvimex.commonsdk.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileProviderUtils {

    public static String getAuthority(Context context){
        return context.getPackageName() + ".fileProvider";
    }

    public static Uri getUriFromFile(Activity activity,Intent intent,File file){
        Uri uri = FileProvider.getUriForFile(activity, getAuthority(activity), file);
        // 给目标应用一个临时授权
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return uri;
    }
}
