/*
 * Shows a full-screen, transparent dialog with a single image that acts as a link. Tapping the
 * image closes the dialog and opens `route` through ARouter, passing `args`. The exception is the
 * redeem route for a user who is not logged in, which starts the login screen instead. A separate
 * cancel view only closes the dialog.
 */
package com.ixvimex.module_main.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvimex.commonbridge.base.CommonConstant
import com.ixvimex.commonsdk.base.login.startLoginActivity
import com.ixvimex.module_main.R

class MainImageDialog(
    context: Context,
    private val imageRes: Any,
    private val route: String,
    private val args: Bundle? = null
) : Dialog(context, R.style.MAIN_FULL_DIALOG_Transparent) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        setContentView(R.layout.main_dialog_image)
        // Touching outside the dialog does not close it, so only the cancel view or a routed image
        // tap dismisses it.
        setCanceledOnTouchOutside(false)
        initView()
    }

    private fun initView() {
        findViewById<View>(R.id.iv_cancel_main_image_dialog).setOnClickListener {
            dismiss()
        }
        findViewById<AppCompatImageView>(R.id.iv_content_main_image_dialog).apply {
            setOnClickListener {
                // An empty route makes the image inert: tapping it neither navigates nor dismisses
                // the dialog.
                if (route.isNotEmpty()) {
                    // For the redeem route without login, the dialog is not dismissed, so the user
                    // can tap the image again after logging in.
                    if (route == "/course/redeem" && !CommonConstant.isLogin) {
                        startLoginActivity()
                        return@setOnClickListener
                    }
                    dismiss()
                    ARouter.getInstance().build(route).with(args).navigation()
                }
            }
            // `imageRes` is typed Any, but only an Int is applied, as a drawable resource id. Any
            // other value leaves the image view with whatever the layout sets.
            imageRes.apply {
                if (this is Int) {
                    setImageResource(this)
                }
            }
        }
    }
}
