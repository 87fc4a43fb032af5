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

    /** The largest centre part of bitmap in the mini program card's 5:4 shape. */
    @JvmStatic
    fun miniProgramThumb(bitmap: Bitmap): Bitmap? = cutToRatio(bitmap, 5, 4)

    /** The largest centre square of bitmap, for a link's thumbnail. */
    @JvmStatic
    fun shareThumb(bitmap: Bitmap): Bitmap? = cutToRatio(bitmap, 1, 1)

    private fun cutToRatio(bitmap: Bitmap, ratioWidth: Int, ratioHeight: Int): Bitmap? {
        val width = minOf(bitmap.width, bitmap.height * ratioWidth / ratioHeight)
        return cutBitmap(bitmap, width, width * ratioHeight / ratioWidth)
    }
}
