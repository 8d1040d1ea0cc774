package com.ixvimex.commonsdk.base.login

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * @param accountName 账号
 * @param password 密码（如果是短信登录则无）
 */
@Parcelize
data class LoginedInfo(val accountName: String, val password: String? = null) : Parcelable
