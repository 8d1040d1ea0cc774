/*
 * Declares the view actions a cast UI provides: searching for devices, showing controls,
 * connecting, disconnecting and stopping a cast.
 */
package io.keyss.lib_dlna

import org.fourthline.cling.model.meta.Device

interface IDLNAViewController {
    /**
     * 开始搜索
     */
    fun showSearcher()

    /**
     * 显示控制器
     */
    fun showController()

    /**
     * 断开连接
     */
    fun disconnectDevice()

    /**
     * 停止cast
     */
    fun terminateCasting()

    /**
     * 连接设备后，可重写用于跟新UI状态
     */
    fun connectDevice(device: Device<*, *, *>)
}
