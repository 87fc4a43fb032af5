package com.cytavel.ads.library_ads_base.adapter.adv

/**
 * Requester of a network's adv ads.
 */
interface IAdvAdRequestAdapter
