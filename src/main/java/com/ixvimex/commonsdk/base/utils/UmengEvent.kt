/*
 * Sends a custom analytics event with string parameters to Umeng's MobclickAgent, and defines one
 * event id constant.
 */
package com.ixvimex.commonsdk.base.utils

import android.content.Context
import com.umeng.analytics.MobclickAgent

const val SINGSOUNDERROR = "SingSoundError"

/**
 * 上传友盟自定义事件
 */
fun uploadEvent(
    context: Context, eventId: String,
    paramMap: Map<String, String>
) {
    MobclickAgent.onEventObject(context, eventId, paramMap)
}
