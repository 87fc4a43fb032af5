/*
 * Converts dp to pixels on the system display density, rounding to nearest; 1.5dp at density 2
 * gives 3.
 */
package com.cytavel.library.lego.utils

import android.content.res.Resources

/**
 * Dimensions on the screen's density.
 */
object DisplayUtils {

    @JvmStatic
    fun dp2px(dp: Int): Int = dp2px(dp.toFloat())

    @JvmStatic
    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
