package com.ixvimex.module_picture_book.activity

import kotlin.jvm.internal.Ref

/**
 * true while submitting has not been accepted yet.
 */
private class CheckUploadingBeforeSubmitPredicate(
  private val accepted: Ref.BooleanRef
) : (Long) -> Boolean {
  /**
   * The Long argument is ignored; only the shared accepted flag decides.
   */
  override fun invoke(it: Long) = !accepted.element
}
