/*
 * Glide transformation that fills the requested size: landscape sources go through Glide's centre
 * crop, while square and portrait sources are scaled by drawCropped into a pooled bitmap.
 * transform borrows that pooled bitmap first and hands it back whenever the result ended up
 * elsewhere. The fixed id string is the only input to the disk cache key.
 */
package com.hello.pet.livefeed.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import java.security.MessageDigest
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils

class PetCircleImageCrop : BitmapTransformation {

    constructor(context: Context) : super() {}
    constructor(bitmapPool: BitmapPool) : super() {}

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap? {
        // Borrowed before the branch, so on the landscape path it goes back to the pool unused.
        val toReuse = pool.get(outWidth, outHeight, toTransform.config ?: Bitmap.Config.ARGB_8888)
        val transformed = if (toTransform.width > toTransform.height) {
            TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        } else {
            drawCropped(toReuse, toTransform, outWidth, outHeight)

        }
        // Also true when drawCropped returns the source unchanged because it already has the
        // target size.
        if (toReuse != transformed) {
            pool.put(toReuse)
        }
        return transformed
    }
    companion object CropHelper {
        // Scales to fill the target; only landscape sources are centred, others stay top-aligned.
        private fun drawCropped(toReuse: Bitmap?, toTransform: Bitmap?, outWidth: Int,
                                outHeight: Int): Bitmap? {
            val bitmap = toTransform ?: return null
            if(bitmap.width==outWidth&&bitmap.height==outHeight){
                return bitmap
            }
            val scale: Float
            var dx = 0f
            var dy = 0f
            val m = Matrix()
            // Cross-multiplied aspect comparison avoids division. Example: a 100x200 source into
            // 100x100 gives 10000 > 20000 false, so scale = 100/100 = 1 and dy = (100 - 200) * 0.5
            // = -50; dy is not applied to portrait sources, so the top 100 rows are drawn.
            if (bitmap.width * outHeight > outWidth * bitmap.height) {
                scale = outHeight.toFloat() / bitmap.height.toFloat()
                dx = (outWidth.toFloat() - bitmap.width.toFloat() * scale) * 0.5f
            } else {
                scale = outWidth.toFloat() / bitmap.width.toFloat()
                dy = (outHeight.toFloat() - bitmap.height.toFloat() * scale) * 0.5f
            }

            m.setScale(scale, scale)
            if(bitmap.width>bitmap.height){
                m.postTranslate(dx + 0.5f, dy + 0.5f)
            }

            val result = toReuse ?: Bitmap.createBitmap(outWidth, outHeight, getConfigOrDefault(bitmap))
            // Copies the source's alpha flag onto the target so transparency survives the redraw.
            TransformationUtils.setAlpha(bitmap, result)

            Canvas(result).drawBitmap(bitmap, m, Paint(Paint.DITHER_FLAG or Paint.FILTER_BITMAP_FLAG))
            return result
        }

        private fun getConfigOrDefault(bitmap: Bitmap): Bitmap.Config {
            return bitmap.config ?: Bitmap.Config.ARGB_8888
        }
    }

    /**
     * Changing this string changes the disk cache key, so results cached under the old key are no
     * longer reused.
     */
    fun getId(): String {
        return "TopCenterCrop.com.cytavel.glide.load.resource.bitmap"
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(getId().toByteArray(Charsets.UTF_8))
    }
}
