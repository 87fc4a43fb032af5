package com.cytavel.ads.library_ads_base.core

import com.cytavel.ads.library_ads_base.adapter.splash.ISplashAdResultAdapter

/**
 * A loaded splash ad.
 */
class HLSplashAd(val adapter: ISplashAdResultAdapter)
