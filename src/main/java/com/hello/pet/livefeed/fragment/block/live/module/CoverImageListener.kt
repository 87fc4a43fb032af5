package com.hello.pet.livefeed.fragment.block.live.module

import android.graphics.Bitmap
import com.hello.pet.livefeed.fragment.block.msg.PendingMessageManager

/**
 * The watermarked cover of a recording: shown in the open message input and uploaded as the
 * cover of the recording's pending message.
 */
internal class CoverImageListener(private val module: PetLiveBottomViewModule) : (Bitmap?) -> Unit {
    override fun invoke(bitmap: Bitmap?) {
        bitmap ?: return
        module.snapshotBitmap = bitmap
        val dialog = module.sendMsgDialog ?: return
        dialog.setSnapshot(bitmap)
        PendingMessageManager.instance.uploadCoverBitmap(module.context, dialog.getRecordId(), bitmap)
    }
}
