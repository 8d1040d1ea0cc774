/*
 * A PlayerView subclass that lays custom controls over ExoPlayer's view: play/pause,
 * next/previous, a percent-based seek bar with position and duration labels, a play-mode icon, and
 * buttons whose clicks are forwarded to a PlayerViewContract. It drives one MediaPlayer and, while
 * mirroring, also a MirrorPlayer. A single event listener is moved between the two, so player
 * state changes update the play/pause button and start or stop a progress poll that runs every 300
 * ms. Fullscreen moves an anchor view from its parent into the activity's decor view and back,
 * forces the orientation, and reattaches the saved SurfaceTexture. release() detaches listeners
 * and frees the texture, so it belongs at the end of the view's use.
 */
package com.telrilio.player.ui

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.util.Log
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.telrilio.player.MediaPlayer
import com.telrilio.player.PlayerEventListener
import com.telrilio.player.PlayerEventListenerAdapter
import com.telrilio.player.SimplePlayer
import com.telrilio.player.extra.MirrorPlayer
import com.telrilio.player.extra.PlayMode
import com.telrilio.player.ui.utils.TimeUtil
import com.telrilio.player.ui.utils.changeVisible
import com.telrilio.player.ui.utils.switchVisible
import java.util.Formatter
import java.util.Locale

open class SimplePlayerView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    PlayerView(context, attrs, defStyleAttr) {
  // Filled lazily with DefaultPlayModeDrawableProvider on the first updatePlayMode call if nothing
  // was assigned before.
  var mPlayModeDrawableProvider: PlayModeDrawableProvider? = null
  private val stringBuilder: StringBuilder = StringBuilder()
  // The formatter writes into stringBuilder, so the builder is cleared before every time string is
  // produced; otherwise new text would be appended to the old.
  private val formatter: Formatter = Formatter(stringBuilder, Locale.getDefault())
  // Stays the source of duration for the seek bar and labels even while a mirror player is set.
  private var simplePlayer: MediaPlayer? = null
  private var mirrorPlayer: MirrorPlayer? = null
  // Posted on this view's message queue and reposting itself; set to null when polling stops.
  private var progressRunnable: Runnable? = null
  private var canChangeProgress = true
  private var screenOnPlaying: ScreenOnPlaying = ScreenOnPlaying(this)
  // Captured in initScreenType before any move, so showNormalScreen can return the anchor with its
  // original size.
  private var mVideoContainerLayoutParams: ViewGroup.LayoutParams? = null
  // The anchor's parent as it was just before fullscreen; showNormalScreen puts the anchor back
  // into it.
  private var mLayoutContainer: ViewGroup? = null
  private var mAnchorView: View? = null
  // The first texture seen on the TextureView, reattached after the view moves to a new parent.
  private var mOldSurfaceTexture: SurfaceTexture? = null
  // 1: normal screen, 2: full screen
  private var mScreenType = Configuration.ORIENTATION_PORTRAIT

  // Receives all control clicks; release() sets it to null, so later clicks do nothing.
  var playerViewContract: PlayerViewContract? = null

  // Consulted only while a mirror player is set, and then only for play/pause.
  var controlDispatch: ControlDispatch? = null
  var videoScreenChangeListener: VideoScreenChangeListener? = null

  // Looked up once at construction from the inflated controller layout; an id missing from that
  // layout leaves the field null, and every use below skips it through ?.
  private var btnPlay: ImageView? = findViewById(R.id.player_btn_play)
  private var btnPause: ImageView? = findViewById(R.id.player_btn_pause)
  private var btnNext: ImageView? = findViewById(R.id.player_btn_next)
  private var btnPrevious: ImageView? = findViewById(R.id.player_btn_previous)
  private var positionTextView: TextView? = findViewById(R.id.player_current_position)
  private var durationTextView: TextView? = findViewById(R.id.player_video_duration)
  private var seekBar: SeekBar? = findViewById(R.id.player_seekBar)
  private var seekBarLayout: View? = findViewById(R.id.player_layout_seekBar)
  private var btnPlayMode: ImageView? = findViewById(R.id.player_btn_play_mode)
  private var btnChooseMedia: View? = findViewById(R.id.player_btn_choose_media)
  private var btnFullscreen: View? = findViewById(R.id.player_btn_fullscreen)
  private var layoutPlayControlTop: View? = findViewById(R.id.player_layout_top)
  private var layoutBottom: View? = findViewById(R.id.player_layout_bottom)

