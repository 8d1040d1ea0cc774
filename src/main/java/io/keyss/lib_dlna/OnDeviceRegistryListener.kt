/*
 * Receives device discovery and removal events. Both methods have empty defaults, so implementers
 * override only the ones they need.
 */
package io.keyss.lib_dlna

import org.fourthline.cling.model.meta.Device

interface OnDeviceRegistryListener {
    /* 搜索到设备 */
    fun onDeviceAdded(device: Device<*, *, *>) {}

    /* 设备删除 */
    fun onDeviceRemoved(device: Device<*, *, *>) {}
}
