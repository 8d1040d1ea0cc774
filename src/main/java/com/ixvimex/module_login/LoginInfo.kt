package com.ixvimex.module_login

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The session that a login returns (data of auth/login.json): the user's id, which goes in the
 * uuid header, and the token; wechatUserInfoId when a WeChat account still has to be bound.
 */
@Parcelize
data class LoginInfo(val uid: Long = 0, val token: String = "", val wechatUserInfoId: String? = null) : Parcelable
