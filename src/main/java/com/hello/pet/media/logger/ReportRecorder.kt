/*
 * Collects log lines for one report type while PetMediaManager allows recording, then on report
 * hands them to a new thread that formats them with the type and the user's GUID.
 */
package com.hello.pet.media.logger

import android.util.Log
import com.hello.pet.media.PetMediaManager
import com.cytavel.dbbundle.accessor.DbAccessorManager

class ReportRecorder(private var type: String) {

    /**
     * Read once at construction, so a later change to the setting doesn't affect an existing
     * recorder.
     */
    private val enabled = PetMediaManager.INSTANCE.isRecordReportAllowed()
    val records = ArrayList<String>()

    fun addRecord(log: String) {
        if (enabled) {
            records.add(log)
        }
    }

    /**
     * Does nothing when recording is off, nothing was recorded or type is empty.
     */
    fun report() {
        Log.d("live","report record detail 2 umeng $enabled, ${records.size}, $type")
        if (!enabled) {
            return
        }

        if (records.size == 0) {
            return
        }

        if (type.isEmpty()) {
            return
        }

        Thread(Runnable {
            buildReport(this)
        }).start()

    }


    companion object {
        private fun buildReport(reporter: ReportRecorder) {
            try {
                // Any exception while reading the GUID or building the text is swallowed.
                val uid = DbAccessorManager.getInstance().userAccessor.guid
                val builder = StringBuilder()
                builder.append("type : " + reporter.type)
                builder.append(" GUID :  ").append(uid).append("\n")

                reporter.records.forEach {
                    builder.append(it).append("\n")
                }
            } catch (e: Exception) {
            }
        }

    }
}
