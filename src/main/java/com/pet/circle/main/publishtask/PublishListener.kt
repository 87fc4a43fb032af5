package com.pet.circle.main.publishtask

import com.pet.circle.main.model.PublishResponse

/**
 * Told how a publish (or an upload of media alone) goes: started, each step, the published post,
 * why it failed, cancelled, or the media all uploaded.
 */
interface PublishListener {
    fun onStart()

    fun onProgress(current: Int, max: Int)

    fun onComplete(publishResp: PublishResponse)

    fun onFail(code: Int, msg: String?)

    fun onCancel()

    fun onUploadFinish()
}
