package com.hello.pet.support.utils

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable

/**
 * GIF playback on a loaded drawable.
 */
object GifUtils {

    /** Starts the drawable's animation when it is an animated one (a GIF) and not running yet. */
    @JvmStatic
    fun playGif(drawable: Drawable?) {
        if (drawable is Animatable && !drawable.isRunning) {
            drawable.start()
        }
    }
}
