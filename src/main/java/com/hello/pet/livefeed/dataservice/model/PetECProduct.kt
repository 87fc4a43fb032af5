package com.hello.pet.livefeed.dataservice.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 电商商品
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetECProduct {
    var id: String? = null
    /** The product's id on its platform. */
    var itemId: String? = null
    var title: String? = null
    var pictUrl: String? = null
    var clickUrl: String? = null
    /** The price after promotions, in yuan. */
    var finalPromotionPrice: Double? = null
    /** The coins given back for buying it. */
    var loveCoin: Int? = null
    /** The platform: 1 Taobao, 2 JD, 3 Pinduoduo, 4 Douyin. */
    var origin: Int = 0
    var shopTitle: String? = null
    /** The coupon's amount, in yuan; none when null. */
    var couponAmount: String? = null
    /** 1 while the anchor is talking about this product. */
    var explainStatus: Int? = null
}
