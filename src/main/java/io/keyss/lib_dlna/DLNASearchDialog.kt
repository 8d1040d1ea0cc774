/*
 * Shows DLNA devices found by discovery in a non-cancelable dialog and forwards the user's choices
 * to an IDLNAViewController. Registry callbacks add and remove rows in the adapter, and tapping
 * the title starts a new search through DLNACastManager. The disconnect button and its divider are
 * shown only while DLNACastManager has a current device. The controller must come from the
 * one-argument constructor or newInstance, and refreshUI must run only after onViewCreated has
 * bound its views.
 */
package io.keyss.lib_dlna

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.fourthline.cling.model.meta.Device

/**
 * 搜索Dialog
 */
class DLNASearchDialog : DialogFragment, OnDeviceRegistryListener {
    // 无参构造时没有控制器，直接关闭
    constructor() {
        // Android uses this constructor when it recreates the fragment, so the controller stays
        // uninitialized and onCreate closes the dialog.
        Log.w(TAG, "No IDLNAViewController provided, dismissing dialog.")
    }

    constructor(iDLNAViewController: IDLNAViewController) {
        Log.d(TAG, "成功构建DLNASearchDialog")
        this.iDLNAViewController = iDLNAViewController
    }

    /**
     * The setter is private and only the constructor assigns it, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var iDLNAViewController: IDLNAViewController
        private set

    /**
     * Tapping the device already in use closes the dialog and opens the controller UI; tapping any
     * other device asks the controller to connect.
     */
    private val adapter = DeviceListAdapter { isCurDevice, device ->
        if (isCurDevice) {
            dismissAllowingStateLoss()
            iDLNAViewController.showController()
        } else {
            iDLNAViewController.connectDevice(device)
        }
    }

    private lateinit var btnDisconnect: AppCompatButton

    private lateinit var vLine: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This catches the no-argument path, where any later click would hit the uninitialized
        // controller.
        if (!::iDLNAViewController.isInitialized) {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // 设置dialog窗口背景透明
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        return inflater.inflate(R.layout.dialog_dlna_search, container, false)
    }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // Back presses and outside taps no longer close the dialog, so it closes only through
            // its buttons or a tap on the current device.
            isCancelable = false

            Log.i(TAG, "search show")
            val tvRefresh = view.findViewById<TextView>(R.id.tv_title_search_dlna_dialog)
            tvRefresh.setOnClickListener {
                DLNACastManager.search()
            }

            val rvDeviceList = view.findViewById<RecyclerView>(R.id.rv_device_list_search_dlna_dialog)
            rvDeviceList.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            rvDeviceList.adapter = adapter

            val btnCancel = view.findViewById<AppCompatButton>(R.id.btn_cancel_search_dlna_dialog)
            btnCancel.setOnClickListener {
                dismissAllowingStateLoss()
            }

            btnDisconnect = view.findViewById(R.id.btn_disconnect_search_dlna_dialog)
            btnDisconnect.setOnClickListener {
                iDLNAViewController.terminateCasting()
                dismissAllowingStateLoss()
            }

            vLine = view.findViewById(R.id.line_search_dlna_dialog)

            refreshUI()
        }

    /**
     * This method reads lateinit views, so calling it before onViewCreated throws;
     * notifyDataSetChanged rebinds every row after the current device changes.
     */
    fun refreshUI() {
        val currentDevice = DLNACastManager.currentDevice
        when (currentDevice) {
            null -> {
                btnDisconnect.visibility = View.GONE
                vLine.visibility = View.GONE
            }

            else -> {
                btnDisconnect.visibility = View.VISIBLE
                vLine.visibility = View.VISIBLE
            }
        }
        adapter.notifyDataSetChanged()
    }

    override fun onDeviceAdded(device: Device<*, *, *>) {
        super.onDeviceAdded(device)

        adapter.addDevice(device)
    }

    override fun onDeviceRemoved(device: Device<*, *, *>) {
        super.onDeviceRemoved(device)

        adapter.removeDevice(device)
    }

    companion object {
        private const val TAG = "DLNASearchDialog"

        /**
         * This builds the dialog with the constructor that sets the controller.
         */
        fun newInstance(iDLNAViewController: IDLNAViewController) = DLNASearchDialog(iDLNAViewController)
    }
}
