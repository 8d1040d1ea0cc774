/*
 * Returns the push registration ID for the application context to callers of IJPushService.
 */
package com.evrinix.spokenstar

import cn.jpush.android.api.JPushInterface

import com.ixvimex.commonbridge.service.IJPushService

import io.keyss.library.common.utils.ApplicationUtil

class JPushServiceImpl : IJPushService {
    override fun getRegistrationID(): String {
        return JPushInterface.getRegistrationID(ApplicationUtil.getApplication())
    }
}
