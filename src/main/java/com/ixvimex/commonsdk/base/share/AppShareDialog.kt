/*
 * Bottom-sheet share picker. Each of its three buttons dismisses the sheet, and the two share
 * buttons first pass a share type to onShareListener. The listener can be set directly, or it is
 * taken from the host context in onAttach when that context implements OnShareListener. In that
 * case it replaces a listener set earlier.
 */
package com.ixvimex.commonsdk.base.share

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.ixvimex.commonsdk.R
import com.ixvimex.commonsdk.base.dialog.BaseBottomSheetDialogFragment

class AppShareDialog : BaseBottomSheetDialogFragment() {
    interface OnShareListener {
        /**
         * @param shareType 0朋友圈；1微信好友
         */
        fun onShare(shareType: Int)
    }

    /**
     * When null, the share buttons only dismiss the sheet.
     */
    var onShareListener: OnShareListener? = null
    companion object {
        const val TAG = "StudentReportShareDialog"
        fun newInstance(): AppShareDialog {
            val dialog = AppShareDialog()
            val arguments = Bundle()
            // An empty bundle, since newInstance takes no parameters.
            dialog.arguments = arguments
            return dialog
        }
    }

    override fun getLayoutId(): Int = R.layout.common_dialog_share_platform

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is AppShareDialog.OnShareListener) {
            onShareListener = context
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.btn_close).setOnClickListener {
            // dismissAllowingStateLoss lets the sheet close even after the host has saved its
            // state, where a plain dismiss would throw.
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.tv_share_monments).setOnClickListener {
            // The listener is called before dismissal, while the fragment is still attached.
            onShareListener?.onShare(0)
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.tv_share_wechat).setOnClickListener {
            onShareListener?.onShare(1)
            dismissAllowingStateLoss()
        }
    }
}
