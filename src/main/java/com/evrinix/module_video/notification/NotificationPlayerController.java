/*
 * Builds the listening player's notification each time it is asked for one. getBuilder creates a
 * low-importance channel on Android 8 and later, and takes the play or pause label and the ongoing
 * flag from the state string. It attaches the media session token so that the system shows
 * media-style controls. afterNotify does nothing.
 */
package com.evrinix.module_video.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;

import androidx.core.app.NotificationCompat;

import com.evrinix.module_video.MusicServiceManager;
import com.evrinix.module_video.R;
import com.evrinix.module_video.remotecontrol.RemoteControlReceiver;
import com.telrilio.player.Media;

/**
 * 听力播放通知：标题为当前音频名，上一首/播放暂停/下一首按钮以媒体键广播交给 RemoteControlReceiver。
 */
public class NotificationPlayerController implements NotificationAgent {

    private static final String CHANNEL_ID = "extension_listening";

    @Override
    public void afterNotify() {
    }

    @Override
    public NotificationCompat.Builder getBuilder(Context context, MusicServiceManager manager, String state, Media media) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists only updates its name, so this can run on
            // every build.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        // Only the exact string PLAYING counts as playing; any other state, null included, shows
        // the play label and leaves the notification dismissible.
        boolean playing = "PLAYING".equals(state);
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(media.getMediaName())
                .setOnlyAlertOnce(true)
                .setOngoing(playing)
                .addAction(0, "上一首", mediaButton(context, KeyEvent.KEYCODE_MEDIA_PREVIOUS))
                .addAction(0, playing ? "暂停" : "播放", mediaButton(context, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE))
                .addAction(0, "下一首", mediaButton(context, KeyEvent.KEYCODE_MEDIA_NEXT))
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                        .setMediaSession(manager.getMediaSessionHelper().getMediaSessionCompat().getSessionToken())
                        .setShowActionsInCompactView(0, 1, 2));
    }

    private static PendingIntent mediaButton(Context context, int keyCode) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON).setClass(context, RemoteControlReceiver.class)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        // The key code doubles as the request code, so each button gets its own PendingIntent;
        // with one shared code, FLAG_UPDATE_CURRENT would make every button send the last key.
        // FLAG_IMMUTABLE is required when targeting Android 12 and later.
        return PendingIntent.getBroadcast(context, keyCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
