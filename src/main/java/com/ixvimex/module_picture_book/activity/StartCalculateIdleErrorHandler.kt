package com.ixvimex.module_picture_book.activity

/**
 * error is ignored
 */
private object StartCalculateIdleErrorHandler : (Throwable) -> Unit {
  /**
   * Every Throwable is dropped here without logging or rethrowing.
   */
  override fun invoke(e: Throwable) {
    // nothing
  }
}
