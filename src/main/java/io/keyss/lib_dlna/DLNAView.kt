/*
 * Shows a clickable image that casts the video address held in the companion object to a DLNA
 * renderer and tracks the playback. A tap opens a search dialog when no device is current, or a
 * control dialog otherwise. On connection the view sends the transport URI, and only after that
 * succeeds does it start a background thread. Every 500 ms that thread asks for the transport
 * state and, while playing, the position. Each cast gets an ID from the clock, and replies
 * carrying an older ID are dropped. Binding to the cast service follows window attach and detach.
 */
package io.keyss.lib_dlna

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.util.Log
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity
import io.keyss.lib_dlna.control.DeviceControl
import io.keyss.lib_dlna.control.OnDeviceControlListener
import io.keyss.lib_dlna.control.ServiceActionCallback
import kotlin.concurrent.thread
import org.fourthline.cling.model.meta.Device
import org.fourthline.cling.support.lastchange.EventedValue
import org.fourthline.cling.support.model.PositionInfo
import org.fourthline.cling.support.model.TransportInfo
import org.fourthline.cling.support.model.TransportState

/**
 * Acts as the device listener for DLNACastManager and as the controller that both dialogs receive.
 */
class DLNAView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatImageView(context, attrs, defStyleAttr), OnDeviceControlListener, IDLNAViewController {

    companion object {
        private const val TAG = "DLNAView"

        @JvmStatic
        var url = ""
            private set

        /**
         * 视频名称，为空时依次退回到url、"------"
         */
        @JvmStatic
        var name = ""
            get() = field.ifBlank {
                url.ifBlank {
                    "------"
                }
            }
            private set

        @JvmStatic
        fun setVideo(url: String, name: String) {
            if (!url.startsWith("http")) {
                throw IllegalArgumentException("url不合法")
            }
            this.url = url
            this.name = name
        }
    }


    /**
     * 是否已绑定投屏服务
     */
    private var isBind = false

    /**
     * 是否 接着下一个视频连续播放（无感知）
     */
    private var isContinuousPlayback = false

    /**
     * 视频是否播放完毕，通过onStop(position,isPlayFinished)回调
     */
    private var isPlayFinished = false

    /**
     * 播放是否已停止，（一次播放结束）
     */
    private var isPlayStopped = false

    /**
     * 当前连接设备的控制对象
     */
    private var mDeviceControl: DeviceControl? = null

    /**
     * Holds the last position reply seen while playing. It is reset to null at each new cast, so
     * getPosition reads 0 until the first reply arrives.
     */
    private var mLastPositionInfo: PositionInfo? = null

    /**
     * 状态回调
     */
    private var mIDLNAViewStatusCallback: IDLNAViewStatusCallback? = null
    /**
     * Both dialogs are created once per view and get this view. The search dialog is also
     * registered as the device listener while the view is attached.
     */
    private val mDLNASearchDialog = DLNASearchDialog.newInstance(this)
    private val mDLNAControlDialog = DLNAControlDialog.newInstance(this)

    private var mPositionThread: Thread? = null

    /**
     * 本次播放的ID（取自currentTimeMillis），用于校验回调是否有效
     */
    private var currentPlayID: Long = -1

    /**
     * The dialogs are later shown through a cast of context to FragmentActivity. Checking here
     * makes a wrong context fail at construction instead of on the first tap.
     */
    init {
        if (getContext() !is FragmentActivity) {
            throw IllegalStateException("DLNAView must be in FragmentActivity.")
        }
        setOnClickListener {
            showDialog()
        }
        Log.d(TAG, "init finished")
        Log.d(TAG, "DLNAView() called with: context = $context, attrs = $attrs, defStyleAttr = $defStyleAttr")
        Log.i(TAG, "drawable=$drawable, background=$background")
        // A default icon is used only when no drawable was given. The default background and
        // padding are added only when the background is missing too.
        if (drawable == null) {
            setImageResource(R.drawable.ic_dlna_play)
            if (background == null) {
                setBackgroundResource(R.drawable.bg_ic_dlna_play)
                setPadding(10, 10, 10, 10)
            }
        }
    }

