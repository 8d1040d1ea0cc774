/*
 * Downloads a URL synchronously into a file with HttpURLConnection and reports percent progress,
 * and keeps a lazily created singleton that can stop an okdownload DownloadContext. The
 * companion's download helper needs no instance: it checks inputs, resolves the target file and
 * streams the body through a 256 KiB buffer. It returns a Boolean instead of throwing. An
 * extension on DownloadTask.Builder limits the connection count on newer Android versions.
 */
package com.ixvimex.module_picture_book.util

import android.os.Build
import android.util.Log
import com.liulishuo.okdownload.DownloadContext
import com.liulishuo.okdownload.DownloadTask
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

class Downloader private constructor(){
    private var mDownloadContext: DownloadContext? = null
    private val PROCESS_CB_INTERVAL = 500

    companion object {
        private var instance: Downloader? = null
            get() {
                if (field == null) {
                    field = Downloader()
                }
                return field
            }

        @Synchronized
        fun get(): Downloader {
            return instance!!
        }

        /**
         * Blocks the calling thread for the whole transfer. It returns false for a blank URL, an
         * existing file without overwrite, a failed delete, a non-200 response, zero length or any
         * exception.
         */
        fun syncDownloadAnything(
            url: String,
            dir: String,
            name: String? = null,
            overwrite: Boolean = false,
            progress: ((percent: Int) -> Unit)? = null
        ): Boolean {
            if (url.isBlank()) {
                Log.w("Downloader", "url为空")
                return false
            }
            // Without a name, the text after the last slash is used, so /a/b.mp3 gives b.mp3; a
            // URL with no slash becomes the whole name.
            val fileName = if (name.isNullOrBlank()) url.substringAfterLast('/', url) else name
            Log.d("Downloader", "fileName=${fileName}")
            val file = File(dir, fileName)
            if (file.exists()) {
                if (overwrite) {
                    if (!file.delete()) {
                        Log.w("Downloader", "删除需要覆盖的文件失败：${file.absolutePath}")
                        return false
                    }
                } else {
                    Log.w("Downloader", "${file.absolutePath}已存在")
                    return false
                }
            }

            var bis: BufferedInputStream? = null
            var bos: BufferedOutputStream? = null

            try {
                val connect = URL(url).openConnection() as HttpURLConnection
                connect.connectTimeout = 5000
                connect.readTimeout = 30000
                if (connect.responseCode == HttpURLConnection.HTTP_OK) {
                    val bsize = 256 * 1024
                    val buffer = ByteArray(bsize)

                    var len=0

                    // contentLength is -1 when no length is sent; that passes this check, and
                    // progress is then never reported.
                    val total = connect.contentLength.toDouble()
                    if (total == 0.0) {
                        Log.w("Downloader", "资源长度为0")
                        return false
                    }

                    bis = BufferedInputStream(connect.inputStream)
                    bos = BufferedOutputStream(FileOutputStream(file))

                    var downloaded = 0L

                    while (true) {
                        len = bis.read(buffer)
                        if (len == -1) {
                            break
                        }
                        downloaded += len
                        bos.write(buffer, 0, len)
                        // Example: 131072 bytes of a 262144-byte total gives 50.
                        val percent = (downloaded / total * 100).toInt()
                        if (total > 0) progress?.invoke(percent)
                        Log.v("Downloader", "downloaded: $downloaded of $total, percent=$percent")
                    }
                    bos.flush()
                } else {
                    Log.w("Downloader", "responseCode=${connect.responseCode}")
                    return false
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // The output stream exists only after the file was opened, so only then is the
                // partial file removed.
                if (bos != null) file.delete()
                return false
            }finally {
                //关闭流
                try {
                    bis?.close()
                    bos?.close()
                } catch (e: Exception) {
                   e.printStackTrace()
                }
            }

            return true
        }
    }

    fun stop() {
        mDownloadContext?.stop()
    }



}


//fixed issues about android 10
fun DownloadTask.Builder.fixConnectionError(): DownloadTask.Builder {
    // From API 29 (Android 10) onward the task is limited to a single connection.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        setConnectionCount(1)
    }
    return this
}
