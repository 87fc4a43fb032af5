/*
 * Glide bitmap transformation that fills the requested size and keeps the top of images that are
 * not landscape. Landscape sources go to Glide's centerCrop. All other sources go to
 * topCenterCrop, which scales the image to cover the target and draws it into a bitmap taken from
 * the pool. Whichever bitmap ends up unused goes back into the pool.
 */
package com.pet.circle.main.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils

class PetCircleImageCrop : BitmapTransformation {

    constructor(context: Context) : super()

    constructor(bitmapPool: BitmapPool) : super()

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap? {
        val bitmap = pool.get(outWidth, outHeight, toTransform.config ?: Bitmap.Config.ARGB_8888)
        val transform = if (toTransform.width > toTransform.height) TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        else topCenterCrop(bitmap, toTransform, outWidth, outHeight)
        // The pooled bitmap is unused when centerCrop produced its own result or when
        // topCenterCrop returned the source unchanged, so it is given back to the pool.
        if (bitmap != transform) {
            pool.put(bitmap)
        }
        return transform
    }

    /**
     * Every instance feeds the same fixed bytes into the cache key.
     */
    override fun updateDiskCacheKey(messageDigest: java.security.MessageDigest) {
        messageDigest.update("TopCenterCrop.com.cytavel.glide.load.resource.bitmap".toByteArray())
    }

    companion object {
        /**
         * 按目标尺寸缩放，保留图片顶部区域
         */
        private fun topCenterCrop(recycled: Bitmap?, toCrop: Bitmap?, width: Int, height: Int): Bitmap? {
            if (toCrop == null) {
                return null
            } else if (toCrop.getWidth() == width && toCrop.getHeight() == height) {
                return toCrop
            } else {
                val dx: Float
                val dy: Float
                val matrix = Matrix()
                // Compares aspect ratios by cross-multiplying and scales by the larger ratio, so
                // the scaled image covers both dimensions. Example: 300x600 into 200x200 takes the
                // else branch with scale 0.667, which gives a 200x400 image.
                if (toCrop.getWidth() * height > width * toCrop.getHeight()) {
                    matrix.setScale(height.toFloat() / toCrop.getHeight().toFloat(), height.toFloat() / toCrop.getHeight().toFloat())
                    dx = (width.toFloat() - toCrop.getWidth().toFloat() * (height.toFloat() / toCrop.getHeight().toFloat())) * 0.5f
                    dy = 0.0f
                } else {
                    matrix.setScale(width.toFloat() / toCrop.getWidth().toFloat(), width.toFloat() / toCrop.getWidth().toFloat())
                    dy = (height.toFloat() - toCrop.getHeight().toFloat() * (width.toFloat() / toCrop.getWidth().toFloat())) * 0.5f
                    dx = 0.0f
                }

                // Sources that arrive from transform are never wider than tall, so no translation
                // is applied and the scaled image is drawn from its top-left corner. In the
                // example above, the top 200 of 400 rows are kept.
                if (toCrop.width > toCrop.height) {
                    matrix.postTranslate((dx + 0.5f), (dy + 0.5f));
                }

                var result = recycled;
                if (result == null) {
                    result = Bitmap.createBitmap(width, height, getSafeConfig(toCrop));
                }

                // Copies the source's alpha setting onto the output before drawing.
                TransformationUtils.setAlpha(toCrop, result);
                val canvas = Canvas(result);
                val paint = Paint(6);
                canvas.drawBitmap(toCrop, matrix, paint);
                return result
            }
        }

        private fun getSafeConfig(bitmap: Bitmap): Bitmap.Config {
            return bitmap.getConfig() ?: Bitmap.Config.ARGB_8888
        }
    }
}
