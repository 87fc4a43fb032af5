package com.cytavel.ads.library_ads_base.adapter.feed

/**
 * Requester of a network's feed ads.
 */
interface IFeedAdRequestAdapter
