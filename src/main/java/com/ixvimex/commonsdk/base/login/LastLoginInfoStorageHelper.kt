/*
 * Stores the account and login method of the last login in MMKV, and opens a login screen based on
 * the stored method. saveLastLoginInfo checks the stored account through getLastLoginInfo.
 * startLoginActivity picks its route through getLastLoginType.
 */
package com.ixvimex.commonsdk.base.login

import com.alibaba.android.arouter.launcher.ARouter
import com.ixvimex.commonsdk.base.utils.MmkvUtil

private const val LastLoginedInfoKey = "lastlogininfo"
private const val LastLoginedTypeKey = "last_login_type"

/**
 * 保存最后一次登录的用户信息
 */
fun saveLastLoginInfo(account: String, password: String? = null) {
    // 如果此次登录信息与上次相同，则不做存储
    if (password == null) {
        val lastLoginInfo = getLastLoginInfo()
        // When no password is given and the stored entry has the same account, the entry is left
        // as it is, so a password saved by an earlier login is kept. Passing a password always
        // overwrites the entry.
        if (lastLoginInfo?.accountName == account) {
            return
        }
    }

    MmkvUtil.put(LastLoginedInfoKey, LoginedInfo(account, password), true)
}

/**
 * 获取最后一次登录的用户信息
 */
fun getLastLoginInfo(): LoginedInfo? {
    val mmkv = MmkvUtil.getMMKV(true)
    return mmkv.decodeParcelable(LastLoginedInfoKey, LoginedInfo::class.java)
}

/**
 * 保存最后一次登录的方式
 * @param type Int 登录方式，1为密码登录
 */
fun saveLastLoginType(type: Int) {
    MmkvUtil.put(LastLoginedTypeKey, type, true)
}

/**
 * 获取最后一次登录的方式
 * @return Int 登录方式，默认为0
 */
fun getLastLoginType(): Int {
    return MmkvUtil.getInt(LastLoginedTypeKey, true, 0)
}

/**
 * 跳转上次登录的Activity
 */
fun startLoginActivity() {
    val path =
        when (getLastLoginType()) {
            1 -> "/login/password"
            else -> "/login/sms"
        }
    ARouter.getInstance().build(path).navigation()
}
