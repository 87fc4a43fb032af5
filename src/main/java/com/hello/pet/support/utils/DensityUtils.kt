package com.hello.pet.support.utils

import android.content.Context
import android.content.res.Resources

/**
 * dp to pixels (and back) by the screen's density. The pages ask for it under several names.
 */
object DensityUtils {
    fun toPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    fun dpToPxFloat(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

    fun dpToPx(dp: Number): Int = (dpToPxFloat(dp.toFloat()) + if (dp.toFloat() < 0) -0.5f else 0.5f).toInt()

    fun dip2px(dp: Number): Int = dpToPx(dp)

    fun dp2px(dp: Number): Int = dpToPx(dp)

    fun dp(dp: Number): Int = dpToPx(dp)

    /** Pixels to dp on [context]'s screen. */
    fun px2dp(context: Context, px: Number): Int = (px.toFloat() / context.resources.displayMetrics.density + 0.5f).toInt()
}
