/*
 * Receives push SDK callbacks and only logs them. An opened notification is logged as is. A
 * command result is always logged at error level, and for command 10000 the token and platform
 * code are read from its extras. The platform code is then mapped to a label before both are
 * logged.
 */
package com.evrinix.spokenstar.receiver;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

public class PushReceiver extends JPushMessageReceiver {

    private static final String TAG = "JPushReceiver";

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        Log.d(TAG, "onNotifyMessageOpened: " + message);
    }


    @Override
    public void onCommandResult(Context context, CmdMessage msg) {
        Log.e(TAG, "[onCommandResult]" + msg);

        // 获取品牌 Token 相关的 command 内容（cmd 10000）
        if (msg != null && msg.cmd == 10000) {
            // Without extras, nothing beyond the first log line is written.
            if (msg.extra != null) {
                String regId = msg.extra.getString("token");
                int platform = msg.extra.getInt("platform");
                // Any platform code the switch does not match, such as 0 or 9, keeps this fallback
                // label.
                String platFormStr = "unkown";
                switch (platform) {
                    case 1:
                        platFormStr = "小米";
                        break;
                    case 2:
                        platFormStr = "华为";
                        break;
                    case 3:
                        platFormStr = "魅族";
                        break;
                    case 4:
                        platFormStr = "OPPO";
                        break;
                    case 5:
                        platFormStr = "VIVO";
                        break;
                    case 6:
                        platFormStr = "ASUS";
                        break;
                    case 7:
                        platFormStr = "荣耀";
                        break;
                    case 8:
                        platFormStr = "FCM";
                        break;
                }
                // For example, a result with platform 4 logs the label from case 4 followed by the
                // token text.
                Log.e(TAG, "获取到" + platFormStr + "的 token:" + regId);
            }
        }
    }

}
