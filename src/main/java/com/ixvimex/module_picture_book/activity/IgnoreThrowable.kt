/*
 * An error callback that accepts any Throwable and does nothing.
 */
package com.ixvimex.module_picture_book.activity

private object IgnoreThrowable : Function1<Throwable, Unit> {
  override fun invoke(e: Throwable) {}
}
