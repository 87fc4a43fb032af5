package com.cytavel.hotfix.track

import com.cytavel.hotfix.core.HotfixManager
import com.cytavel.hotfix.server.PatchServer

/**
 * Reports patch update steps; the configured component ([com.cytavel.hotfix.core.HotfixConfig.trackComponent])
 * receives each event. By default it reports it to the hotfix server.
 */
open class TrackComponent {

    open fun onTrack(event: TrackEvent) {
        PatchServer.reportUpdate(event)
    }

    companion object {
        fun track(event: TrackEvent) {
            HotfixManager.config.trackComponent.onTrack(event)
        }
    }
}
