/*
 * A subclass shows the loaded interstitial and calls the protected doOn methods from the network's
 * callbacks; each forwards to the listener set last.
 */
package com.cytavel.ads.library_ads_base.adapter.insert

import android.app.Activity
import com.cytavel.ads.library_ads_base.core.ReqInfo

/**
 * Base of a network's insert result: passes the network's events on to the listener set.
 */
abstract class HBBaseInsertAdResultAdapter(val reqInfo: ReqInfo) {

    /**
     * Null until set, so events raised before then are dropped by the safe calls.
     */
    private var interactionListener: IInsertAdInteractionListener? = null

    abstract fun show(activity: Activity)

    /**
     * Replaces any earlier listener.
     */
    open fun setInsertAdInteractionListener(listener: IInsertAdInteractionListener) {
        interactionListener = listener
    }

    protected fun doOnInsertAdShowed() {
        interactionListener?.onInsertAdShowed()
    }

    protected fun doOnInsertAdClicked() {
        interactionListener?.onInsertAdClicked()
    }

    protected fun doOnInsertAdClosed() {
        interactionListener?.onInsertAdClosed()
    }

    protected fun doOnSkippedVideo() {
        interactionListener?.onInsertAdSkippedVideo()
    }
}
