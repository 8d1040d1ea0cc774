/*
 * Handles JPush broadcasts by action: every action is logged, and two lead to further work. A
 * custom message has the time key read from its JSON extra, then handleUserMsg posts a
 * notification with the launcher icon and default sound and rebroadcasts the original extras as
 * Constants.Action.ACTION_RECEIVER_PUSH_SUCCESS. A change to connected asks ResetAliasHelper to
 * bind the logged-in user's alias.
 */
package com.evrinix.spokenstar.ququ.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.NotificationCompat;

import cn.jpush.android.api.JPushInterface;

import com.base.util.AppLog;
import com.base.util.BroadCastReceiverUtil;
import com.evrinix.spokenstar.Constants;
import com.evrinix.spokenstar.R;

public class JPushReceiver extends BroadcastReceiver {
    private String TAG = JPushReceiver.class.getSimpleName();

    //Notification 使用
    public NotificationManager mNotificationManager;
    /**
     * Id for the next notification; it grows by one per post, since a repeated id would replace
     * the shown notification rather than add one.
     */
    private int notifyId = 0;

    /**
     * Made on the first connected event and reused by later ones on this receiver instance.
     */
    private ResetAliasHelper resetAliasHelper;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        AppLog.d(TAG, "onReceive:" + intent.getAction());

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String jpushId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            AppLog.d(TAG, "ACTION_REGISTRATION_ID.. jpushId:" + jpushId);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            String extraStr = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            String from = bundle.getString(JPushInterface.EXTRA_EXTRA);
            AppLog.d(TAG, "ACTION_MESSAGE_RECEIVED..userMsg:" + extraStr + ",extraStr:" + from);

            // Yields 0 when the extra is not JSON or has no numeric time field.
            long time = PushMsgParseHelper.parseLongFromExtra(from,PushMsgParseHelper.KEY_TIME);
            //发生消息接收通知
            handleUserMsg(context, extraStr, time, bundle);

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            AppLog.d(TAG, "ACTION_NOTIFICATION_RECEIVED..");

            String extraStr = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            String from = bundle.getString(JPushInterface.EXTRA_EXTRA);
            AppLog.d(TAG, "ACTION_MESSAGE_RECEIVED..userMsg:" + extraStr + ",extraStr:" + from);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            AppLog.d(TAG, "ACTION_NOTIFICATION_OPENED..");

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            String toast = "ACTION_RICHPUSH_CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA);
            AppLog.d(TAG, toast);

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            boolean isConnected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            AppLog.d(TAG, "ACTION_CONNECTION_CHANGE, connected:" + isConnected);
            // Only a reconnect triggers the alias check; a disconnect is just logged.
            if(isConnected){

                if(resetAliasHelper == null){
                    resetAliasHelper = new ResetAliasHelper();
                }
                resetAliasHelper.reSetAlais();

            }
        } else {
            AppLog.d(TAG, "Unhandled intent:" + intent.getAction());
        }
    }

    private void sendUserMsgBroadcast(Context context,Bundle bundle){
        BroadCastReceiverUtil.sendBroadcast(context, Constants.Action.ACTION_RECEIVER_PUSH_SUCCESS,bundle);
    }

    public void handleUserMsg(Context context,String userMsg,long time, Bundle bundle) {

            if (mNotificationManager == null)
                mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Channels are required from Android O; the id and name are both the class simple
                // name, and creating an existing id again does not add a second channel.
                mNotificationManager.createNotificationChannel(new NotificationChannel(TAG, TAG, NotificationManager.IMPORTANCE_DEFAULT));
            }
            // The channel id passed here must match the one created above, or on Android O and
            // later the notification is not shown.
            Notification notification = new NotificationCompat.Builder(context, TAG)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .build();
            notification.defaults = Notification.DEFAULT_SOUND;
            mNotificationManager.notify(notifyId++, notification);

            // Listeners receive the full push extras, not just the parsed message.
            sendUserMsgBroadcast(context,bundle);
    }


}
