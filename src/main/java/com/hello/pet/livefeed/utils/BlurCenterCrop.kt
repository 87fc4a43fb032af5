package com.hello.pet.livefeed.utils

import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import com.hello.pet.support.config.AppConfig
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.CenterCrop

/**
 * description : 高斯模糊
 */
class BlurCenterCrop(private val radius: Int) : CenterCrop() {
    /**
     * Centre-crops first, then blurs into a new ARGB_8888 bitmap of the cropped size.
     */
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val result = super.transform(pool, toTransform, outWidth, outHeight)
        val blurBitmap: Bitmap = Bitmap.createBitmap(result.width, result.height, Bitmap.Config.ARGB_8888)

        val rs: RenderScript = RenderScript.create(AppConfig.appContext.applicationContext)

        val input: Allocation =
           Allocation.createFromBitmap(rs, result)

        val output: Allocation = Allocation.createFromBitmap(rs, blurBitmap)

        // The blur intrinsic accepts radii above 0 and up to 25.
        val script: ScriptIntrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
        //Set the radius of the blur
        script.setRadius(radius.toFloat())
        script.setInput(input)
        script.forEach(output)
        output.copyTo(blurBitmap)
        // Once the blur has been copied out, the cropped intermediate (if it is a separate
        // bitmap) is recycled and the RenderScript context destroyed.
        if (result !== toTransform) result.recycle()
        rs.destroy()

        return blurBitmap
    }

}
