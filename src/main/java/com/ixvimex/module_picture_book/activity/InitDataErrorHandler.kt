/*
 * Handles a failed content load: disposes the progress subscription, logs the error, then makes
 * the activity finish with a message that includes it.
 */
package com.ixvimex.module_picture_book.activity

import android.util.Log
import io.reactivex.disposables.Disposable

private class InitDataErrorHandler(
    private val progressDisposable: Disposable,
    private val activity: ModulePicbookContentActivity
) : Function1<Throwable, Unit> {
  override fun invoke(e: Throwable) {
    progressDisposable.dispose()
    Log.e("ModulePicbookContentActivity", "获取绘本内容错误", e)
    activity.errorReturnFinish("获取绘本内容错误: ${e.message}")
  }
}
