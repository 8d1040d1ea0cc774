/*
 * Shows a layout with three text buttons in a borderless, full-screen dialog and routes two of
 * them to a SelectImgListener. The constructor stores the listener and clears the window
 * background. onCreate then sets the layout, sizes the window and wires the buttons in initView,
 * so the buttons exist only once the dialog has been created.
 */
package com.ixvimex.commonsdk.base.dialog

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import com.ixvimex.commonsdk.R

/**
 * Both choices are only forwarded to the listener. Only Cancel dismisses the dialog, and touching
 * outside does not.
 */
class GetImgDialog(private val mContext: Context, selectImgListener: SelectImgListener) : BaseDialog(mContext) {
    private var listener: SelectImgListener? = null

    interface SelectImgListener {
        fun onOpenAlbum()
        fun onTokenPhoto()
    }

    fun setListener(listener: SelectImgListener) {
        this.listener = listener
    }

    init {
        setListener(selectImgListener)
        // A transparent background removes the default dialog frame, so only what the layout draws
        // is visible.
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_dialog_get_img)
        // Full-screen window, so the layout positions its own panel.
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setCanceledOnTouchOutside(false)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_photo).setOnClickListener {
            // The listener is read at click time, so a later setListener call also applies to
            // buttons already wired.
            if (listener != null) {
                listener!!.onTokenPhoto()
            }
        }
        findViewById<TextView>(R.id.tv_album).setOnClickListener {
            if (listener != null) {
                listener!!.onOpenAlbum()
            }
        }
    }
}
