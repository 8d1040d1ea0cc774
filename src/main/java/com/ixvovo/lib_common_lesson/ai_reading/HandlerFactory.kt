/*
 * Each invocation creates a new Handler on the calling thread's Looper.
 */
package com.ixvovo.lib_common_lesson.ai_reading

import android.os.Handler

internal object HandlerFactory : () -> Handler {
    override fun invoke(): Handler = Handler()
}
