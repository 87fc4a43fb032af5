package com.cytavel.ads.library_ads_base.adapter.splash

/**
 * Events of a shown splash ad; closeType 1 skipped, 2 count-down over, 3 left for the landing
 * page, 4 closed otherwise.
 */
interface ISplashAdInteractionListener {
    fun onAdShowed()

    fun onAdClicked()

    fun onAdClosed(closeType: Int)
}
