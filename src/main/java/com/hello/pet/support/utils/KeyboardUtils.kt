package com.hello.pet.support.utils

import android.app.Activity
import com.blankj.utilcode.util.KeyboardUtils as UtilKeyboard

/**
 * Hides the soft keyboard of a page.
 */
object KeyboardUtils {
    fun hideKeyboard(activity: Activity) = UtilKeyboard.hideSoftInput(activity)

    fun hideSoftInput(activity: Activity) = UtilKeyboard.hideSoftInput(activity)
}