  private var btnRightChooseMedia: View? = findViewById(R.id.player_btn_right_choose_media)

  private var btnBack: View? = findViewById(R.id.player_iv_control_back)
  private var btnMirror: View? = findViewById(R.id.player_iv_control_mirror)
  private var tvTitle: TextView? = findViewById(R.id.player_tv_control_title)

  private var innerPlayList: View? = findViewById(R.id.player_layout_playlist)

  init {
    // Progress is treated as a percent of duration. While the user drags, only the labels follow
    // the thumb; polling is paused so it cannot move the thumb back, and the seek happens on
    // release.
    seekBar?.setOnSeekBarChangeListener(
        object : SeekBar.OnSeekBarChangeListener {
          override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            if (fromUser) {
              // Example: duration 200000 ms and progress 25 give 50000 ms, shown as the current
              // position before any seek.
              val updateCurrentBySeekBarProgress = getCurrentBySeekBarProgress(seekBar)
              updateProgress(updateCurrentBySeekBarProgress)
            }
          }

          override fun onStartTrackingTouch(seekBar: SeekBar) {
            stopRunnable()
          }

          override fun onStopTrackingTouch(seekBar: SeekBar) {
            val currentProgress = getCurrentBySeekBarProgress(seekBar)
            // Polling restarts before the seek, so the next tick shows the player's new position.
            startRunnable()
            // During mirroring the seek goes to the mirror player instead of the local one.
            if (mirrorPlayer != null) {
              mirrorPlayer?.seekTo(currentProgress)
            } else {
              simplePlayer?.seekTo(currentProgress)
            }
          }
        })

    btnBack?.setOnClickListener { playerViewContract?.onClickBack() }
    btnPlay?.setOnClickListener { dispatchPlayPause() }
    btnPause?.setOnClickListener { dispatchPlayPause() }

    btnNext?.setOnClickListener { playerViewContract?.onClickNext() }
    btnPrevious?.setOnClickListener { playerViewContract?.onClickPrevious() }

    btnPlayMode?.setOnClickListener { playerViewContract?.onPlayModeChange() }
    btnChooseMedia?.setOnClickListener { playerViewContract?.onClickChooseMedia() }
    btnRightChooseMedia?.setOnClickListener { playerViewContract?.onClickChooseMedia() }
    btnMirror?.setOnClickListener { playerViewContract?.onClickMirror() }

