/*
 * Shows or hides the soft keyboard through InputMethodManager.
 */
package com.lorleria.shop.lib.common.utils

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

object SoftKeyboardUtil {
    fun hideKeyboard(context: Context) {
        // Other contexts do nothing, since the window token comes from the activity's decor view.
        if (context is Activity) {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(context.window.decorView.windowToken,0)
        }
    }

    fun showKeyboard(context: Context) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // This toggles, so a keyboard already shown gets hidden.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
    }

}
