/*
 * Lists discovered devices in a RecyclerView, one row per device showing its friendly name. The
 * row equal to DLNACastManager.currentDevice is drawn in the highlight colour. addDevice and
 * removeDevice edit the backing list and notify only the changed position. Tapping a row tells the
 * callback whether that device was connected when the row was bound, and passes the device.
 */
package io.keyss.lib_dlna

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import org.fourthline.cling.model.meta.Device

class DeviceListAdapter(
    /**
     * 是否已连接，当前的设备，设备
     */
    private val onSearchItemClickListener: (Boolean, Device<*, *, *>) -> Unit
) : RecyclerView.Adapter<DeviceListAdapter.DeviceListViewHolder>() {
    private val TAG = "DeviceListAdapter"

    private val data = mutableListOf<Device<*, *, *>>()

    class DeviceListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val deviceName: TextView = itemView.findViewById(R.id.tv_name_search_dlna_item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceListViewHolder {
        val view = View.inflate(parent.context, R.layout.item_dlna_search, null)
        return DeviceListViewHolder(view)
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: DeviceListViewHolder, position: Int) {
        val device = data[holder.adapterPosition]
        // This is computed at bind time, so the colour and the flag captured by the click listener
        // stay as they are until the row is bound again.
        val isConnected = device == DLNACastManager.currentDevice
        val colorId = if (isConnected) R.color.colorHighlight else R.color.colorItemDeviceName

        holder.deviceName.setTextColor(holder.itemView.resources.getColor(colorId, null))
        holder.deviceName.text = device.details.friendlyName

        holder.itemView.setOnClickListener {
            onSearchItemClickListener(isConnected, device)
        }

    }

    /**
     * A device already in the list is ignored. A new one is appended, so with three rows it lands
     * at index 3 and only that row is inserted.
     */
    fun addDevice(device: Device<*, *, *>) {
        if (!data.contains(device)) {
            data.add(device)
            notifyItemInserted(data.lastIndex)
        }
    }

    fun removeDevice(device: Device<*, *, *>) {
        // A device not in the list gives -1, and nothing changes.
        val index = data.indexOf(device)
        if (index >= 0) {
            data.removeAt(index)
            notifyItemRemoved(index)
        }
    }
}
