/*
 * Reports the end of a pet recording as a single APM event, sending every field as a string
 * parameter through the shared UbtTracker.
 */
package com.hello.pet.media.tool

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ApmErrorEvent

object PetRecordTracker {

    fun trackRecordFinish(recordId: String, recordTime: Int, status: Int, type: Int) {
        ApmErrorEvent("triggerExpose_pet_record_finish", "miaowa").run {
            this.putParam("recordId", recordId)
            // The numeric fields are turned into strings before being put on the event.
            this.putParam("recordTime", recordTime.toString())
            this.putParam("status", status.toString())
            this.putParam("type", type.toString())
            UbtTracker.getInstance().track(this)
        }
    }
}
