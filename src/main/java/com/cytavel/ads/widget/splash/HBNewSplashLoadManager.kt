package com.cytavel.ads.widget.splash

import com.cytavel.ads.dataservice.model.HBAdSourcesBean

/**
 * The splash ads' loader; a previewed source is shown by the next splash.
 */
object HBNewSplashLoadManager {

    @Volatile
    var previewSource: HBAdSourcesBean? = null
        private set

    fun testByPreview(source: HBAdSourcesBean) {
        previewSource = source
    }
}
