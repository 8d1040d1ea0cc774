package io.keyss.lib_dlna.control

import android.util.Log
import org.fourthline.cling.model.meta.Device
import org.fourthline.cling.support.model.PositionInfo
import org.fourthline.cling.support.model.TransportInfo

/**
 * AVTransport control of one renderer, as handed out by DLNACastManager.connectDevice. There is
 * no DLNA network stack in this build, so no renderer is ever connected and every action
 * reports onFailure.
 */
class DeviceControl(private val device: Device<*, *, *>) {
    private val TAG = "DeviceControl"

    private val failureMessage: String
        get() = "没有已连接的投屏设备（${device.details.friendlyName}）"

    fun setAVTransportURI(url: String, title: String, callback: ServiceActionCallback<Unit>) {
        Log.w(TAG, "setAVTransportURI: url=$url, title=$title, not sent")
        callback.onFailure(failureMessage)
    }

    /**
     * 时间单位 毫秒ms
     */
    fun seek(millSeconds: Long, callback: ServiceActionCallback<Unit>) {
        Log.w(TAG, "seek: $millSeconds ms, not sent")
        callback.onFailure(failureMessage)
    }

    fun getTransportInfo(callback: ServiceActionCallback<TransportInfo>) {
        callback.onFailure(failureMessage)
    }

    fun getPositionInfo(callback: ServiceActionCallback<PositionInfo>) {
        callback.onFailure(failureMessage)
    }

    fun stop() {
        Log.w(TAG, "stop: no renderer connected, nothing to stop")
    }
}
