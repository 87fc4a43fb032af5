package com.cytavel.ads.library_ads_base.core

import com.cytavel.ads.library_ads_base.adapter.reward.HBBaseRewardAdResultAdapter

/**
 * A loaded reward video ad.
 */
class HLRewardAd(val adapter: HBBaseRewardAdResultAdapter)
