/*
 * A native ad's extra media data: its proType and coupon, both nullable.
 */
package com.cytavel.ads.library_ads_base.adapter.commons

class MediaExtraInfoData {
    var proType: String? = null
    var coupon: CouponData? = null
}