    /**
     * If a device is already connected, the new video is cast right away; otherwise it is used on
     * the next connection.
     */
    fun setVideoInfo(url: String, name: String) {
        setVideo(url, name)
        if (null != mDeviceControl) {
            setAVTransportURI()
        }
    }

    /**
     * 设置连续播放
     * 开启后，当前视频播放结束时不断开设备连接，以便接着播放下一个视频。
     */
    fun enableContinuousPlayback(enable: Boolean) {
        isContinuousPlayback = enable
    }

    /**
     * 获取播放的进度
     */
    fun getPosition(): Long {
        // Returns elapsed seconds of the current track, or 0 when no position reply has been
        // stored yet.
        return try {
            mLastPositionInfo?.trackElapsedSeconds ?: 0
        } catch (e: Exception) {
            0
        }
    }

    fun setStatusCallback(iDLNAViewStatusCallback: IDLNAViewStatusCallback) {
        mIDLNAViewStatusCallback = iDLNAViewStatusCallback
    }

    /**
     * 拖拽Seek投屏到电视上的进度(毫秒)
     */
    fun seek(millSeconds: Long) {
        // Does nothing when no device is connected. The result is only logged.
        mDeviceControl?.seek(millSeconds, object : ServiceActionCallback<Unit> {
            override fun onSuccess(result: Unit) {
                Log.d(TAG, "seek onSuccess: seek成功")
            }

            override fun onFailure(msg: String) {
                Log.w(TAG, "seek onFailure: msg=$msg")
            }
        })
    }

    /**
     * 设备连接成功
     */
    override fun onConnected(device: Device<*, *, *>) {
        super.onConnected(device)
        Log.d(TAG, "连接成功: device = ${device.details.friendlyName}[${device.type}], $device")
        // Casting starts before the searcher is closed and the controller is shown.
        setAVTransportURI()
        dismissSearcher()
        showController()
    }

    private fun setAVTransportURI() {
        // State is reset and a new ID is taken before the request is sent. Poll replies already in
        // flight for the previous video then fail the ID check and are ignored.
        mLastPositionInfo = null
        isPlayFinished = false
        isPlayStopped = false
        currentPlayID = System.currentTimeMillis()
        mDeviceControl?.setAVTransportURI(url, name, object : ServiceActionCallback<Unit> {
            override fun onSuccess(result: Unit) {
                Log.d(TAG, "setAVTransportURI onSuccess: 投屏成功")
                // Polling starts only after the URI is accepted. On failure there is just a toast,
                // with no onPlay and no polling.
                startPositionThread()
                refreshControlDialogInformation()
                mIDLNAViewStatusCallback?.onPlay()
            }

            override fun onFailure(msg: String) {
                Toast.makeText(context, "投屏失败：$msg", Toast.LENGTH_LONG).show()
            }
        })
    }

