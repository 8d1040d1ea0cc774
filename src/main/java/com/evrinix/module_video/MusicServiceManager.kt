/*
 * Singleton that starts and binds the music playback service, then relays what its player does to
 * registered listeners, the media session, the notification and a headphone-unplug receiver.
 * Callers start and bind the service; once onServiceConnected stores mMusicService, bind listeners
 * get the player manager, remote control starts and a player event listener is attached. Each
 * player state change then updates session metadata and the notification, registers or unregisters
 * the unplug receiver, and finally reaches state listeners. Every player call goes through
 * mMusicService with safe calls, so initStudyProgressManager, dispatch and the session callbacks
 * do nothing until the connection has arrived. release tears all of this down in a fixed order.
 */
package com.evrinix.module_video

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.media.AudioManager
import android.os.Build
import android.os.IBinder
import android.support.v4.media.session.MediaSessionCompat
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import com.telrilio.parent.study.listening.music.listener.MusicServiceBindStateListener
import com.telrilio.player.Media
import com.telrilio.player.PlayerEventListenerAdapter
import com.telrilio.player.extra.PlayMode
import com.telrilio.player.extra.PlayerManager
import com.ixvimex.commonsdk.base.BaseApplication
import com.evrinix.module_video.audionoisy.NoisyBroadcastReceiver
import com.evrinix.module_video.audionoisy.registerNoisyReceiver
import com.evrinix.module_video.audionoisy.unregisterNoisyReceiver
import com.evrinix.module_video.bean.Audio
import com.evrinix.module_video.bean.BaseMedia
import com.evrinix.module_video.listener.MusicPlayerStateListener
import com.evrinix.module_video.notification.NotificationAgent
import com.evrinix.module_video.notification.NotificationPlayerController
import com.evrinix.module_video.remotecontrol.MediaSessionHelper

/**
 * A static object that keeps a reference to the bound Service instance is flagged by lint, and the
 * annotation silences that warning.
 */
@SuppressLint("StaticFieldLeak")
object MusicServiceManager {
    val TAG = MusicServiceManager::class.java.name

    /**
     * Set only in onServiceConnected and cleared by unbindPlayService and release; it stays null
     * between the bind request and the asynchronous connection callback.
     */
    var mMusicService: MusicService? = null

    /**
     * Built on first use, which is the first notification update.
     */
    val mNotificationAgent: NotificationAgent by lazy {
        NotificationPlayerController()
    }

    /**
     * A set, so adding a listener already present (by equals) does not deliver its callbacks
     * twice.
     */
    var mMusicServiceBindStateListeners: MutableSet<MusicServiceBindStateListener> =
        mutableSetOf()

    /**
     * Fed from two sources: the player event listener attached on connection and the media
     * contract installed by initMediaContract.
     */
    var mMusicPlayerStateListeners: MutableSet<MusicPlayerStateListener> =
        mutableSetOf()

    /**
     * 是否绑定了service
     */
    private var isMusicServiceBound = false

    /**
     * The same instance must be passed to unbindService that was passed to bindService, which is
     * why it is held in a field.
     */
    private val mServiceBinderConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            Log.d(TAG, "onServiceConnected $name")
            // The cast assumes the binder is the service's PlayBinder; any other binder type
            // throws ClassCastException here.
            mMusicService = (service as MusicService.PlayBinder).getService()

            // Bind listeners are told before remote control starts and before the player event
            // listener is attached, so they can already use the manager.
            mMusicServiceBindStateListeners.forEach { listener ->
                listener.onConnected(mMusicService!!.mPlayerManager)
            }
            //初始化远程控制
            mediaSessionHelper.startRemoteControl()

