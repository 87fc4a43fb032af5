package com.hello.pet.livefeed.fragment.block.live.module

import android.graphics.Bitmap

/**
 * The watermarked live picture: the message input opens with it as the picture to send.
 */
internal class WaterMarkBitmapCallback(private val module: PetLiveBottomViewModule) : (Bitmap?) -> Unit {
    override fun invoke(bitmap: Bitmap?) {
        module.openSendMessageDialog(bitmap)
    }
}
