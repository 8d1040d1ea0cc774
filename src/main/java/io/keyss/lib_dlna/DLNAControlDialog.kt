/*
 * Shows a dialog for the current cast target with three actions: pick another device, stop
 * casting, or close. The controller comes from the one-argument constructor or newInstance, and
 * any instance without one dismisses itself in onCreate. onViewCreated binds the views, sets the
 * title from DLNACastManager.currentDevice, and calls refreshUI, which can be called again later
 * to sync the name label with DLNAView.name.
 */
package io.keyss.lib_dlna

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment

class DLNAControlDialog : DialogFragment {
    // Restored by the system without a controller; onCreate closes it.
    constructor()

    constructor(iDLNAViewController: IDLNAViewController) {
        this.iDLNAViewController = iDLNAViewController
    }

    private lateinit var iDLNAViewController: IDLNAViewController
    private var tvName: AppCompatTextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the one-argument constructor sets the controller, and the title and disconnect
        // handlers would throw without it.
        if (!::iDLNAViewController.isInitialized) {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A transparent window background lets only the inflated layout show.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        return inflater.inflate(R.layout.dialog_dlna_control, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back presses and outside taps no longer close the dialog, so only the three views
        // dismiss it.
        isCancelable = false
        Log.i(TAG, "control show")

        tvName = view.findViewById(R.id.tv_name_control_dlna_dialog)
        val tvTitle = view.findViewById<AppCompatTextView>(R.id.tv_title_control_dlna_dialog)
        // The title keeps its layout text when there is no current device or it has no details.
        DLNACastManager.currentDevice?.details?.let { tvTitle.text = it.friendlyName }
        tvTitle.setOnClickListener {
            dismissAllowingStateLoss()
            iDLNAViewController.showSearcher()
        }

        val btnDisconnect = view.findViewById<AppCompatButton>(R.id.btn_disconnect_control_dlna_dialog)
        btnDisconnect.setOnClickListener {
            iDLNAViewController.terminateCasting()
            dismissAllowingStateLoss()
        }
        val btnCancel = view.findViewById<AppCompatButton>(R.id.btn_cancel_control_dlna_dialog)
        btnCancel.setOnClickListener {
            dismissAllowingStateLoss()
        }
        refreshUI()
    }

    fun refreshUI() {
        // Does nothing before onViewCreated sets tvName, and writes only when the shown text
        // differs.
        if (tvName?.text != DLNAView.name) tvName?.text = DLNAView.name
    }

    companion object {
        private const val TAG = "DLNAControlDialog"

        fun newInstance(iDLNAViewController: IDLNAViewController): DLNAControlDialog {
            return DLNAControlDialog(iDLNAViewController)
        }
    }
}
