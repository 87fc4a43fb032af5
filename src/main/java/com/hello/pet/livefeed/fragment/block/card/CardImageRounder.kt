/*
 * Draws an item's bitmap with rounded corners onto a new bitmap of the same size. It then writes
 * that bitmap as PNG to one fixed file in the app cache directory and returns it.
 */
package com.hello.pet.livefeed.fragment.block.card

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.hello.pet.livefeed.repo.model.BlockLandingCardItem
import com.cytavel.publicbundle.utils.FileUtils2
import java.io.File

class CardImageRounder(
    var context: Context,
    var item: BlockLandingCardItem
) {

    /**
     * Returns null when the item has no bitmap or the allocation runs out of memory. Every success
     * also overwrites a single cached PNG copy.
     */
    fun saveRoundedImage(): Bitmap? {
        val imageBitmap = item.imageBitmap
        if (imageBitmap != null) {
            try {
                // ARGB_8888 keeps an alpha channel, so the clipped corners stay transparent.
                val output = Bitmap.createBitmap(
                    imageBitmap.width, imageBitmap.height,
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(output)
                val src = Rect(0, 0, imageBitmap.width, imageBitmap.height)
                val rectF = RectF(src)
                val roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.resources, imageBitmap)
                // The radius is in bitmap pixels, not dp, so it looks smaller on larger images.
                roundedBitmapDrawable.cornerRadius = 20f
                // Bounds equal to the source size draw the image one-to-one with no scaling.
                roundedBitmapDrawable.setBounds(0, 0, imageBitmap.width, imageBitmap.height)
                roundedBitmapDrawable.draw(canvas)

                // 保存至本地
                val dir = context.cacheDir.path

                //bitmap 以 filename文件名存入应用缓存目录
                FileUtils2.saveBitmap(output, File(dir + File.separator + "rounded_card.png"))
                return output
            } catch (e: OutOfMemoryError) {
            }
        }
        return null
    }
}
