package com.hello.pet.support.utils

import android.graphics.Bitmap

/**
 * Bitmap helpers.
 */
object BitmapFileUtils {
    /**
     * The centre of bitmap, at most width x height; null when either size is not positive or the
     * crop fails.
     */
    @JvmStatic
    fun cutBitmap(bitmap: Bitmap, width: Int, height: Int): Bitmap? {
        if (width <= 0 || height <= 0) return null
        val w = minOf(width, bitmap.width)
        val h = minOf(height, bitmap.height)
        return try {
            Bitmap.createBitmap(bitmap, (bitmap.width - w) / 2, (bitmap.height - h) / 2, w, h)
        } catch (e: IllegalArgumentException) {
            null
        }
    }
}
