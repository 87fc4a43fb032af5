/*
 * One network's requester of splash ads: request loads the slot in reqInfo and reports to the
 * listener.
 */
package com.cytavel.ads.library_ads_base.adapter.splash

import com.cytavel.ads.library_ads_base.core.HLSplashAd
import com.cytavel.ads.library_ads_base.core.ISplashAdRequestListener
import com.cytavel.ads.library_ads_base.core.ReqInfo

interface ISplashAdRequestAdapter {
    fun request(reqInfo: ReqInfo, listener: ISplashAdRequestListener<HLSplashAd>)
}
