/*
 * Shows or hides the soft keyboard for a view through the system input method service.
 */
package com.cytavel.platform.scan.internal.manual.widget

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Opens and closes the soft keyboard for a field.
 */
object SoftUtils {

    @JvmStatic
    fun openKeyboard(view: View) {
        // The safe cast gives null when the service is missing, and then the call is skipped.
        val manager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        manager?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    @JvmStatic
    fun closeKeyboard(view: View) {
        val manager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // The window token selects the view's window, and 0 means no hide flags.
        manager?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
