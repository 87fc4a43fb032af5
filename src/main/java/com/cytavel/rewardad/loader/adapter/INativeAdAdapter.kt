package com.cytavel.rewardad.loader.adapter

/**
 * The slot's own view of a loaded video's events.
 */
interface INativeAdAdapter {
    fun onAdShow()

    fun onAdVideoBarClick()

    fun onAdClose()

    fun onVideoCached()

    fun onRewardVerified(verified: Boolean)

    fun onAdVideoComplete() {}
}
