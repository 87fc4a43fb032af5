package com.cytavel.advertbundle.ads.homepage.banner

import android.view.View
import com.cytavel.ads.widget.container.HBContainerAdView

/**
 * Shows the home banner once its ad loaded, and hides it when there is none.
 */
class HomePageBannerAdEventListener(private val bannerView: HBContainerAdView) :
    HBContainerAdView.OnHBContainerAdViewEventListener {

    override fun onAdLoaded() {
        bannerView.visibility = View.VISIBLE
    }

    override fun onAdFailedToLoad(errorCode: Int, message: String?) {
        bannerView.visibility = View.GONE
    }
}
