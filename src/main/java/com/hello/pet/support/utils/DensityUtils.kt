package com.hello.pet.support.utils

import android.content.res.Resources

/**
 * dp to pixels by the screen's density.
 */
object DensityUtils {
    fun toPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
