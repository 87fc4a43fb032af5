/*
 * Applies a box blur of the given radius to an ARGB_8888 bitmap in two separable passes. transform
 * runs blurLine over each row from pixels into across, then over each column from across back into
 * pixels, and writes the result into a pool bitmap the size of the input. The requested outWidth
 * and outHeight are not used. The radius also feeds the disk cache key, equals and hashCode, so
 * Glide caches each radius apart.
 */
package com.cytavel.imageloader.transform

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Blurs the image: each pixel becomes the mean of the (2 * radius + 1) pixels around it, across
 * and then down, edges repeated.
 */
class BlurTransformation(private val radius: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        val pixels = IntArray(width * height)
        val across = IntArray(width * height)
        // A stride of width packs the rows end to end, so pixel (x, y) is at y * width + x.
        toTransform.getPixels(pixels, 0, width, 0, 0, width, height)
        for (y in 0 until height) {
            blurLine(pixels, across, y * width, 1, width)
        }
        // The vertical pass reads the horizontal result, so each output pixel averages a square of
        // side 2 * radius + 1.
        for (x in 0 until width) {
            blurLine(across, pixels, x, width, height)
        }
        // Every pixel is overwritten by setPixels below, so the pool bitmap's old contents don't
        // matter.
        val result = pool.get(width, height, Bitmap.Config.ARGB_8888)
        result.setPixels(pixels, 0, width, 0, 0, width, height)
        return result
    }

    /** Mean over a sliding window of one row or column (start, step, length) of src into dst. */
    private fun blurLine(src: IntArray, dst: IntArray, start: Int, step: Int, length: Int) {
        // Radius 1 gives a window of 3 pixels.
        val window = radius * 2 + 1
        val sums = IntArray(4)
        fun add(index: Int, sign: Int) {
            // Indices outside the line are clamped to its ends, which is how edge pixels are
            // repeated.
            val pixel = src[start + step * index.coerceIn(0, length - 1)]
            for (channel in 0..3) {
                sums[channel] += sign * (pixel ushr (channel * 8) and 0xFF)
            }
        }
        // Seeds the sums with the window around index 0; for radius 1 and channel values [10, 20,
        // 30] the sum is 10 + 10 + 20 = 40.
        for (i in -radius..radius) {
            add(i, 1)
        }
        for (i in 0 until length) {
            var pixel = 0
            for (channel in 0..3) {
                // Integer division truncates: 40 / 3 gives 13; alpha is averaged like the three
                // colour channels.
                pixel = pixel or (sums[channel] / window shl (channel * 8))
            }
            dst[start + step * i] = pixel
            // Slides the window one step: dropping index -1 (clamped, 10) and adding index 2 (30)
            // makes 60, so the next output is 20, and the last is (80 / 3) = 26.
            add(i - radius, -1)
            add(i + radius + 1, 1)
        }
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Different radii give different disk cache keys.
        messageDigest.update((ID + radius).toByteArray(CHARSET))
    }

    /**
     * Glide compares transformations for its memory cache keys, so equality and hashCode both
     * follow the radius.
     */
    override fun equals(other: Any?): Boolean = other is BlurTransformation && other.radius == radius

    override fun hashCode(): Int = ID.hashCode() + radius * 31

    private companion object {
        const val ID = "com.cytavel.imageloader.transform.BlurTransformation"
    }
}
