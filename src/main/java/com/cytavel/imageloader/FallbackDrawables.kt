/*
 * Carries the options of one image load, fixed at construction. ImageStrategyBuilder keeps mutable
 * defaults that its with-methods change one at a time and build copies into a new instance, so one
 * builder can produce several. defaultStrategy is simply a build with no changes. build passes no
 * drawables, so placeholderDrawable and errorDrawable are only set by calling the constructor
 * directly.
 */
package com.cytavel.imageloader

import android.graphics.drawable.Drawable
import com.cytavel.imageloader.constant.Config.SCALE

/**
 * How an image is loaded: cache use, placeholder and error images, corners, scale, blur and GIF
 * loop count. Drawables, when given, stand in where no resource id is set.
 */
class FallbackDrawables(
        val isCacheOnly: Boolean,
        val isFormat: Boolean,
        val placeholder: Int,
        val errorRes: Int,
        val cornersRadius: Int,
        val scale: SCALE,
        val blurRadius: Int,
        val loopCount: Int,
        val placeholderDrawable: Drawable? = null,
        val errorDrawable: Drawable? = null
) {
    companion object {
        @JvmStatic
        fun defaultStrategy(): FallbackDrawables {
            // Gives not cache-only, format on, placeholder and error ids 0, no corners,
            // CENTER_CROP, no blur and loopCount -1.
            return ImageStrategyBuilder().build()
        }
    }

    class ImageStrategyBuilder {
        private var isCacheOnly = false
        private var isFormat = true
        private var placeholder = 0
        private var errorRes = 0
        private var cornersRadius = 0
        private var scale = SCALE.CENTER_CROP
        private var blurRadius = 0
        /**
         * -1 is passed through as is unless withLoopCount sets another value.
         */
        private var loopCount = -1

        /**
         * Each with-method returns the builder itself through apply, so calls chain.
         */
        fun withFormat(format: Boolean) = apply { isFormat = format }

        fun withBlurRadius(blurRadius: Int) = apply { this.blurRadius = blurRadius }

        fun withCacheOnly(cacheOnly: Boolean) = apply { isCacheOnly = cacheOnly }

        fun withCornersRadius(cornersRadius: Int) = apply { this.cornersRadius = cornersRadius }

        fun withErrorRes(errorRes: Int) = apply { this.errorRes = errorRes }

        fun withPlaceholder(placeholder: Int) = apply { this.placeholder = placeholder }

        fun withLoopCount(loopCount: Int) = apply { this.loopCount = loopCount }

        fun withScale(scale: SCALE) = apply { this.scale = scale }

        fun build(): FallbackDrawables {
            // Argument order follows the constructor's parameters; both drawables stay at their
            // null defaults.
            return FallbackDrawables(isCacheOnly, isFormat, placeholder, errorRes, cornersRadius, scale, blurRadius, loopCount)
        }
    }
}
