/*
 * A bound Android service that owns a music PlayerManager and can move itself into and out of the
 * foreground. Clients bind, get the service instance through PlayBinder, and reach the player
 * through mPlayerManager. The inForeground flag is changed only by runAsForeground and
 * endForeground, so repeated calls to either do nothing. The same flag decides in onTaskRemoved
 * whether removing the task stops the service, and onDestroy releases the player.
 */
package com.evrinix.module_video

import android.app.Notification
import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.util.Log

import com.telrilio.player.MediaContentType
import com.telrilio.player.SimplePlayer
import com.telrilio.player.extra.PlayerManager

class MusicService : Service() {
    val TAG = javaClass.name
    protected var inForeground: Boolean = false

    /**
     * Created on first access, and onDestroy always touches it, so destroying a service whose
     * player was never used still creates a player and then releases it.
     */
    val mPlayerManager: PlayerManager by lazy {
        PlayerManager(SimplePlayer(applicationContext, MediaContentType.MUSIC, true))
    }

    private val mBinder: PlayBinder by lazy {
        PlayBinder()
    }

    override fun onCreate() {
        super.onCreate()
        Log.d(TAG, "onCreate")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d(TAG, "onStartCommand")
        // With START_NOT_STICKY the system does not recreate the service after killing it.
        return START_NOT_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent) {
        // A foreground service keeps playing after its task is swiped away; otherwise the service
        // is stopped and the player is released when it is destroyed.
        if (!inForeground)
            stopSelf()
    }

    override fun onDestroy() {
        mPlayerManager.release()
        super.onDestroy()
    }

    fun stop() {
        stopSelf()
    }

    fun runAsForeground(notificationId: Int, notification: Notification) {
        if (!inForeground) {
            inForeground = true
            startForeground(notificationId, notification)
        }
    }

    fun endForeground(dismissNotification: Boolean) {
        if (inForeground) {
            inForeground = false
            stopForeground(dismissNotification)
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return mBinder
    }

    inner class PlayBinder : Binder() {
        fun getService(): MusicService {
            return this@MusicService
        }
    }
}
