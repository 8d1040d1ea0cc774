/*
 * Shows a settings dialog with one switch and a close button. The switch reads and writes
 * ListenFollowTeacherUtil.isRecordEnable as its inverse, so turning it on turns recording off.
 * Because the util persists that value, the choice outlives the dialog. show() is overridden so
 * the dialog opens in immersive full screen without the system bars flashing in.
 */
package com.evrinix.module_listen.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.SwitchCompat
import com.evrinix.module_listen.R
import com.evrinix.module_listen.util.ListenFollowTeacherUtil

class ListenWjddSettingDialog : Dialog {
    constructor(context: Context) : super(context)
    constructor(context: Context, themeResId: Int) : super(context, themeResId)
    constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A transparent window background lets the layout's own background and shape show, instead
        // of the default dialog frame.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        setContentView(R.layout.listen_dialog_wjdd_setting)

        val switchCompatibilityModeView: SwitchCompat =
            findViewById(R.id.switch_compatibility_mode_wjdd_setting_dialog)

        // The switch is inverted: checked means recording is disabled. If isRecordEnable is false,
        // the switch opens checked.
        switchCompatibilityModeView.isChecked = !ListenFollowTeacherUtil.isRecordEnable
        // Writes through the util's setter, which updates its memory cache and saves the value at
        // once, so no save step is needed on dismiss.
        switchCompatibilityModeView.setOnCheckedChangeListener { buttonView, isChecked ->
            ListenFollowTeacherUtil.isRecordEnable = !isChecked
        }

        val bClose: AppCompatButton = findViewById(R.id.b_close_wjdd_setting_dialog)
        bClose.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Only show() calls this; it is applied to the decor view after the window exists.
     */
    private fun fullScreenImmersive(view: View) {
        val uiOptions =
            (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    // Set the content to appear under the system bars so that the
                    // content doesn't resize when the system bars hide and show.
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN)
        view.systemUiVisibility = uiOptions
    }

    override fun show() {
        //Set the dialog to not focusable.
        window!!.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )

        // The window is added while not focusable, so it cannot take focus during display. The
        // flags below are then set on the shown window, and focus is restored so the buttons
        // accept input.
        super.show()

        //Set the dialog to immersive sticky mode.
        fullScreenImmersive(window!!.decorView)

        //Clear the not focusable flag from the window.
        window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)

    }
}
