/*
 * Holds one account's id, name and password, and checks whether all three are present.
 */
package com.ixvimex.module_main.bean

import android.text.TextUtils

/**
 * 阅读蛋账号
 */
data class ReadingEggsAccount(val arId: Int?, val account: String?, val password: String?) {
    /**
     * True only when arId is non-null and account and password are both non-null and non-empty.
     */
    val isValid: Boolean
        get() = arId != null && !TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)
}
