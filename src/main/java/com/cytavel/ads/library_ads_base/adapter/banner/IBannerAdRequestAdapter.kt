package com.cytavel.ads.library_ads_base.adapter.banner

/**
 * Requester of a network's banner ads.
 */
interface IBannerAdRequestAdapter
