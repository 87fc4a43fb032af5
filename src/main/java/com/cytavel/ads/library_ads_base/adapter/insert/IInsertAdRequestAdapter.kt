/*
 * One network's requester of insert ads: request loads the slot in reqInfo and reports to the
 * listener.
 */
package com.cytavel.ads.library_ads_base.adapter.insert

import com.cytavel.ads.library_ads_base.core.HLInsertAd
import com.cytavel.ads.library_ads_base.core.IInsertAdRequestListener
import com.cytavel.ads.library_ads_base.core.ReqInfo

interface IInsertAdRequestAdapter {
    fun request(reqInfo: ReqInfo, listener: IInsertAdRequestListener<HLInsertAd>)
}
