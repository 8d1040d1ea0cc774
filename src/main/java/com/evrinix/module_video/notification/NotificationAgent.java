/*
 * Contract for objects that build the playback notification for a media item and apply final
 * settings in afterNotify before it is sent.
 */
package com.evrinix.module_video.notification;

import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.telrilio.player.Media;
import com.evrinix.module_video.MusicServiceManager;

public interface NotificationAgent {

    /**
     * 發通知前的最後設置
     */
    void afterNotify();

    NotificationCompat.Builder getBuilder(Context context, MusicServiceManager manager, String title, Media oMedia);
}
