package com.cytavel.ads.library_ads_base.adapter.adv

import com.cytavel.ads.library_ads_base.adapter.commons.AdData
import com.cytavel.ads.library_ads_base.core.ReqInfo

/**
 * Base of a network's native (feed) ad result: its data, its video position and mute state.
 */
abstract class HBBaseAdvAdResultAdapter(val reqInfo: ReqInfo) {

    var playMuted: Boolean = false
        private set

    abstract val videoCurrentPosition: Long

    abstract val adData: AdData

    open fun setPlayMuted(muted: Boolean) {
        playMuted = muted
    }
}
