/*
 * Supplies the logged-in user's details to other modules through IUserInfoService. Each getter
 * reads UserPrefs at the time of the call, so this class caches nothing.
 */
package com.ixvimex.modulel_mine.bradge

import com.ixvimex.commonbridge.service.IUserInfoService
import com.ixvimex.module_login.util.UserPrefs

/*
 *describe:提供一些我的模块的用户信息
 */
class MineUserInfoService : IUserInfoService {

    override fun getUserEnglishName(): String {
        // If no user info or English name is stored, this returns an empty string. The name and
        // head getters follow the same rule.
        return UserPrefs.getInstance().userInfo?.englishName ?: ""
    }

    override fun getUserId(): String {
        return UserPrefs.getInstance().userInfo?.id.toString()
    }

    override fun getUserName(): String {
        return UserPrefs.getInstance().userInfo?.name ?: ""
    }

    override fun getUserHead(): String {
        return UserPrefs.getInstance().userInfo?.imageUrl ?: ""
    }

    override fun getUUID(): Long {
        return UserPrefs.getInstance().getUID()
    }

    override fun getToken(): String {
        return UserPrefs.getInstance().getToken()
    }

    override fun getHour(): Int {
        // Returns 0 when no user info is stored.
        return UserPrefs.getInstance().userInfo?.classHour ?: 0
    }
}
