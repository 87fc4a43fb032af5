package com.cytavel.ads.library_ads_base.core

/**
 * The network's slot an ad is asked from: the app and slot ids there, the wait in ms (below 0 for
 * the network's default), the size in dp and whether the ad fills the screen.
 */
class AdSlotInfo(
    val appId: String,
    val slotId: String,
    val timeout: Long = -1L,
    val width: Float = 0f,
    val height: Float = 0f,
    val isFullScreen: Boolean = false
)
