/*
 * Receives recorder events for the module. The cover frame goes to WaterMarkManager for
 * asynchronous watermarking, with a CoverImageListener taking the result. When recording ends, the
 * record widget returns to its normal state. The pending message keyed by the record id is then
 * either removed or updated with the video path and current cat house id. An open send-message
 * dialog also receives the path.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.graphics.Bitmap
import android.util.Log
import com.hello.pet.livefeed.fragment.block.msg.PendingMessageManager
import com.hello.pet.livefeed.widget.PetLiveRecordWidget
import com.hello.pet.media.recorder.IPetRecordCallback
import com.hello.pet.media.tool.WaterMarkManager

class PetRecordCallback(private val module: PetLiveBottomViewModule) : IPetRecordCallback {

    override fun onCoverImage(
        recordId: String?,
        bitmap: Bitmap?
    ) {
        Log.d(
            "live",
            "requestMediaRecord, onCoverImage = $bitmap"
        )
        WaterMarkManager.getInstance().loadWaterMarkAsync(
            bitmap,
            CoverImageListener(module)
        )

    }

    override fun onRecordFinish(
        recordId: String?,
        videoPath: String?,
        recordTime: Int,
        totalTime: Int
    ) {
        Log.d(
            "live",
            "requestMediaRecord, onRecordFinish = $videoPath, duration = $recordTime, total = $totalTime"
        )
        // The widget is reset first, whether or not a video came back.
        module.recordWidget?.updateByState(PetLiveRecordWidget.STATE_NORMAL)
        // Both null and "" mean there is no video file, so the pending message for this record id
        // is dropped.
        if (videoPath.isNullOrEmpty()) {
            PendingMessageManager.instance.removeMessage(recordId)
        } else {
            PendingMessageManager.instance.updateUploadResult(2, recordId, videoPath, module.fetchCurrentBlockData()?.catHouseId)
            // The path is pushed only into a dialog that is currently showing; a hidden or null
            // dialog is skipped.
            module.sendMsgDialog?.let {
                if (it.isDialogShowing()) {
                    it.setVideoPath(videoPath)
                }
            }
        }
    }
}
