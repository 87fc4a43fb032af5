/*
 * Converts dp to pixels, rounding half up: 3 dp at density 1.5 gives 5.
 */
package com.cytavel.library.lego.helper.grid.helper

import android.content.Context

/**
 * Dimensions on a context's density.
 */
object DimensionUtil {

    @JvmStatic
    fun dp2px(dp: Float, context: Context): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
