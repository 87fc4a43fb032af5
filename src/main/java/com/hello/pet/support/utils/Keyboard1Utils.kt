package com.hello.pet.support.utils

import android.app.Activity
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils as UtilKeyboard

/**
 * The soft keyboard's height as it changes, and the navigation bar's height.
 */
object Keyboard1Utils {

    /** Tells [listener] the keyboard's height (0 when it hides) each time it changes. */
    fun registerSoftInputChangedListener(activity: Activity, listener: (Int) -> Unit) {
        UtilKeyboard.registerSoftInputChangedListener(activity) { height -> listener(height) }
    }

    fun unregisterSoftInputChangedListener(activity: Activity) {
        UtilKeyboard.unregisterSoftInputChangedListener(activity.window)
    }

    /** The navigation bar's height, px. */
    fun getNavBarHeight(): Int = BarUtils.getNavBarHeight()
}
