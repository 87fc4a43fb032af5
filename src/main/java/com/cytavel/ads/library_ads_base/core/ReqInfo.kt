package com.cytavel.ads.library_ads_base.core

/**
 * One ad request: the slot and the extra data passed on to the network.
 */
class ReqInfo(val adSlot: AdSlotInfo, val mediaExtra: Map<String, Any?>? = null)
