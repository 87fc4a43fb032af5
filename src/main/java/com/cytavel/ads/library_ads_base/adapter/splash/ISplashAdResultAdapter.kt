package com.cytavel.ads.library_ads_base.adapter.splash

import android.view.View
import android.view.ViewGroup

/**
 * A loaded splash ad: its view, showing it in a container, and its events.
 */
interface ISplashAdResultAdapter {
    fun getView(): View

    fun showAd(container: ViewGroup, listener: IHBPLSplashAdShowListener)

    fun setSplashAdInteractionListener(listener: ISplashAdInteractionListener)
}