            // A new event listener is added on each connection callback.
            mMusicService?.mPlayerManager?.getSimplePlayer()
                ?.addPlayerEventListener(object : PlayerEventListenerAdapter() {
                    override fun onPlayerError(error: Exception) {
                        super.onPlayerError(error)
                        mMusicPlayerStateListeners.forEach { listener ->
                            listener.onPlayerError(error)
                        }
                    }

                    override fun onPlayerStateChanged(playerState: String) {
                        Log.d(TAG, "onPlayerStateChanged playerState=$playerState")
                        super.onPlayerStateChanged(playerState)
                        mediaSessionHelper.changeMediaSessionMetadata(playerState)
                        //通知栏改变
                        notification(playerState)
                        // The receiver is held only while PLAYING; any other state, for example
                        // PAUSE or ENDED, unregisters it.
                        if (playerState == "PLAYING") {
                            //注册监听耳机拔出
                            mNoisyReceiver.registerNoisyReceiver()
                        } else {
                            mNoisyReceiver.unregisterNoisyReceiver()
                        }
                        when (playerState) {
                            "ENDED" -> {
                            }
                            "PLAYING" -> {
                            }
                            "PAUSE" -> {
                            }
                            "IDLE" -> {
                            }
                        }
                        // State listeners run last, after the media session and notification
                        // already reflect playerState.
                        mMusicPlayerStateListeners.forEach { listener ->
                            listener.onStateChanged(playerState)
                        }
                    }

                    override fun onComplete() {
                        super.onComplete()
                    }

                })
        }

        // Recovers by starting the service again and requesting a new bind, which leads to a fresh
        // onServiceConnected.
        override fun onServiceDisconnected(name: ComponentName) {
            Log.d(TAG, "onServiceDisconnected $name")
            startPlayService()
            bindPlayService()
        }
    }

    /**
     * 绑定 MusicService 到 MusicServiceManager
     */
    fun bindPlayService() {
        Log.d(TAG, "bindPlayService")
        // BIND_AUTO_CREATE creates the service if needed; the connection arrives later, so
        // mMusicService is still null when this returns.
        BaseApplication.getInstance().getApplicationContext().bindService(
            Intent(
                BaseApplication.getInstance().getApplicationContext(),
                MusicService::class.java
            ), mServiceBinderConnection, Context.BIND_AUTO_CREATE
        )
        // Set when the bind is requested, not when it connects, so unbindPlayService can undo a
        // pending bind.
        isMusicServiceBound = true
    }

    private fun unbindPlayService() {
        Log.d(TAG, "unbindPlayService")
        // If the bind was requested but never connected, mMusicService is still null, but the
        // pending bind is still unbound.
        if (!isMusicServiceBound) {
            return
        }
        BaseApplication.getInstance().getApplicationContext()
            .unbindService(mServiceBinderConnection)
        isMusicServiceBound = false
        mMusicService = null
    }

    /**
     * 启动 MusicService
     */
    fun startPlayService() {
        Log.d(TAG, "startPlayService")
        // Starting the service separately from binding keeps it alive after unbinding, so only
        // stopPlayService ends it.
        BaseApplication.getInstance().getApplicationContext()
            .startService(
                Intent(
                    BaseApplication.getInstance().getApplicationContext(),
                    MusicService::class.java
                )
            )
    }

    /**
     * 停止 MusicService
     */
    private fun stopPlayService() {
        BaseApplication.getInstance().getApplicationContext()
            .stopService(
                Intent(
                    BaseApplication.getInstance().getApplicationContext(),
                    MusicService::class.java
                )
            )
    }

    private fun initMediaContract() {
        // Replaces any earlier contract; item changes are forwarded only when media is non-null.
        mMusicService?.mPlayerManager?.mediaContract = object : PlayerManager.MediaContract {
            override fun onPlayingItemChange(media: Media?, needScroll: Boolean, position: Int) {
                media?.let {
                    mMusicPlayerStateListeners.forEach { listener ->
                        listener.onPlayingItemChange(it)
                    }
                }
            }

            override fun onPlayModeChange(playMode: PlayMode, byUser: Boolean) {
                mMusicPlayerStateListeners.forEach { listener ->
                    listener.onPlayModeChange(playMode, byUser)
                }
            }

            override fun onMediaError(media: Media?) {
                mMusicPlayerStateListeners.forEach { listener ->
                    listener.onMediaError(media)
                }
            }

            override fun onPlayListComplete() {
                super.onPlayListComplete()
            }
        }
        // The play mode is reset to PLAYLIST_LOOP on every call, overriding whatever mode was set
        // before.
        mMusicService?.mPlayerManager?.setPlayMode(PlayMode.PLAYLIST_LOOP)
    }

    fun addMusicPlayerStateListeners(
        callback: MusicPlayerStateListener,
        updateOnceNow: Boolean = false
    ) {
        mMusicPlayerStateListeners.add(callback)
        // Replays current state to every registered listener, not just the new one: with two
        // listeners present, adding a third with true sends all three a mode, item and state
        // update. Without a service the fallbacks are PLAYLIST_LOOP, a null item and "IDLE".
        if (updateOnceNow) {
            mMusicPlayerStateListeners.forEach { listener ->
                val playMode = mMusicService?.mPlayerManager?.playMode ?: PlayMode.PLAYLIST_LOOP
                listener.onPlayModeChange(playMode, false)

                val currentMedia = mMusicService?.mPlayerManager?.currentMedia
                listener.onPlayingItemChange(currentMedia)

                val playerStatus = mMusicService?.mPlayerManager?.getSimplePlayer()?.getPlayerStatus() ?: "IDLE"
                listener.onStateChanged(playerStatus)
            }
        }
    }

    fun removeMusicPlayerStateListener(callback: MusicPlayerStateListener) {
        mMusicPlayerStateListeners.remove(callback)
    }

    fun addMusicServiceBindStateListeners(
        callback: MusicServiceBindStateListener,
        updateOnceNow: Boolean = false
    ) {
        mMusicServiceBindStateListeners.add(callback)
        // As with player listeners, every bind listener is replayed: onConnected with the manager
        // if a service is held, otherwise onDisconnected.
        if (updateOnceNow) {
            mMusicServiceBindStateListeners.forEach { listener ->
                if (mMusicService != null) {
                    listener.onConnected(mMusicService!!.mPlayerManager)
                } else {
                    listener.onDisconnected()
                }
            }
        }
    }

    fun removeMusicServiceBindStateListeners(callback: MusicServiceBindStateListener) {
        mMusicServiceBindStateListeners.remove(callback)
    }

    /**
     * Listeners hear onDisconnected before both sets are cleared, so anyone wanting callbacks
     * after a later bind must register again. cancelAll removes every notification this app has
     * posted, not only the player one.
     */
    fun release() {
        mediaSessionHelper.stopRemoteControl()
        mMusicService?.stopForeground(true)
        val notificationManager = NotificationManagerCompat.from(BaseApplication.getInstance().getApplicationContext())
        notificationManager.cancelAll()
        mMusicServiceBindStateListeners.forEach { listener ->
            listener.onDisconnected()
        }
        mMusicServiceBindStateListeners.clear()
        mMusicPlayerStateListeners.clear()

        mMusicService?.mPlayerManager?.release()
        mMusicService?.stop()
        // Android destroys a service that was both started and bound only once it is stopped and
        // has no bound clients, so it is unbound first and then stopped.
        unbindPlayService()
        stopPlayService()
        mMusicService = null
    }

    /**
     * 播放等操作
     */
    fun dispatch(song: BaseMedia? = null, lastPosition:Long = 0L) {

        // A null song resumes the current item. A song whose mediaId matches the current media
        // also resumes and ignores lastPosition; any other song plays from lastPosition.
        if (song == null) {
            mMusicService?.mPlayerManager?.resume()
        } else {
            val changingId = song?.mediaId
            val selectId = mMusicService?.mPlayerManager?.currentMedia?.getMediaId()
            // With no service both ids come from safe calls, and whichever branch runs reaches
            // only null-safe calls, so nothing plays.
            if (changingId == selectId) {
                mMusicService?.mPlayerManager?.resume()
            } else {
                mMusicService?.mPlayerManager?.playMedia(song.toMedia(), false, lastPosition)
            }
        }
    }

    fun isPlaying(): Boolean{
        // Reports false whenever the service or its player is absent.
        return mMusicService?.mPlayerManager?.getSimplePlayer()?.isPlaying() ?: false
    }

    /*---------------------------------------------------- 远程控制，通知 --------------------------------------------------------------- */
    //通知
    internal fun notification(state: String) {
        // Every notification update goes through notificationLollipop.
        notificationLollipop(state)
    }

    private fun notificationPreLollipop(state: String) {
        // 防止播放时序生成通知
        mMusicService?.mPlayerManager?.currentMedia?.let {
            val builder = mNotificationAgent.getBuilder(BaseApplication.getInstance().getApplicationContext(), this, state, it)
            mMusicService?.startForeground(1, builder?.build())
        }
    }

    @SuppressLint("MissingPermission")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun notificationLollipop(state: String) {
        // 防止播放时序生成通知
        mMusicService?.mPlayerManager?.currentMedia?.let { media ->
            val notificationManager = NotificationManagerCompat.from(BaseApplication.getInstance().getApplicationContext())
            // A null builder posts nothing. Using id 1 for both startForeground and notify keeps a
            // single player notification; on ENDED nothing is posted, so the last one stays
            // visible.
            mNotificationAgent.getBuilder(BaseApplication.getInstance().getApplicationContext(), this, state, media)?.apply {
                //点击软件起动，关闭软件前台进程 不close通知栏通知
                if (!state.equals("ENDED")) {
                   mMusicService?.startForeground(1, build())
                    notificationManager.notify(1, build())
                }
            }

        }
    }

    /**
     * 远程控制，播放广播控制 远程控制：MediaSessionCompat start
     */
    val mediaSessionHelper by lazy {
        // Created on first access, normally in onServiceConnected; if release runs first, the
        // session is created just to be stopped.
        MediaSessionHelper(mSessionCallback)
    }

    /**
     * Registration follows the player state; see onPlayerStateChanged.
     */
    internal val mNoisyReceiver = object : NoisyBroadcastReceiver() {
        /**
         * Callback method when device audio state changes, invoked on the main thread.
         */
        override fun onReceive(context: Context, intent: Intent) {
            Log.d(TAG, "NoisyBroadcastReceiver")
            // Only the becoming-noisy broadcast pauses; any other intent is only logged.
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY == intent.action) {
                // 耳机拔出时暂停播放
                mMusicService?.mPlayerManager?.pause()
            }
        }
    }


    /**
     * 控制播放，暂停，上一首，下一首相应
     */
    internal val mSessionCallback: MediaSessionCompat.Callback = object : MediaSessionCompat.Callback() {

        // dispatch with no song resumes the current item rather than starting a new one.
        override fun onPlay() {
            super.onPlay()
            // 继续播放当前音乐
            dispatch()
            Log.v(TAG, "mSessionCallback onPlay")
        }

        override fun onPause() {
            // Pauses the underlying player directly, while the unplug receiver pauses through the
            // player manager.
            mMusicService?.mPlayerManager?.getSimplePlayer()?.pause()
            Log.v(TAG, "mSessionCallback onPause")
        }


        override fun onSkipToNext() {
            // 遥控器下一首
            mMusicService?.mPlayerManager?.playNextMedia()
            Log.v(TAG, "mSessionCallback onSkipToNext")
        }

        override fun onSkipToPrevious() {
            // 遥控器上一首
            mMusicService?.mPlayerManager?.playPreviousMedia()
            Log.v(TAG, "mSessionCallback onSkipToPrevious")
        }
    }

    /*---------------------------------------------------- 远程控制，通知 --------------------------------------------------------------- */

    fun initStudyProgressManager(audios: ArrayList<Audio>? = null) {
        // A null list is passed on as null. The order matters: data first, then the contract so
        // its callbacks are in place, then playback of the last played item, whose item change
        // reaches the listeners.
        mMusicService?.mPlayerManager?.setupData(audios?.map {
            it.toMedia()
        })
        initMediaContract()
        mMusicService?.mPlayerManager?.playLastPlayedMedia()

    }
}
