/*
 * Implements INativeAdAdapter for an AdSlot2 with every callback left empty, so forwarded events
 * have no effect.
 */
package com.cytavel.rewardad.loader.adapter

import com.cytavel.rewardad.AdSlot2

class AdSlotNativeAdAdapter(private val adSlot: AdSlot2) : INativeAdAdapter {
    override fun onAdShow() {}
    override fun onAdVideoBarClick() {}
    override fun onAdClose() {}
    override fun onVideoCached() {}
    override fun onRewardVerified(verified: Boolean) {}
}
