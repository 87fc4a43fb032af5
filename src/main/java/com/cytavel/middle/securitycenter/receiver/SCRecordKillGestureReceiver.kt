/*
 * Logs each broadcast that closes system dialogs. When its reason extra is "recentapps", it
 * records a tracking event with whether audio is recording and the current journey id.
 */
package com.cytavel.middle.securitycenter.receiver

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.cytavel.bundlelibrary.business.receiver.BaseReceiver
import com.cytavel.bundlelibrary.util.BroadcastHelper
import com.cytavel.hiubt.UbtTracker
import com.cytavel.middle.securitycenter.audiorecord.AudioRecorder
import com.cytavel.middle.securitycenter.audiorecord.JourneyIdProvider
import com.cytavel.middle.securitycenter.ubt.RecordUBT
import com.cytavel.publicbundle.logger.EasyBikeLog
import org.json.JSONObject

class SCRecordKillGestureReceiver : BaseReceiver() {

    fun register(context: Context) {
        BroadcastHelper.registerReceiver(
            context, this, IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        )
    }

    /**
     * Unregistering a receiver that is not registered throws, so the error is only printed.
     */
    fun unregister(context: Context) {
        try {
            context.unregisterReceiver(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        EasyBikeLog.log(
            "onReceive intent.action=" + intent?.getAction()
        )
        if (intent == null) {
            return
        }
        // The reason extra separates the recent-apps key from other causes of this broadcast.
        if (intent.getStringExtra("reason") == "recentapps") {
            UbtTracker.getInstance().track(RecordUBT.eventRecordKillGesture.apply {
                // The recording detail is added as a single JSON string parameter, not as separate
                // fields.
                addParam("recordingDetail", JSONObject().apply {
                    put("isRecording", AudioRecorder.isRecording())
                    put("paxJourneyGuid", JourneyIdProvider.getCurrentJourneyId())
                }.toString())
            })
        }
    }
}
