/*
 * Creates a new Handler on each call, tied to the calling thread's Looper.
 */
package com.ixvovo.lib_common_lesson.ai_reading

import android.os.Handler

object RecordHandlerFactory : () -> Handler {
    override fun invoke(): Handler {
        return Handler()
    }
}
