package com.cytavel.ads.widget.splash

/**
 * The splash ad page of the ad SDKs: [startWorker] names the ad position whose splash the next
 * splash page loads.
 */
object HBSplashPageView {

    @Volatile
    var adPositionId: String? = null
        private set

    fun startWorker(adPositionId: String) {
        this.adPositionId = adPositionId
    }
}
