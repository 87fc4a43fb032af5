package com.cytavel.ads.provider

/**
 * The corner radius (px) of a container's items.
 */
class HBItemRoudHelper(val radius: Float)
