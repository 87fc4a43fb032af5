/*
 * Crops a bitmap to its centred square through Glide's TransformationUtils. With no fields, every
 * instance is equal and shares one cache key.
 */
package com.cytavel.imageloader.transform

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest
import kotlin.math.min

/**
 * Crops the middle square of the image, its side the shorter of width and height.
 */
class SquareTransformation : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val size = min(toTransform.width, toTransform.height)
        // A 400×300 image gives 300×300 taken from the middle; outWidth and outHeight are not
        // used.
        return TransformationUtils.centerCrop(pool, toTransform, size, size)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The key is only the class ID because the result depends on nothing else.
        messageDigest.update(ID.toByteArray(CHARSET))
    }

    /**
     * All instances are interchangeable, so any SquareTransformation counts as equal.
     */
    override fun equals(other: Any?): Boolean = other is SquareTransformation

    override fun hashCode(): Int = ID.hashCode()

    private companion object {
        const val ID = "com.cytavel.imageloader.transform.SquareTransformation"
    }
}
