package com.ixvimex.module_main.dialog

import android.content.Context
import com.ixvimex.module_main.R

/**
 * The popup of a first access to the main page: a welcome picture that its button closes.
 */
class MainFirstInDialog(context: Context) {
    private val dialog = MainImageDialog(context, R.drawable.main_first_in, "")

    fun show() = dialog.show()
}
