// Turns the content Uri that a file picker returns into the path of a file that can be read.
package com.ixvimex.commonsdk.base.webview_;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The file behind the Uri is used where its path is known and readable; otherwise the content is
 * copied into the app's cache ("webview_upload") and that copy's path is returned.
 */
public class MediaUtility {

    private static final String TAG = "MediaUtility";

    /**
     * Never null for a non-null uri: when the content can't be read at all, the Uri's own path is
     * returned, which names no existing file.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String path = null;
        try {
            // A runtime failure while resolving is only logged. It counts as an unknown path, so
            // the copy below still gets its chance.
            path = findPath(context, uri);
        } catch (RuntimeException e) {
            Log.w(TAG, "getPath: " + uri, e);
        }
        // A found path is kept only if the file can be read now. One naming a missing or
        // unreadable file falls through to copying.
        if (path != null && new File(path).canRead()) {
            return path;
        }
        // Copying reads through the ContentResolver, so it does not depend on any path having been
        // found.
        String copy = copyToCache(context, uri);
        if (copy != null) {
            return copy;
        }
        return path != null ? path : (uri.getPath() != null ? uri.getPath() : "");
    }

    private static String findPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Any other scheme has no path here, which leaves getPath to try copying.
        if (!ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        // The document id is decoded by provider authority. Unknown providers give null.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // "primary:DCIM/a.jpg"
                String[] split = docId.split(":", 2);
                // With a split limit of 2, any further colons stay in the path part. Only the
                // primary volume maps to a directory, and any other volume id gives null.
                if (split.length == 2 && "primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return null;
            }
            if ("com.android.providers.downloads.documents".equals(authority)) {
                // A "raw:" id holds an absolute path after the prefix. For example,
                // raw:/storage/emulated/0/Download/a.pdf gives /storage/emulated/0/Download/a.pdf.
                if (docId.startsWith("raw:")) {
                    return docId.substring("raw:".length());
                }
                // Otherwise the id is a numeric row in the public downloads table. A non-numeric
                // id gives null instead of an exception.
                try {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return queryData(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            if ("com.android.providers.media.documents".equals(authority)) {
                // "image:42"
                String[] split = docId.split(":", 2);
                // An id without a colon names no media type.
                if (split.length != 2) {
                    return null;
                }
                Uri contentUri;
                // Only the image, video and audio types map to a MediaStore table.
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    return null;
                }
                // The part after the colon is matched against _ID as a selection argument, so
                // "image:42" queries row 42 of the images table.
                return queryData(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
            }
            return null;
        }
        // Other content Uris are asked for their DATA column directly.
        return queryData(context, uri, null, null);
    }

    @SuppressWarnings("deprecation")
    private static String queryData(Context context, Uri uri, String selection, String[] selectionArgs) {
        // DATA holds a file path. If a provider lacks the column, has no row or refuses the query,
        // this returns null instead of throwing.
        String column = MediaStore.MediaColumns.DATA;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                // getColumnIndex gives -1 when the provider leaves the column out.
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            // the provider has no such column or refuses the query
        } finally {
            // Runs on every exit, including the return of a found value.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        File dir = new File(context.getCacheDir(), "webview_upload");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // The millisecond prefix keeps apart two copies with the same display name, for example
        // 1714525500000_a.jpg.
        File target = new File(dir, System.currentTimeMillis() + "_" + displayName(context, uri));
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // openInputStream can return null when the provider has no content.
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Returned inside try, so the finally block closes both streams before the caller gets
            // the path.
            return target.getAbsolutePath();
        } catch (Exception e) {
            Log.w(TAG, "copyToCache: " + uri, e);
            // A copy that failed partway leaves no partial file.
            target.delete();
            return null;
        } finally {
            // Each stream is closed separately, so a failure on one does not skip the other. A
            // null out, left when opening failed, is accepted.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static String displayName(Context context, Uri uri) {
        String name = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0) {
                    name = cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            // no display name
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The name falls back in order: the display name, then the last path segment, then "file".
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment();
        }
        if (TextUtils.isEmpty(name)) {
            name = "file";
        }
        // A name is never a path here.
        return name.replace('/', '_');
    }

    /**
     * Accepts null, so callers can close streams that were never opened.
     */
    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
                // nothing to do
            }
        }
    }
}
