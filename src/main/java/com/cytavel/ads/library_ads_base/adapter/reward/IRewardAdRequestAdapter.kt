/*
 * One network's requester of reward videos: request loads the slot in reqInfo and reports to the
 * listener.
 */
package com.cytavel.ads.library_ads_base.adapter.reward

import com.cytavel.ads.library_ads_base.core.HLRewardAd
import com.cytavel.ads.library_ads_base.core.IRewardAdRequestListener
import com.cytavel.ads.library_ads_base.core.ReqInfo

interface IRewardAdRequestAdapter {
    fun request(reqInfo: ReqInfo, listener: IRewardAdRequestListener<HLRewardAd>)
}
