/*
 * A subclass shows the loaded reward video and calls the protected doOn methods from the network's
 * callbacks; each forwards to the listener set last.
 */
package com.cytavel.ads.library_ads_base.adapter.reward

import android.app.Activity
import android.os.Bundle
import com.cytavel.ads.library_ads_base.core.ReqInfo

/**
 * Base of a network's reward video result: passes the network's events on to the listener set.
 */
abstract class HBBaseRewardAdResultAdapter(val reqInfo: ReqInfo) {

    /**
     * Null until set, so events raised before then are dropped by the safe calls.
     */
    private var interactionListener: IRewardAdInteractionListener? = null

    abstract fun show(activity: Activity)

    /**
     * Replaces any earlier listener.
     */
    open fun setRewardAdInteractionListener(listener: IRewardAdInteractionListener) {
        interactionListener = listener
    }

    protected fun doOnRewardAdShowed() {
        interactionListener?.onRewardAdShowed()
    }

    protected fun doOnRewardAdClicked() {
        interactionListener?.onRewardAdClicked()
    }

    protected fun doOnRewardAdClosed() {
        interactionListener?.onRewardAdClosed()
    }

    /**
     * Passes the reward's validity and extras, and the network's code and message, on unchanged.
     */
    protected fun doOnRewardArrived(isRewardValid: Boolean, extra: Bundle?, code: Int?, msg: String?) {
        interactionListener?.onRewardArrived(isRewardValid, extra, code, msg)
    }

    protected fun doOnSkippedVideo() {
        interactionListener?.onSkippedVideo()
    }
}
