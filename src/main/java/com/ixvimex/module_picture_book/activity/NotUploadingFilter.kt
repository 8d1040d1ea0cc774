/*
 * The result depends only on the shared flag and never on the tick value.
 */
package com.ixvimex.module_picture_book.activity

import kotlin.jvm.internal.Ref

// 在accepted置为true之前放行每一次计时
private class NotUploadingFilter(private val accepted: Ref.BooleanRef) : Function1<Long, Boolean> {
  override fun invoke(it: Long) = !accepted.element
}
