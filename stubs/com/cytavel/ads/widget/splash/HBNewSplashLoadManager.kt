// Stand-in for the ad SDK's splash loader (com.cytavel.ads), an ad service not to be had here: its
// mediation (which network serves a position, with which app and slot ids) is not in the tree. It
// only keeps the ad source an ad preview asks for; no splash is loaded.
package com.cytavel.ads.widget.splash

import com.cytavel.ads.dataservice.model.HBAdSourcesBean

/**
 * The splash ads' loader: [testByPreview] keeps the ad source an ad preview asks the next splash for.
 */
object HBNewSplashLoadManager {

    @Volatile
    var previewSource: HBAdSourcesBean? = null
        private set

    fun testByPreview(source: HBAdSourcesBean) {
        previewSource = source
    }
}
