package io.keyss.lib_dlna.control

import org.fourthline.cling.model.meta.Device
import org.fourthline.cling.support.lastchange.EventedValue
import org.fourthline.cling.support.model.TransportState

/**
 * Connection and event callbacks of a connected renderer. All default to no-ops, so implementers
 * override only what they need.
 */
interface OnDeviceControlListener {
    fun onConnected(device: Device<*, *, *>) {}

    fun onDisconnected(device: Device<*, *, *>) {}

    fun onEventChanged(event: EventedValue<*>) {}

    fun onAvTransportStateChanged(state: TransportState) {}

    fun onRendererVolumeChanged(volume: Int) {}

    fun onRendererVolumeMuteChanged(mute: Boolean) {}
}
