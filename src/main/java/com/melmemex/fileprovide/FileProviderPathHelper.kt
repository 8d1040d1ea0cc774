/*
 * Builds File paths for photo and poster caches under the external cache directory, and for share
 * files under the external files directory. It only forms the paths and does not create the
 * directories.
 */
package com.melmemex.fileprovide

import android.content.Context

import java.io.File

object FileProviderPathHelper {
    fun getPhotoFileDir(context: Context): File {
        // If externalCacheDir is null, File treats the path as a bare relative "photo".
        return File(context.externalCacheDir, "photo")
    }

    fun getPosterFileDir(context: Context): File {
        return File(context.externalCacheDir, "poster")
    }

    fun getUmengShareFileDir(context: Context): File {
        return File(context.getExternalFilesDir(null), "umengShare")
    }

    fun getDouyinShareFileDir(context: Context): File {
        return File(context.getExternalFilesDir(null), "douyinShare")
    }

}
