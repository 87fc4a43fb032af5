// Stand-in for the ad SDK's splash page (com.cytavel.ads), an ad service not to be had here: its
// mediation (which network serves a position, with which app and slot ids) is not in the tree. It
// only keeps the ad position the start asks for; no splash is loaded or shown.
package com.cytavel.ads.widget.splash

/**
 * The splash ad page of the ad SDKs: [startWorker] keeps the ad position whose splash the start asks for.
 */
object HBSplashPageView {

    @Volatile
    var adPositionId: String? = null
        private set

    fun startWorker(adPositionId: String) {
        this.adPositionId = adPositionId
    }
}
