package com.ixvimex.module_picture_book.activity

import android.util.Log
import io.reactivex.disposables.Disposable

/**
 * Error path for content loading: it disposes the progress indicator first, then closes the
 * activity with the error message.
 */
private class ProgressErrorHandler(
    private val progressDisposable: Disposable,
    private val activity: PicbookContentActivity
) : (Throwable) -> Unit {
  override fun invoke(e: Throwable) {
    // fail to get picture book content, dispose
    // indicator and return
    progressDisposable.dispose()
    Log.e("PicbookContentActivity", "获取绘本内容错误", e)
    activity.errorReturnFinish("获取绘本内容错误: ${e.message}")
  }
}
