/*
 * The toPay answer parsed from JSON: the trade order, its pay number and price, and business type
 * and scene codes.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 直接下单结果
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetBlockToPayOrderResp {
    var tradeOrderId: String? = null
    var payNo: String? = null
    var payPrice: String? = null
    var businessType: Int? = null
    var businessScene: Int? = null
}
