/*
 * Reads the user id from the user-info service anew on every invocation.
 */
package com.ixvovo.lib_common_lesson.ai_reading

import com.ixvimex.commonbridge.components.ComponentServiceFactory

internal object UserIdProvider : () -> String {
    override fun invoke(): String {
        // 直接调用service拿到userid
        return ComponentServiceFactory.getInstanceNul().getUserInfoService().getUserId()
    }
}
