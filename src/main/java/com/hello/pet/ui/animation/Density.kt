package com.hello.pet.ui.animation

import android.content.Context
import android.content.res.Resources

class Density {

    companion object DensityHelper {

        /**
         * Read once when the class loads and not refreshed. Reassigning it affects only pxToDp and
         * dpToPxRounded.
         */
        var density: Float = Resources.getSystem().displayMetrics.density

        /**
         * Returns size in Device Pixels, given a size in Density Independent Pixels,
         * using the system display density.
         *
         * @param       dp      A length expressed in Density Independant Pixels
         * @return      The equivalent length on current Device, expressed in device pixels.
         */
        @JvmStatic
        fun dpToPx(dp:Float):Int {
            // Reads the system density on every call. Adding 0.5 before truncating rounds half up
            // for positive values: 10dp at 2.75 gives 27.5 + 0.5 → 28.
            return (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
        }

        /**
         * Returns size in Device Pixels, given a size in Density Independent Pixels and a context.
         *
         * @param       context Provides density context
         * @param       dp      A length expressed in Density Independant Pixels
         * @return      The equivalent length on current Device, expressed in device pixels.
         */
        fun dpToPxWithContext(context:Context, dp:Float):Int {
            // Uses the context's density, which can differ from the system density used by the
            // other helpers.
            val scale = context.resources.displayMetrics.density
            return Math.round(dp * scale)
        }

        /**
         * Returns equivalent number of density independant pixels, from size expressed in
         * device pixels.
         *
         * @param       px      A length expressed in Device Pixels
         * @return      The equivalent length on current Device, expressed in density independant
         * Pixels.
         */
        @JvmStatic
        fun pxToDp(px:Int):Float {
            // Float division, so the result is not rounded: 28px at 2.0 gives 14.0.
            return px / density
        }

        /**
         * Returns size in Device Pixels, given a size in Density Independent Pixels.
         * This number is rounded to the nearest integer.
         *
         * @param       dp      A length expressed in Density Independant Pixels
         * @return      The equivalent length on current Device, expressed in device pixels.
         */
        @JvmStatic
        fun dpToPxRounded(dp:Float):Int {
            // Same rounding as dpToPx, but uses the cached density.
            val dPixelsFloat = dp * density
            return (dPixelsFloat + 0.5f).toInt()
        }

        /**
         * Returns equivalent number of density independant pixels, from size expressed in
         * device pixels, using the system display density.
         *
         * @param       px      A float length expressed in Device Pixels
         * @return      The equivalent length on current Device, expressed in float Density
         * Independant Pixels.
         */
        @JvmStatic
        fun pxToDpFloat(px:Float):Float {
            // Uses the live system density rather than the cached field used by pxToDp.
            return px / Resources.getSystem().displayMetrics.density
        }
    }
}
