package com.pet.circle.main.publishtask.tasks

import android.content.Context
import com.pet.circle.main.publishtask.PublishChain
import com.pet.circle.main.publishtask.PublishTask

/**
 * The last step of an upload of media alone: the media are all uploaded.
 */
class UpLoadFinishTask(context: Context) : PublishTask(context) {
    override fun run(chain: PublishChain) {
        chain.listener.onUploadFinish()
    }
}
