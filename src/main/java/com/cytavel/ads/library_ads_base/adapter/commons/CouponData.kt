package com.cytavel.ads.library_ads_base.adapter.commons

/**
 * A native ad's coupon; type 0 or 1 by the network's coupon kind, null for others.
 */
class CouponData {
    var hasCoupon: Boolean = false
    var type: Int? = null
    var amount: String? = null
    var threshold: String? = null
}
