package io.keyss.lib_dlna

import android.content.Context
import android.util.Log
import android.widget.Toast
import io.keyss.lib_dlna.control.DeviceControl
import io.keyss.lib_dlna.control.OnDeviceControlListener
import org.fourthline.cling.model.meta.Device

/**
 * Entry point of the DLNA cast: keeps the device listeners, the control listener and the current
 * device. This build carries no UPnP network stack, so a search finds no renderer and a device
 * can not be connected; the controls handed out report that no renderer is connected.
 */
object DLNACastManager {
    private const val TAG = "DLNACastManager"

    private val deviceListeners = LinkedHashSet<OnDeviceRegistryListener>()

    private var controlListener: OnDeviceControlListener? = null

    /**
     * 绑定投屏服务的次数，为0时释放context
     */
    private var bindCount = 0

    private var appContext: Context? = null

    /**
     * 当前连接的设备，未连接时为null
     */
    var currentDevice: Device<*, *, *>? = null
        private set

    fun bindCastService(context: Context) {
        bindCount++
        appContext = context.applicationContext
        Log.d(TAG, "bindCastService: bindCount=$bindCount")
    }

    fun unbindCastService(context: Context) {
        if (bindCount > 0) {
            bindCount--
        }
        if (bindCount == 0) {
            appContext = null
        }
        Log.d(TAG, "unbindCastService: context=$context, bindCount=$bindCount")
    }

    fun registerDeviceListener(listener: OnDeviceRegistryListener) {
        deviceListeners.add(listener)
    }

    fun unregisterListener(listener: OnDeviceRegistryListener) {
        deviceListeners.remove(listener)
    }

    /**
     * 搜索投屏设备。没有可用的DLNA网络栈，搜索结果总是空的：不会回调onDeviceAdded，只提示未发现设备。
     */
    fun search() {
        Log.i(TAG, "search: no DLNA renderer found, listeners=${deviceListeners.size}")
        appContext?.let {
            Toast.makeText(it, "未发现可投屏的设备", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 返回设备的控制对象。设备无法连接，所以不回调onConnected，currentDevice保持不变，
     * 控制对象的每个调用都回调onFailure。
     */
    fun connectDevice(device: Device<*, *, *>, listener: OnDeviceControlListener): DeviceControl {
        Log.w(TAG, "connectDevice: $device can not be connected, no DLNA renderer available")
        controlListener = listener
        return DeviceControl(device)
    }

    fun disconnectAllDevices() {
        currentDevice = null
        controlListener = null
    }
}