    private fun startPositionThread() {
        // A live, uninterrupted poller is reused for the new cast. One that exited after a stop is
        // no longer alive, so a new thread is started.
        if (mPositionThread != null && mPositionThread!!.isAlive && mPositionThread!!.isInterrupted.not()) {
            return
        }
        try {
            mPositionThread?.interrupt()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mPositionThread = thread {
            // The loop ends when the thread is interrupted, the device control is cleared, or the
            // current cast has stopped. SystemClock.sleep keeps the interrupt flag set, so an
            // interrupt during the sleep is seen at the next check.
            while (!Thread.currentThread().isInterrupted && mDeviceControl != null) {
                if (isPlayStopped) {
                    break
                }
                updateStateAndPosition()
                SystemClock.sleep(500)
            }
        }
    }

    /**
     * 通过主动获取TransportInfo更新状态，而不是被动通过onAvTransportStateChanged回调
     */
    private fun updateStateAndPosition() {
        // 记录本次回调的ID，用于回调回来后校验是否为有效回调
        val checkID = currentPlayID
        // The ID is captured before the asynchronous call, so each reply can be compared with the
        // cast that was current when it was asked for.
        mDeviceControl?.getTransportInfo(object : ServiceActionCallback<TransportInfo> {
            override fun onSuccess(result: TransportInfo) {
                if (checkID != currentPlayID) {
                    Log.w(TAG, "非本次视频回调, getTransportInfo($checkID), currentPlayID=$currentPlayID")
                    return
                }
                when (result.currentTransportState) {
                    TransportState.STOPPED -> {
                        Log.i(TAG, "getTransportInfo($checkID) isPlayStopped=$isPlayStopped, isPlayFinished=$isPlayFinished")
                        // A STOPPED state reported by either the poller or the event path ends up
                        // here; the guard inside handles it once per cast.
                        onAvTransportStoppedState()
                    }

                    TransportState.PLAYING -> {
                        mDeviceControl?.getPositionInfo(object : ServiceActionCallback<PositionInfo> {
                            override fun onSuccess(result: PositionInfo) {
                                if (checkID != currentPlayID) {
                                    Log.d(TAG, "getPositionInfo($checkID), currentPlayID=$currentPlayID")
                                    return
                                }
                                // A duration of 0 means unknown, so no finish is judged. With 2 s
                                // or less remaining, for example 118 of 120 s, the video counts as
                                // finished even if the device then reports STOPPED.
                                if (result.trackDurationSeconds > 0) {
                                    // 剩余不超过2秒即视为播放完毕
                                    if (result.trackRemainingSeconds <= 2) {
                                        isPlayFinished = true
                                    }
                                }
                                // Positions are compared by relTime. The first reply always counts
                                // as changed because the stored info starts as null.
                                val isPositionChanged = result.relTime != mLastPositionInfo?.relTime
                                mLastPositionInfo = result
                                if (isPositionChanged) {
                                    // Exceptions thrown by the status callback are swallowed so
                                    // they cannot break the poll reply handling.
                                    try {
                                        mIDLNAViewStatusCallback?.onPosition(result.trackElapsedSeconds)
                                    } catch (e: Exception) {
                                        // do nothing
                                    }
                                }
                            }

                            override fun onFailure(msg: String) {
                                Log.w(TAG, "getPositionInfo($checkID): onFailure: msg=$msg")
                            }
                        })
                    }
                    else -> {
                        Log.v(TAG, "getTransportInfo($checkID) onSuccess() else: result = $result")
                    }
                }
            }

            override fun onFailure(msg: String) {
                Log.w(TAG, "getTransportInfo onFailure() called with: msg = $msg")
            }
        })
    }

    /**
     * 设备断开连接
     */
    override fun onDisconnected(device: Device<*, *, *>) {
        super.onDisconnected(device)
        Log.d(TAG, "onDisconnected() called with: device = $device")
        // The stored position survives disconnectDevice, so onStop still gets the last known
        // elapsed seconds.
        disconnectDevice()
        mIDLNAViewStatusCallback?.onStop(getPosition(), isPlayFinished)
        Toast.makeText(context, "连接已断开", Toast.LENGTH_SHORT).show()
        Log.d(TAG, "onDisconnected: mDLNASearchDialog.isVisible=${mDLNASearchDialog.isVisible}")
        if (mDLNASearchDialog.isVisible) {
            mDLNASearchDialog.refreshUI()
        }
    }

    override fun onEventChanged(event: EventedValue<*>) {
        super.onEventChanged(event)
        Log.d(TAG, "onEventChanged() called with: event = $event")
    }

    override fun onAvTransportStateChanged(state: TransportState) {
        super.onAvTransportStateChanged(state)
        Log.d(TAG, "onAvTransportStateChanged() called with: state = $state")
        // A STOPPED event is confirmed by querying the device, and the answer passes the same ID
        // check as the polling.
        if (state == TransportState.STOPPED) {
            updateStateAndPosition()
        }
    }

    private fun onAvTransportStoppedState() {
        // Stops the second report of the same cast from sending onStop twice.
        if (isPlayStopped) {
            return
        }
        Log.i(TAG, "投屏的影片播放结束, isContinuousPlayback=$isContinuousPlayback, isPlayFinished=$isPlayFinished")
        isPlayStopped = true
        // With continuous playback the connection stays open; the poller exits on isPlayStopped,
        // and the next setVideoInfo casts again over the same device.
        if (!isContinuousPlayback) {
            disconnectDevice()
        }
        mIDLNAViewStatusCallback?.onStop(getPosition(), isPlayFinished)
        if (mDLNASearchDialog.isVisible) {
            mDLNASearchDialog.refreshUI()
        }
    }

    override fun onRendererVolumeChanged(volume: Int) {
        super.onRendererVolumeChanged(volume)
        Log.d(TAG, "onRendererVolumeChanged() called with: volume = $volume")
    }

    override fun onRendererVolumeMuteChanged(mute: Boolean) {
        super.onRendererVolumeMuteChanged(mute)
        Log.d(TAG, "onRendererVolumeMuteChanged() called with: mute = $mute")
    }

    override fun connectDevice(device: Device<*, *, *>) {
        // Only stores the control. Casting the URI happens in onConnected.
        mDeviceControl = DLNACastManager.connectDevice(device, this)
    }

    override fun terminateCasting() {
        // The stop request is sent, then local state is torn down at once without waiting for its
        // result.
        mDeviceControl?.stop()
        disconnectDevice()
        mIDLNAViewStatusCallback?.onStop(getPosition(), isPlayFinished)
    }

    override fun disconnectDevice() {
        Log.d(TAG, "disconnectDevice() called, 主动调用的")
        // Clearing the control also ends the poll loop, and it makes seek and setVideoInfo skip
        // the device.
        mDeviceControl = null
        mPositionThread?.interrupt()
        mPositionThread = null
        DLNACastManager.disconnectAllDevices()
        dismissController()
    }

    private fun showDialog() {
        // The choice follows the manager's current device, not this view's own control field.
        if (DLNACastManager.currentDevice == null) {
            showSearcher()
        } else {
            showController()
        }
    }

    override fun showSearcher() {
        // The two dialogs are kept exclusive: showing one dismisses the other.
        dismissController()
        if (!mDLNASearchDialog.isVisible) {
            mDLNASearchDialog.show((context as FragmentActivity).supportFragmentManager, "SearchDLNADialog")
        }
    }

    private fun dismissSearcher() {
        if (mDLNASearchDialog.isVisible) {
            // Dismissing while allowing state loss avoids an exception if the activity state has
            // already been saved.
            mDLNASearchDialog.dismissAllowingStateLoss()
        }
    }

    override fun showController() {
        dismissSearcher()
        if (!mDLNAControlDialog.isVisible) {
            mDLNAControlDialog.show((context as FragmentActivity).supportFragmentManager, "DLNAControlDialog")
        } else {
            // An already visible controller is refreshed instead of shown again.
            mDLNAControlDialog.refreshUI()
        }
    }

    private fun dismissController() {
        if (mDLNAControlDialog.isVisible) {
            mDLNAControlDialog.dismissAllowingStateLoss()
        }
    }

    fun refreshControlDialogInformation() {
        if (mDLNAControlDialog.isVisible) {
            mDLNAControlDialog.refreshUI()
        }
    }

    override fun onAttachedToWindow() {
        Log.d(TAG, "onAttachedToWindow: isBind=$isBind")
        super.onAttachedToWindow()
        // The flag keeps repeated attaches from binding the service or registering the listener
        // twice.
        if (isBind.not()) {
            isBind = true
            DLNACastManager.bindCastService(context)
            DLNACastManager.registerDeviceListener(mDLNASearchDialog)
        }
        // Detach interrupts the poller but keeps the device control, so polling resumes here for a
        // cast that is still running.
        if (mDeviceControl != null) {
            startPositionThread()
        }
    }

    override fun onDetachedFromWindow() {
        Log.d(TAG, "onDetachedFromWindow: isBind=$isBind")
        super.onDetachedFromWindow()
        // Only polling and the service binding stop here. The device control is not cleared, so
        // casting itself is not ended.
        mPositionThread?.interrupt()
        mPositionThread = null
        if (isBind) {
            isBind = false
            DLNACastManager.unbindCastService(context)
            DLNACastManager.unregisterListener(mDLNASearchDialog)
        }
    }
}
