/*
 * Caches the login info and user profile in memory and writes every change through to MMKV. After
 * a restart, the first read of a property loads it back from storage. init should run at startup
 * before the getters are used. It records the first version code, migrates old SharedPreferences
 * data when the last recorded version is below 38900, then stores the current version code. The
 * save and clear methods all go through the property setters.
 */
package com.ixvimex.module_login.util

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.ixvimex.commonbridge.base.CommonConstant
import com.ixvimex.commonsdk.base.utils.MmkvUtil
import com.ixvimex.module_login.LoginInfo
import com.ixvimex.module_login.bean.UserInfo

object UserRepository {
    private const val UID_DEFAULT = 0L
    private const val VERSION_CODE_38900 = 38900L
    private const val IS_MIGRATED_38900 = "IS_MIGRATED_38900"
    private const val USER_INFO = "USER_INFO"
    private const val LOGIN_INFO = "LOGIN_INFO"
    private const val LAST_APP_VERSION_CODE = "LAST_APP_VERSION_CODE"
    private const val FIRST_APP_VERSION_CODE = "FIRST_APP_VERSION_CODE"

    var userInfo: UserInfo? = null
        get() {
            // Loads from storage only while the cache is empty and the key exists, so after a null
            // is set the key is gone and reads stay null.
            if (field == null && MmkvUtil.containsKey(USER_INFO, true)) {
                field = MmkvUtil.getMMKV(true).decodeParcelable<UserInfo>(USER_INFO, UserInfo::class.java)
            }
            return field
        }
        set(value) {
            field = value
            // Null removes the key rather than storing a value, which keeps the getter from
            // reloading a stale record.
            if (value == null)
                MmkvUtil.removeKey(USER_INFO, true)
            else
                MmkvUtil.put(USER_INFO, value, true)
        }
    private var loginInfo: LoginInfo? = null
        get() {
            if (field == null && MmkvUtil.containsKey(LOGIN_INFO, true)) {
                field = MmkvUtil.getMMKV(true).decodeParcelable<LoginInfo>(LOGIN_INFO, LoginInfo::class.java)
            }
            return field
        }
        set(value) {
            field = value
            if (value == null)
                MmkvUtil.removeKey(LOGIN_INFO, true)
            else
                MmkvUtil.put(LOGIN_INFO, value, true)
        }

    fun init(context: Context) {
        // Written only when absent, so it keeps the version code of the first run.
        if (!MmkvUtil.containsKey(FIRST_APP_VERSION_CODE, true)) {
            MmkvUtil.put(FIRST_APP_VERSION_CODE, CommonConstant.VERSION_CODE, true)
        }

        // A missing key reads as 0, so a fresh install takes the migration path; for example, a
        // stored 38000 migrates and 38900 does not.
        val lastAppVersionCode = MmkvUtil.getLong(LAST_APP_VERSION_CODE, true, 0L)
        Log.d("UserRepository", "lastAppVersionCode: $lastAppVersionCode")
        if (lastAppVersionCode < VERSION_CODE_38900) {
            migrateFromBelow38900(context)
        }
        if (lastAppVersionCode != CommonConstant.VERSION_CODE) {
            MmkvUtil.put(LAST_APP_VERSION_CODE, CommonConstant.VERSION_CODE, true)
        }
    }

    /**
     * 从38900以下的老版本进行数据迁移
     */
    private fun migrateFromBelow38900(context: Context) {
        val isMigrated38900 = MmkvUtil.getBoolean(IS_MIGRATED_38900, true, false)
        Log.d("UserRepository", "migrateFromBelow38900, isMigrated38900: $isMigrated38900")
        // The flag stops a second migration if this is reached again.
        if (isMigrated38900) return

        UserPrefsOld.init(context.applicationContext.getSharedPreferences(("application_config"), Context.MODE_PRIVATE))
        val uid = UserPrefsOld.getInstance().uid
        val token = UserPrefsOld.getInstance().accessToken
        val userInfo = UserPrefsOld.getInstance().userInfo
        // 日志中不输出token明文
        val maskedToken = if (TextUtils.isEmpty(token)) "" else "***"
        Log.i("UserRepository", "migrateFromBelow38900(Old Data): UID=$uid, TOKEN=$maskedToken, INFO=$userInfo")
        // Old data is copied only when all three values are usable; otherwise nothing is copied,
        // yet the flag below is still set.
        if (uid > 0 && !TextUtils.isEmpty(token) && userInfo != null) {
            loginInfo = LoginInfo(uid, token)
            this.userInfo = userInfo
        }
        Log.i("UserRepository", "migrateFromBelow38900(New Data): $loginInfo, ${this.userInfo}")
        MmkvUtil.put(IS_MIGRATED_38900, true, true)
    }

    fun getUID(): Long {
        // Falls back to 0 when no login info is cached or stored.
        return loginInfo?.uid ?: UID_DEFAULT
    }

    fun getToken(): String {
        return loginInfo?.token ?: ""
    }

    fun saveUserInfo(user: UserInfo?) {
        userInfo = user
    }

    fun saveLoginInfo(loginInfo: LoginInfo?, account: String?) {
        this.loginInfo = loginInfo
    }

    fun clearLoginInfo() {
        loginInfo = null
    }

    fun clearUserInfo() {
        userInfo = null
    }

}
