/*
 * Callback base that reports download progress as a percent with its task, and failures.
 */
package com.ixvimex.module_picture_book.util

import com.liulishuo.okdownload.DownloadTask

abstract class DownloadListenerAdapter {

    /**
     * 执行下载回调
     */
    abstract fun onBunchUpdate(percent: Int, task: DownloadTask)

    abstract fun onFailed(throwable: Throwable)
}
