/*
 * Registers an existing video file with the media store so gallery apps can list it.
 * addVideoToGallery fills a row with title, display name, MIME type, add time and file path, and
 * can first write a thumbnail JPEG into app-private storage. It inserts the row into external
 * video content and asks the media scanner to index the path only when insert returns a uri.
 */
package com.ixvimex.commonsdk.base.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.provider.MediaStore
import android.util.Log
import android.webkit.MimeTypeMap
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object GalleryUtil {

    @JvmStatic
    fun addVideoToGallery(context: Context, videoFile: File, thumbnail : Bitmap? = null) {
        val videoPath = videoFile.absolutePath
        val values = ContentValues().apply {
            put(MediaStore.Video.Media.TITLE, videoFile.name)
            put(MediaStore.Video.Media.DISPLAY_NAME, videoFile.name)
            put(MediaStore.Video.Media.MIME_TYPE, getVideoMimeType(videoPath))
            put(
                MediaStore.Video.Media.DATE_ADDED,
                System.currentTimeMillis() / 1000
            )
            put(MediaStore.Video.Media.DATA, videoPath)
            if (thumbnail != null) {
                // This runs while the values are being built and writes to a fixed file, so each
                // call overwrites the previous thumbnail. The returned path is not used here.
                saveThumbnail(context, thumbnail)
            }
        }
        val contentResolver = context.contentResolver
        // insert returns null when the row is refused (a provider that refuses setting _data
        // throws instead), and the scan only runs on success.
        val uri = try {
            contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
        } catch (e: IllegalArgumentException) {
            null
        }
        Log.i("GalleryUtil", "addVideoToGallery: uri = $uri")
        if (uri != null) {
            // With null MIME types and a null callback, the scanner works out the type itself and
            // does not report back to the caller.
            MediaScannerConnection.scanFile(context, arrayOf(videoPath), null, null)
        }
    }

    private fun getVideoMimeType(filePath: String): String {
        val extension = MimeTypeMap.getFileExtensionFromUrl(filePath)
        // The type comes from the path's extension. A file with no extension or an unknown one is
        // registered as video/mp4.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: "video/mp4"
    }

    private fun saveThumbnail(context: Context, bitmap: Bitmap): String {
        // The thumbnail is always written to thumbnail.jpg in filesDir at full JPEG quality. The
        // method returns its absolute path, or an empty string when opening or compressing throws.
        val file = File(context.filesDir, "thumbnail.jpg")
        val fos: FileOutputStream
        try {
            fos = FileOutputStream(file)
        } catch (e: IOException) {
            e.printStackTrace()
            return ""
        }
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            return file.absolutePath
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            fos.close()
        }
        return ""
    }

}
