/*
 * Sends custom APM error events through UbtTracker: trackCustom wraps a point id, a category id
 * and a business map in an ApmErrorEvent and submits it. The public hook methods have empty
 * bodies.
 */
package com.cytavel.ads.library_ads_base.utils

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ApmErrorEvent

object Tracker {

    private fun trackCustom(pointId: String, categoryId: String, busInfo: HashMap<String?, String?>) {
        val event = ApmErrorEvent(pointId, categoryId)
        event.setBusInfo(busInfo)
        UbtTracker.getInstance().track(event)
    }

    fun trackStartLoad() {
    }

    fun onAdLoadFailed() {

    }

    fun onAdLoaded() {

    }

    fun trackAdShowed() {
        
    }

    fun trackAdClick() {

    }

    fun trackAdClose() {

    }

}
