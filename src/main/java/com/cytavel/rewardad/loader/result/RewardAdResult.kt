/*
 * Pairs a successful request's ad slot with its playable reward video ad.
 */
package com.cytavel.rewardad.loader.result

import com.cytavel.rewardad.AdSlot2

class RewardAdResult(val adSlot: AdSlot2, val ad: RewardVideoAd)
