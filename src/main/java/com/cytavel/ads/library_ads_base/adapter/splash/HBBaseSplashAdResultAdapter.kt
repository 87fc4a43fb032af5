package com.cytavel.ads.library_ads_base.adapter.splash

import com.cytavel.ads.library_ads_base.core.ReqInfo

/**
 * Base of a network's splash result: passes the network's events on to the listener set.
 */
abstract class HBBaseSplashAdResultAdapter(val reqInfo: ReqInfo) : ISplashAdResultAdapter {

    private var interactionListener: ISplashAdInteractionListener? = null

    override fun setSplashAdInteractionListener(listener: ISplashAdInteractionListener) {
        interactionListener = listener
    }

    protected fun doOnAdShowed() {
        interactionListener?.onAdShowed()
    }

    protected fun doOnAdClicked() {
        interactionListener?.onAdClicked()
    }

    protected fun doOnAdClosed(closeType: Int) {
        interactionListener?.onAdClosed(closeType)
    }
}
