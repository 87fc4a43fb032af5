package com.hello.pet.support.utils

import android.graphics.drawable.Drawable

/**
 * Helpers for loaded drawables.
 */
object DrawableUtils {

    /** A loaded drawable is ready to show: an animated one (a GIF, say) starts playing. */
    fun markReady(drawable: Drawable) = GifUtils.playGif(drawable)
}
