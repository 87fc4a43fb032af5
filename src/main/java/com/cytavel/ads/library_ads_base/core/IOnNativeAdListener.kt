/*
 * Told when a native ad is clicked or shown.
 */
package com.cytavel.ads.library_ads_base.core

interface IOnNativeAdListener {
    fun onAdClick()

    fun onAdShow()
}
