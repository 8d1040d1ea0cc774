/*
 * Reads the current user ID from the user info service on every call instead of caching it.
 */
package com.ixvovo.lib_common_lesson.ai_reading

import com.ixvimex.commonbridge.components.ComponentServiceFactory

object UidProvider : () -> String {
    override fun invoke(): String {
        return ComponentServiceFactory.getInstanceNul().userInfoService.getUserId()
    }
}
