package com.cytavel.ads.utils

import android.content.res.Resources

/**
 * dp to pixels by the screen's density.
 */
object DpUtils {
    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    /** Same as [dp2px]. */
    @JvmStatic
    fun dip2px(dp: Float): Int = dp2px(dp)
}
