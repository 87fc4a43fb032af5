/*
 * A single global-layout listener on the activity's decor view measures the keyboard on each
 * layout pass. setKeyboardStateListener adds it, and onDestroy must be called to take it off again
 * and drop the listener.
 */
package com.cytavel.userbundle.business.login.view

import android.app.Activity
import android.graphics.Rect
import android.view.ViewTreeObserver

/**
 * Tells when the soft keyboard of an activity comes up (-3) or goes down (-2), with its height and
 * the height left for the page.
 */
class InputMethodLayout(private val activity: Activity?) {

    interface KeyboardsChangeListener {
        fun onKeyBoardStateChange(state: Int, keyboardHeight: Int, displayHeight: Int)
    }

    private var listener: KeyboardsChangeListener? = null
    private var shown = false
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val root = activity?.window?.decorView ?: return@OnGlobalLayoutListener
        val visible = Rect()
        root.getWindowVisibleDisplayFrame(visible)
        // The keyboard's height is whatever the visible frame leaves below it. For example, root
        // 2000 px and visible bottom 1200 gives 800, above the 500 quarter, so it counts as shown;
        // a bottom of 1900 gives 100 and counts as hidden.
        val keyboardHeight = root.height - visible.bottom
        val nowShown = keyboardHeight > root.height / 4
        // Only a change is reported. shown starts false, so a keyboard that is already down when
        // the listener is first added gives no call.
        if (nowShown != shown) {
            shown = nowShown
            listener?.onKeyBoardStateChange(if (nowShown) KEYBOARD_SHOW else KEYBOARD_HIDE, keyboardHeight, visible.bottom)
        }
    }

    fun setKeyboardStateListener(listener: KeyboardsChangeListener) {
        this.listener = listener
        activity?.window?.decorView?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
    }

    fun onDestroy() {
        activity?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
        listener = null
    }

    companion object {
        const val KEYBOARD_SHOW = -3
        const val KEYBOARD_HIDE = -2
    }
}
