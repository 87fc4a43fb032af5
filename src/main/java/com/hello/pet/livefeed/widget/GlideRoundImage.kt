/*
 * A Glide transformation that rounds bitmap corners, with the radius fixed in pixels when the
 * object is built. Glide uses equals and hashCode for its memory cache and updateDiskCacheKey for
 * its disk cache, so all three depend on the radius alone.
 */
package com.hello.pet.livefeed.widget

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * Glide 变换：把图片裁成圆角，圆角半径 [radiusDp] 按 dp 换算成像素。
 */
class GlideRoundImage(context: Context, radiusDp: Int) : BitmapTransformation() {

    /**
     * Rounded to the nearest pixel: radiusDp 6 at density 2.75 gives 16.5 + 0.5, which truncates
     * to 17.
     */
    private val radius: Int = (context.resources.displayMetrics.density * radiusDp + 0.5f).toInt()

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        TransformationUtils.roundedCorners(pool, toTransform, radius)

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
        // The radius as four big-endian bytes keeps cache keys for different radii apart.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array())
    }

    override fun equals(other: Any?): Boolean = other is GlideRoundImage && other.radius == radius

    override fun hashCode(): Int = ID.hashCode() * 31 + radius

    private companion object {
        const val ID = "com.hello.pet.livefeed.widget.GlideRoundImage"
        val ID_BYTES = ID.toByteArray(Charsets.UTF_8)
    }
}
