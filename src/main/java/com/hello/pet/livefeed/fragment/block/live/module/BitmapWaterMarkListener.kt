/*
 * Hands each received bitmap, which may be null, to WaterMarkManager for asynchronous
 * watermarking; a WaterMarkBitmapCallback bound to the same module receives the result.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.graphics.Bitmap
import com.hello.pet.media.tool.WaterMarkManager

internal class BitmapWaterMarkListener(private val module: PetLiveBottomViewModule) : (Bitmap?) -> Unit {
    override fun invoke(bitmap: Bitmap?) {
        WaterMarkManager.getInstance()
            .loadWaterMarkAsync(
                bitmap,
                WaterMarkBitmapCallback(module)
            )
    }

}
