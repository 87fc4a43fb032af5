/*
 * The presenter loads a preview from a style URL and a data URL. The view shows it as a splash, an
 * insert or a container ad, or shows an error code and message.
 */
package com.cytavel.advertbundle.business.preview.services

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean

/**
 * The ad preview page and its presenter.
 */
interface IHBAdsPreviewContract {

    interface IHBAdsPreviewPresenter {
        fun load(styleUrl: String, dataUrl: String)
    }

    interface IHBAdsPreviewView {
        fun showAdsSplash(source: HBAdSourcesBean, creative: HBAdCreativeBean)

        fun showAdsInsert(source: HBAdSourcesBean, creative: HBAdCreativeBean, styleJson: String)

        /**
         * adsDataJson may be null.
         */
        fun showAdsContainer(source: HBAdSourcesBean, styleJson: String, adsDataJson: String?)

        fun showError(code: Int, message: String)
    }
}