    seekBarLayout?.setOnClickListener {
      // Reports whether seeking is currently allowed, so the contract can respond to taps on a
      // locked bar.
      seekBar?.let { playerViewContract?.onClickSeekBar(it.isEnabled) }
    }
  }

  // Initialised after the init block but before any public call, so it exists when the first
  // player is set. BUFFERING stops polling but leaves the play/pause buttons unchanged.
  private var playerEventListener: PlayerEventListener? =
      object : PlayerEventListenerAdapter() {
        override fun onPlayerStateChanged(playerState: String) {
          super.onPlayerStateChanged(playerState)
          updatePlayPauseButton(playerState)
          when (playerState) {
            "PLAYING" -> {
              startRunnable()
            }
            "PAUSE",
            "BUFFERING",
            "IDLE",
            "ENDED" -> {
              stopRunnable()
            }
          }
        }

        override fun onPlayerError(error: Exception) {
          super.onPlayerError(error)
          // Stops polling so a failed player is not queried every 300 ms.
          stopRunnable()
        }
      }

  // Must run before showNormalScreen or showFullScreen can act, since both return early without an
  // anchor. The listener is told the type here and again by the chosen show method.
  fun initScreenType(activity: Activity, anchorView: View, screenType: Int) {
    mScreenType = screenType
    mAnchorView = anchorView
    videoScreenChangeListener?.onVideoScreenChanged(screenType)
    mVideoContainerLayoutParams = anchorView.layoutParams
    if (screenType == Configuration.ORIENTATION_PORTRAIT) {
      // On the first call mLayoutContainer is still null, so portrait leaves the anchor where it
      // is and only sets the orientation.
      showNormalScreen(activity)
    } else if (screenType == Configuration.ORIENTATION_LANDSCAPE) {
      showFullScreen(activity)
    }
    // The fullscreen button only enters fullscreen; leaving it is up to the caller through
    // showNormalScreen.
    btnFullscreen?.setOnClickListener { showFullScreen(activity) }
  }

  open fun showNormalScreen(activity: Activity) {
    val anchorView = mAnchorView ?: return
    (activity.window.decorView as ViewGroup).removeView(anchorView)
    btnFullscreen?.switchVisible(true)
    tvTitle?.changeVisible(false)
    val layoutContainer = mLayoutContainer
    // Re-adding happens only when the anchor is not already a child, because a view can have just
    // one parent.
    if (layoutContainer != null && layoutContainer.indexOfChild(anchorView) == -1) {
      val layoutParams = mVideoContainerLayoutParams
      if (layoutParams != null) {
        layoutContainer.addView(anchorView, layoutParams)
      } else {
        layoutContainer.addView(anchorView)
      }
    }
    mScreenType = Configuration.ORIENTATION_PORTRAIT
    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    videoScreenChangeListener?.onVideoScreenChanged(mScreenType)
  }

  open fun showFullScreen(activity: Activity) {
    // The texture listener is installed only once, on the first entry into fullscreen.
    if (mOldSurfaceTexture == null) {
      val textureView = videoSurfaceView as TextureView
      mOldSurfaceTexture = textureView.surfaceTexture
      textureView.surfaceTextureListener =
          object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
              Log.d(
                  "SimplePlayer",
                  "SurfaceTextureListener onSurfaceTextureAvailable: $width * $height" +
                      ", \u65b0\u65e7==" +
                      (mOldSurfaceTexture == surface))
              if (mOldSurfaceTexture == null) {
                mOldSurfaceTexture = surface
              }
              try {
                // Keep the previous texture so the video is not reset after the view is moved
                if (mOldSurfaceTexture != surface) {
                  (videoSurfaceView as TextureView).setSurfaceTexture(mOldSurfaceTexture!!)
                }
              } catch (e: Exception) {
                Log.e("SimplePlayer", "SurfaceTextureListener, setSurfaceTexture exception", e)
              }
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
              Log.i(
                  "SimplePlayer",
                  "SurfaceTextureListener onSurfaceTextureSizeChanged: $width * $height" +
                      ", SurfaceTexture = " +
                      surface.hashCode())
            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
              Log.i(
                  "SimplePlayer",
                  "SurfaceTextureListener onSurfaceTextureDestroyed: SurfaceTexture = " +
                      surface.hashCode())
              // Returning false tells TextureView not to release the texture, so it survives being
              // detached during the move; release() frees it later.
              return false
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
          }
    }
    val anchorView = mAnchorView ?: return
    // The anchor must have a ViewGroup parent here, or the cast throws.
    mLayoutContainer = anchorView.parent as ViewGroup
    btnFullscreen?.switchVisible(false)
    tvTitle?.switchVisible(true)
    val layoutContainer = mLayoutContainer
    // Detached from its old parent first, because addView on the decor view fails for a view that
    // still has a parent.
    if (layoutContainer != null && layoutContainer.indexOfChild(anchorView) != -1) {
      layoutContainer.removeView(anchorView)
    }
    (activity.window.decorView as ViewGroup).addView(
        anchorView,
        ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    mScreenType = Configuration.ORIENTATION_LANDSCAPE
    // The orientation is requested after the view has moved, and listeners are told LANDSCAPE once
    // the move is done.
    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    videoScreenChangeListener?.onVideoScreenChanged(mScreenType)
  }

  fun getScreenType(): Int {
    return mScreenType
  }

  // While mirroring, play/pause is handed to controlDispatch. Otherwise the local status picks the
  // action: BUFFERING or PLAYING pause, IDLE or PAUSE play, ENDED calls play(true), and any other
  // status does nothing.
  private fun dispatchPlayPause() {
    if (mirrorPlayer != null) {
      controlDispatch?.dispatchPlayPause()
      return
    }
    val player = simplePlayer ?: return
    when (player.getPlayerStatus()) {
      "BUFFERING",
      "PLAYING" -> {
        player.pause()
      }
      "IDLE",
      "PAUSE" -> {
        player.play()
      }
      "ENDED" -> {
        player.play(true)
      }
    }
  }

  // Shows or hides the buttons; enableBtnNext and enablePrevious below only dim them.
  fun enablePlaySwitch(enable: Boolean) {
    btnNext?.switchVisible(enable)
    btnPrevious?.switchVisible(enable)
  }

  fun enableBtnNext(enable: Boolean) {
    btnNext?.let { changeViewStatus(it, enable) }
  }

  fun enablePrevious(enable: Boolean) {
    btnPrevious?.let { changeViewStatus(it, enable) }
  }

  fun changeInnerPlayListVisible(isShow: Boolean) {
    innerPlayList?.switchVisible(isShow)
  }

  // Only the alpha changes, to 0.4 when disabled; the click listener stays active and still calls
  // the contract.
  private fun changeViewStatus(view: View, enable: Boolean) {
    view.alpha = if (enable) 1.0f else 0.4f
  }

  fun enableChooseMediaVisible(isShow: Boolean) {
    // Also applies the same visibility to the right-side choose-media button.
    btnChooseMedia?.switchVisible(isShow)
    enableRightChooseMediaVisible(isShow)
  }

  fun enableRightChooseMediaVisible(isShow: Boolean) {
    btnRightChooseMedia?.switchVisible(isShow)
  }

  fun updatePlayerControlTitle(title: String?) {
    tvTitle?.text = title
  }

  fun updatePlayMode(playMode: PlayMode) {
    if (mPlayModeDrawableProvider == null) {
      mPlayModeDrawableProvider = DefaultPlayModeDrawableProvider(context)
    }
    btnPlayMode?.setImageDrawable(mPlayModeDrawableProvider?.getDrawable(playMode))
  }

  // A null player is ignored. The listener moves off the previous player, and the UI is synced to
  // the new player's current status. A player that is already PLAYING gets a synthetic PLAYING
  // event so polling starts. The listener is added last so no event arrives before this setup is
  // done. Passing null for playMode keeps the current icon.
  fun setSimplePlayer(player: MediaPlayer?, playMode: PlayMode? = PlayMode.PLAYLIST_LOOP) {
    if (player == null) return
    playerEventListener?.let { this.simplePlayer?.removePlayerEventListener(it) }
    this.simplePlayer = player
    updatePlayPauseButton(player.getPlayerStatus())
    if (player.getPlayerStatus() == "PLAYING") {
      playerEventListener?.onPlayerStateChanged("PLAYING")
    }
    if (player.getPlayerStatus() != "IDLE") {
      // A single refresh so the labels are right before the first poll; an IDLE player is skipped.
      updatePlayerProgress()
    }
    if (playMode != null) {
      updatePlayMode(playMode)
    }
    if (player is SimplePlayer) {
      // Only a SimplePlayer exposes an ExoPlayer to render into this view; other MediaPlayer types
      // get controls only.
      setPlayer(player.getInnerExoPlayer())
    }
    playerEventListener?.let { player.addPlayerEventListener(it) }
  }

  // Moves the shared listener from the local player to the mirror, so only mirror events drive the
  // buttons and polling from now on.
  fun setMirrorPlayer(player: MirrorPlayer) {
    this.mirrorPlayer = player
    updatePlayPauseButton(player.getPlayerStatus())
    playerEventListener?.let {
      player.addPlayerEventListener(it)
      simplePlayer?.removePlayerEventListener(it)
    }
  }

  // Reverses setMirrorPlayer: the listener goes back to the local player, and seeks and play/pause
  // go local again.
  fun removeMirrorPlayer() {
    playerEventListener?.let {
      mirrorPlayer?.removePlayerEventListener(it)
      simplePlayer?.addPlayerEventListener(it)
    }
    mirrorPlayer = null
  }

  // BUFFERING and unknown states leave both buttons as they are.
  fun updatePlayPauseButton(playerState: String) {
    when (playerState) {
      "PLAYING" -> {
        btnPlay?.switchVisible(false)
        btnPause?.switchVisible(true)
      }
      "IDLE",
      "ENDED",
      "PAUSE" -> {
        btnPlay?.switchVisible(true)
        btnPause?.switchVisible(false)
      }
    }
  }

  private fun resetSeekBarStatus() {
    seekBar?.isEnabled = canChangeProgress
  }

  fun startRunnable() {
    // Each tick refreshes the progress and then posts itself again after 300 ms, until
    // stopRunnable removes it.
    progressRunnable = Runnable {
      updatePlayerProgress()
      postDelayed(progressRunnable, 300L)
    }
    post(progressRunnable)
  }

  fun stopRunnable() {
    // Removal uses the current reference, so it is done before the field is cleared.
    removeCallbacks(progressRunnable)
    progressRunnable = null
  }

  private fun updateProgress(currentTime: Long) {
    val player = simplePlayer ?: return
    stringBuilder.clear()
    // Duration always comes from simplePlayer, even when the position comes from the mirror.
    updateProgress(player.getDuration(), currentTime)
  }

  private fun updateProgress(totalTime: Long, currentTime: Long) {
    stringBuilder.clear()
    // Example: current 30000 ms of 120000 ms gives 25. A duration of zero or less gives 0, which
    // avoids dividing by zero.
    val progress = if (totalTime > 0L) (currentTime.toFloat() / totalTime * 100).toInt() else 0
    seekBar?.progress = progress
    positionTextView?.text =
        TimeUtil.getStringForTime(stringBuilder, formatter, if (currentTime < 0L) 0L else currentTime)
    updateTotalDuration(totalTime)
  }

  fun updatePlayerProgress() {
    // Nothing updates without a local player, even if a mirror player is set.
    val player = simplePlayer ?: return
    val mirror = mirrorPlayer
    if (mirror != null) {
      updateProgress(mirror.getCurrentPosition())
    } else {
      updateProgress(player.getCurrentPosition())
    }
  }

  private fun updatePlayerDuration() {
    val player = simplePlayer ?: return
    updateTotalDuration(player.getDuration())
  }

  private fun updateTotalDuration(duration: Long) {
    stringBuilder.clear()
    durationTextView?.text =
        TimeUtil.getStringForTime(stringBuilder, formatter, if (duration < 0L) 0L else duration)
  }

  private fun getCurrentBySeekBarProgress(seekBar: SeekBar): Long {
    // Without a local player the duration counts as 0, so any seek goes to 0.
    return ((simplePlayer?.getDuration() ?: 0L) * (seekBar.progress / 100.0f)).toLong()
  }

  fun setCanChangeProgress(canChangeProgress: Boolean) {
    // Stored so resetSeekBarStatus can apply it to the bar's enabled state.
    this.canChangeProgress = canChangeProgress
    resetSeekBarStatus()
  }

  override fun onContentAspectRatioChanged(
      contentFrame: AspectRatioFrameLayout?,
      contentAspectRatio: Float
  ) {
    super.onContentAspectRatioChanged(contentFrame, contentAspectRatio)
    Log.e("SimplePlayer", "contaentAspectRatio:$contentAspectRatio")
  }

  // Every player set here gets the screen-on listener, taken off the previous one. release()
  // removes it from the current player.
  override fun setPlayer(player: Player?) {
    this.player?.removeListener(screenOnPlaying as Player.EventListener)
    super.setPlayer(player)
    player?.addListener(screenOnPlaying as Player.EventListener)
  }

  fun release() {
    (videoSurfaceView as TextureView).surfaceTextureListener = null
    (videoSurfaceView as TextureView).surfaceTexture?.release()
    mOldSurfaceTexture = null
    // The listener is set to null, so the ?.let calls in later setSimplePlayer or setMirrorPlayer
    // calls no longer add it anywhere.
    playerEventListener?.let {
      simplePlayer?.removePlayerEventListener(it)
      mirrorPlayer?.removePlayerEventListener(it)
      playerEventListener = null
    }
    playerViewContract = null
    simplePlayer = null
    // Uses the current ExoPlayer, so screenOnPlaying is taken off whichever player was last passed
    // to setPlayer.
    player?.removeListener(screenOnPlaying as Player.EventListener)
    seekBar?.setOnSeekBarChangeListener(null)
    stopRunnable()
  }

  fun changeMirrorButtonVisible(isShow: Boolean) {}

  // Receives Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE as the screen type.
  interface VideoScreenChangeListener {
    fun onVideoScreenChanged(screenType: Int)
  }

  // Implemented by the caller to handle play/pause while a mirror player is active.
  interface ControlDispatch {
    fun dispatchPlayPause()
  }
}
