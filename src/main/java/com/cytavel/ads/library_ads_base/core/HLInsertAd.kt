package com.cytavel.ads.library_ads_base.core

import com.cytavel.ads.library_ads_base.adapter.insert.HBBaseInsertAdResultAdapter

/**
 * A loaded insert (interstitial) ad.
 */
class HLInsertAd(val adapter: HBBaseInsertAdResultAdapter)
