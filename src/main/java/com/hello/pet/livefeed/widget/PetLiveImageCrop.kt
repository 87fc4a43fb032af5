/*
 * Glide bitmap transformation that fits images into the requested size. Landscape sources use
 * Glide's center crop, while portrait and square sources are scaled to cover the target and drawn
 * from the top-left, which keeps their top edge. transform takes a target bitmap from the pool,
 * chooses the path, and returns the pooled bitmap to the pool when that path did not use it. getId
 * supplies the disk-cache key.
 */
package com.hello.pet.livefeed.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import java.security.MessageDigest
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils

class PetLiveImageCrop : BitmapTransformation {

    /**
     * Both constructors ignore their argument.
     */
    constructor(context: Context) : super()
    constructor(bitmapPool: BitmapPool) : super()

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap? {
        val result = pool[outWidth, outHeight, toTransform.config ?: Bitmap.Config.ARGB_8888]
        val bitmap = if (toTransform.width > toTransform.height) {
            TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        } else {
            topCenterCrop(result, toTransform, outWidth, outHeight)
        }
        // The pooled bitmap goes back to the pool for reuse when it was not used, which happens on
        // the center-crop path or when the source is already the target size.
        if (result != bitmap) {
            pool.put(result)
        }
        return bitmap
    }

    /**
     * 从顶部居中中切割，进行缩放
     */
    @Suppress("MemberVisibilityCanBePrivate")
    companion object {
        private fun topCenterCrop(
            recycled: Bitmap?,
            toCrop: Bitmap?,
            width: Int,
            height: Int
        ): Bitmap? {
            if (toCrop == null) {
                return null
            } else if (toCrop.width == width && toCrop.height == height) {
                return toCrop
            } else {
                val bitmap: Bitmap
                val scale: Float
                val dx: Float
                val dy: Float
                val m = Matrix()
                // Compares aspect ratios by cross-multiplying instead of dividing. A relatively
                // wider source is scaled by height, otherwise by width, so the scaled image covers
                // the target; for example, 100x200 into 300x300 scales by 3 to 300x600.
                if (toCrop.width * height > width * toCrop.height) {
                    scale = height.toFloat() / toCrop.height.toFloat()
                    dx = (width - toCrop.width * scale) * 0.5f
                    dy = 0f
                } else {
                    scale = width.toFloat() / toCrop.width.toFloat()
                    dx = 0f
                    dy = (height - toCrop.height * scale) * 0.5f
                }
                m.setScale(scale, scale)
                // Offsets apply only to landscape sources, and transform sends only portrait or
                // square ones here. On that path the image is drawn from the top-left and the
                // overflow is cut off, so the example keeps rows 0–299 of the 300x600 image.
                if (toCrop.width > toCrop.height) {
                    m.postTranslate((dx + 0.5f), (dy + 0.5f))
                }
                bitmap = if (recycled != null) {
                    recycled
                } else {
                    Bitmap.createBitmap(width, height, getSafeConfig(toCrop))
                }
                // Copies the source's alpha flag to the output before drawing; the dither and
                // filter flags smooth the scaled result.
                TransformationUtils.setAlpha(toCrop, bitmap)
                Canvas(bitmap).drawBitmap(toCrop, m, Paint(Paint.DITHER_FLAG or Paint.FILTER_BITMAP_FLAG))
                return bitmap
            }
        }

        private fun getSafeConfig(bitmap: Bitmap): Bitmap.Config {
            return bitmap.config ?: Bitmap.Config.ARGB_8888
        }
    }

    fun getId(): String {
        return "TopCenterCrop.com.cytavel.glide.load.resource.bitmap"
    }

    /**
     * Glide adds this fixed id to its cache key, so results of this transformation are cached
     * apart from other transformations of the same source.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(getId().toByteArray(Charsets.UTF_8))
    }
}
