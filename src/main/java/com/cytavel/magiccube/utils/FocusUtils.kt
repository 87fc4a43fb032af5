/*
 * Gives a view focus and shows the soft keyboard for it, or hides the keyboard and clears focus;
 * the two calls undo each other.
 */
package com.cytavel.magiccube.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Focus and soft keyboard of input views.
 */
object FocusUtils {

    @JvmStatic
    fun requestFocus(view: View) {
        // Both focusable flags are set first, because requestFocus fails on a view that is not
        // focusable.
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        view.requestFocus()
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    @JvmStatic
    fun unFocus(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
        view.clearFocus()
    }
}
